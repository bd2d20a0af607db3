package com.sytanex.oa.http;

import org.json.JSONObject;

/**
 * 网络请求方法
 *
 */
public interface IntefaceHttp {
    /**
     * 登录
     */
	public JSONObject Login(String account,String password,String version);
	 /**
     * 个人信息
     */
	public String MyInforData(String number,String company);
	 /**
     * 待办工作
     */
	public String Pending(String account,String company,int start,int limit);
	/**
     * 办公圈
     */
	public String CircleWork(String company,String account,int start,int limit);
	/**
	 * 修改成员信息
	 */
	public JSONObject ChangeMemberInfo(String company,String number,String user_imid,String true_name,String now_start,String user_phone,String office_phone,
			String email,String user_positionInfo);
	 /**
     * 待办工作详情
     */
	public String PendingInforItem(String account,String planid,String company);
	 /**
     * 会议通知
     */
	public String MeetingNotice(String account,String planid,String company,String type,String inId);
	 /**
     * 活动
     */
	public String EventInfor(String account,String company,int start,int limit,int type);
	 /**
     * 活动详情
     */
	public String EventInforItem(String planid,String company);
	 /**
     * 签到
     */
	public JSONObject SignIn(String company,String number,String longitude,String latitude,String radius,String address);

	/**
     * 办公圈设置是否显示时间
     */
	public JSONObject CircleIsOpen(String company,String account,String plan_id,int statues);
	 /**
     * 办公圈详情
     */
	public String CircleInfor(String company,String account,String plan_id);
	 /**
     * 发表工作
     */
	public boolean PutWork(String imid,String company,String title,String exeuserid,String classType,String send,String stime,
			 String etime,String content,String lever,String reason,String plan_type,String ci_time,String ci_recycle);
	 /**
     * 移交职权
     */
	public JSONObject GetDevolve(String number,String company);
	 /**
     * 上级
     */
	public JSONObject GetHeigheruper(String number,String company);
	 /**
     * 查询部门
     */
	public String GetDepaertment(String number,String company);
	 /**
     * 部门员工列表
     */
	public JSONObject GetDepartmentStaff(String number,String company,String groupID,String statue);
	 /**
     * 个人工作查询
     */
	public JSONObject GetPlanStatue(String company,String number,String plan_id,String plan_statue,String content,String laterTime,String imId);
	 /**
     * 个人信息修改
     */
	public JSONObject ManageChangeInfo(String company,String number,String user_imid,String true_name,String now_start,String user_phone,String office_phone,
			   String email,String position,String position_info);
}
