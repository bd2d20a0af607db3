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
	public JSONObject Login(String country,String account,String password);
	 /**
     * 个人信息
     */
	public String MyInforData(String country,String userid);
	 /**
     * 待办工作
     */
	public String Pending(String account,String password,int starRes,int endRes);
	/**
     * 办公圈
     */
	public String CircleWork(String account,String password,int starRes,int endRes);
	/**
	 * 修改成员信息
	 */
	public JSONObject ChangeMemberInfo(String accid,String password,String name,String sessex,String phone,String email,String diqu,
			String careday,String work);
	 /**
     * 待办工作详情
     */
	public String PendingInforItem(String accid,String password,String item_id);
	 /**
     * 会议通知
     */
	public String MeetingNotice(String accid,String password,String startDate,String endDate,String condit);
	 /**
     * 活动
     */
	public String EventInfor(String accid,String password,int type,int startres,int endres);
	 /**
     * 活动详情
     */
	public String EventInforItem(String accid,String itemId);
	 /**
     * 签到
     */
	public JSONObject SignIn(String accid,String password,String longitude,String latitude,String address,String sign);

	/**
     * 办公圈设置是否显示时间
     */
	public JSONObject CircleIsOpen(String account,String password,String isCircle,int raido);
	 /**
     * 办公圈详情
     */
	public String CircleInfor(String accid,String password,String cirItme);
	 /**
     * 发表工作
     */
	public boolean PutWork(String accid,String password,String title,String isCircle,String classication,String pexiod,String progress,
			 String affiliated,String event,String propriety,String task,String participant,String file,String account);
	 /**
     * 移交职权
     */
	public JSONObject GetDevolve(String accid,String password);
	 /**
     * 上级
     */
	public JSONObject GetHeigheruper(String accid,String password);
	 /**
     * 查询部门
     */
	public String GetDepaertment(String accid,String password);
	 /**
     * 部门员工列表
     */
	public JSONObject GetDepartmentStaff(String accid,String password,String type,String suborinate);
	 /**
     * 个人工作查询
     */
	public JSONObject GetPlanStatue(String accid,String password,String startDate,String endDate,String type,String condition,String staffAccid);
	 /**
     * 个人信息修改
     */
	public JSONObject ManageChangeInfo(String accid, String password,String accid_update,String name,String sex,String email,String phone,String address,
			   String birthday,String content);
}
