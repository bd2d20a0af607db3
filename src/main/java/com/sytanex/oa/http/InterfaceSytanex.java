/*
 * Wraps an HTTP API whose operations are numbered. Each method builds a GET address from the
 * shared base URL, the operation number as the "port" value, usually a separate company parameter,
 * and a hand-built JSON string in the "data" parameter. CommonUtil.getContent fetches the reply
 * and CommonUtil.checkjson screens it. A SytanexUtil helper then turns the reply into a
 * JSONObject, a string or a boolean. If the reply is null or fails the check, the method returns
 * null, an empty string or false instead. The methods change no fields, so they can be called in
 * any order on the one shared instance.
 */
package com.sytanex.oa.http;

import android.content.Context;
import android.util.Log;

import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.SytanexUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class InterfaceSytanex implements IntefaceHttp{
	/**
	 * Context supplied by the first call to GetInterfaceSytanex.
	 */
	private Context context;
	/**
	 * Single shared instance, created lazily by GetInterfaceSytanex.
	 */
	private static InterfaceSytanex infaceSytanex;
	// base address; the trailing "port" parameter selects the API operation
		 private String URL = System.getProperty("sytanex.server", "http://api1.officeservice.example") + "/api1.php?m=Office&a=index&type=1&port=";

	/**
	 * Login sends whatever version string its caller passes, not this constant.
	 */
	public static final String APP_VERSION = "V0.0.4.3";
	private InterfaceSytanex(Context context){
		this.context = context;
	}
	
	/**
	 * Creates the instance only on the first call, so the context passed on later calls is ignored
	 * and the first caller's context is kept for the life of the process.
	 */
	public static InterfaceSytanex GetInterfaceSytanex(Context context){
		if(infaceSytanex==null)
			infaceSytanex = new InterfaceSytanex(context);
		return infaceSytanex;
	}

	@Override
	public JSONObject Login(String account, String password,String version) {
		
		String uri = URL+1+"&data={\"number\":\""+account+"\",\"password\":\""+URLEncoder.encode(password)+"\",\"version\":\""+version+"\"}";
		// logged form of the request without the password
		String logUri = URL+1+"&data={\"number\":\""+account+"\",\"password\":\"***\",\"version\":\""+version+"\"}";
		// Both outputs print the masked logUri, so the real password does not reach stdout or
		// logcat from these lines.
		System.out.println(logUri);
		Log.d("eim", "----------> "+logUri);
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println(result);
		JSONObject obj = null;
		// Only a non-null reply that passes checkjson is parsed; otherwise Login returns null.
		if(result!=null&&CommonUtil.checkjson(result))
			obj = SytanexUtil.GetJsonObj(result);
		
		return obj;
	}

	@Override
	public String Pending(String account, String company,int start,int limit) {
		// Operation 2. Company is its own query parameter outside data, and the paging ints are
		// written as quoted strings: start 0 and limit 20 give "start":"0","limit":"20".
		String uri = URL+2
				+"&company="+company+"&data={\"number\":\""+account+"\",\"start\":\""+start+"\",\"limit\":\""+limit+"\"}";
		System.out.println("Pending-->"+uri);
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println("Pending-result->"+result);
		// SytanexUtil.GetPending reduces the reply; an empty string, not null, means no usable
		// reply.
		if(result!=null&&CommonUtil.checkjson(result))
			return SytanexUtil.GetPending(result);
		return "";
	}

	@Override
	public String EventInfor(String account, String company,int start,int limit,int type) {
		// Operation 3 matches Pending with an extra "type" field, and its reply goes through the
		// same GetPending parser.
		String uri = URL+3
				+"&company="+company+"&data={\"number\":\""+account+"\",\"start\":\""+start+"\",\"limit\":\""+limit+"\",\"type\":\""+type+"\"}";
		System.out.println("-1111111111-------->"+uri);
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println("--会议----result+-------->"+result);
		if(result!=null&&CommonUtil.checkjson(result))
			return SytanexUtil.GetPending(result);
		return "";
	}

	@Override
	public String PendingInforItem(String account, String planid, String company) {
		// Operation 4 fetches one item by plan_id for the account. The reply is parsed by
		// GetPendingInforItem, and "" means no usable reply.
		String uri = URL+4+"&company="+company+"&data={\"number\":\""+account+"\",\"plan_id\":\""+planid
				+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println("接口4----------->"+result);
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetPendingInforItem(result);
		
		return "";
	}

	@Override
	public String EventInforItem(String planid, String company) {
		// Operation 5 sends only the id, under the key "plan_fid", with no account number.
		String uri = URL+5+"&company="+company+"&data={\"plan_fid\":\""+planid+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println("接口5----------->"+result);
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetPendingInforItem(result);
		
		return "";
	}

	@Override
	public String MyInforData(String number, String company) {
		// Operation 6 fetches the user's own record by number and parses it with the same
		// GetPendingInforItem helper as operations 4 and 5.
		String uri = URL+6+"&company="+company+"&data={\"number\":\""+number+"\"}";
		String result =CommonUtil.getContent(uri, "utf-8");
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetPendingInforItem(result);
		
		return "";
	}

	@Override
	public JSONObject GetDepartmentStaff(String number, String company,String groupID,String statue) {
		// Operation 7 passes group_id and statue as given. It returns the parsed object, or null
		// on a missing or rejected reply.
		String uri = URL+7+"&company="+company+"&data={\"number\":\""+number+"\",\"group_id\":\""+groupID+"\",\"statue\":\""+statue+"\"}";
		String result =CommonUtil.getContent(uri, "utf-8");
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonObj(result);
		
		return null;
	}
	@Override
	public String GetDepaertment(String number, String company) {
		// Operation 8 returns the reply as a string via GetJsonString, or "" when no usable reply
		// arrives.
		String uri = URL+8+"&company="+company+"&data={\"number\":\""+number+"\"}";
		String result =CommonUtil.getContent(uri, "utf-8");
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonString(result);
		
		return "";
	}
	@Override
	public JSONObject GetHeigheruper(String number, String company) {
		// Operation 9 also logs the raw reply to logcat under the tag "uuu".
		String uri = URL+9+"&company="+company+"&data={\"number\":\""+number+"\"}";
		String result =CommonUtil.getContent(uri, "utf-8");
		Log.d("uuu", "请求到result : "+result);
		System.out.println("99999----------->"+result);
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonObj(result);

		return null;
	}
	@Override
	public boolean PutWork(String imid, String company, String title,String exeuserid
			, String classType, String send, String stime, String etime,String content
			, String lever, String reason, String plan_type,String ci_time,String ci_recycle
			) {
		// Operation 10 URL-encodes only title, content and reason. The start time goes under
		// "ci_startime" and the recycle value under "cl_recycle", so these keys must stay exactly
		// as written.
		String uri = URL+10+"&company="+company+"&data={\"user_imid\":\""+imid+"\",\"plan_title\":\""+URLEncoder.encode(title)+"\",\"plan_exeuserid\":\""+exeuserid
				+"\",\"plan_class\":\""+classType+"\",\"plan_send\":\""+send+"\",\"plan_stime\":\""+stime+"\",\"plan_etime\":\""+etime
				+"\",\"plan_content\":\""+URLEncoder.encode(content)+"\",\"plan_lever\":\""+lever+"\",\"plan_reason\":\""+URLEncoder.encode(reason)
				+"\",\"plan_type\":\""+plan_type+"\",\"ci_startime\":\""+ci_time
				+"\",\"cl_recycle\":\""+ci_recycle+"\"}";
		// Unlike the other calls, this one reads the reply as ISO-8859-1 rather than UTF-8. The
		// result is whatever PutJsonString decides, or false when the reply is missing or fails
		// checkjson.
		String result = CommonUtil.getContent(uri, "iso8859-1");
		System.out.println("000-接口10------re--"+result);
		System.out.println("000-接口10------uri--"+uri);
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.PutJsonString(result);
		return false;
	}
	@Override
	public JSONObject GetPlanStatue(String company, String number,
			String plan_id, String plan_statue,String content,String laterTime,String imId) {
		// Operation 11 URL-encodes only contents, and sends imId under the key "turesuer".
		String uri = URL+11+"&company="+company+"&data={\"number\":\""+number+"\",\"plan_id\":\""+plan_id+"\",\"plan_statue\":\""+plan_statue+"\",\"contents\":\""+URLEncoder.encode(content)+"\",\"latertime\":\""+laterTime+"\",\"turesuer\":\""+imId+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println("0-接口11------uri--"+result+"uri"+uri);
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonObj(result);
		return null;
	}
	@Override
	public JSONObject GetDevolve(String number, String company) {
		// Operation 12 takes just the number and returns null when no usable reply arrives.
		String uri = URL+12+"&company="+company+"&data={\"number\":\""+number+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonObj(result);
		
		return null;
	}
	@Override
	public JSONObject ChangeMemberInfo(String company, String number,
			String user_imid, String true_name, String now_start,
			String user_phone, String office_phone, String email,
			String user_positionInfo) {
		// Operation 13 sends number, user_imid, now_start and the URL-encoded user_positionInfo.
		String uri = URL+13+"&company="+company+"&data={\"number\":\""+number+"\",\"user_imid\":\""+user_imid
				+"\",\"now_start\":\""+now_start
				+"\",\"user_positionInfo\":\""+URLEncoder.encode(user_positionInfo)+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonObj(result);
		
		return null;
	}
	@Override
	public JSONObject ManageChangeInfo(String company, String number,
			String user_imid, String true_name, String now_start,
			String user_phone, String office_phone, String email,
			String position,String position_info) {
		// Operation 14 URL-encodes true_name, position and position_info; the phone numbers and
		// email are inserted as given.
		String uri = URL+14+"&company="+company+"&data={\"number\":\""+number+"\",\"user_imid\":\""+user_imid
				+"\",\"true_name\":\""+URLEncoder.encode(true_name)+"\",\"now_start\":\""+now_start
				+"\",\"user_phone\":\""+user_phone+"\",\"office_phone\":\""+office_phone
				+"\",\"email\":\""+email
				+"\",\"position\":\""+URLEncoder.encode(position)
				+"\",\"position_info\":\""+URLEncoder.encode(position_info)+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonObj(result);
		
		return null;
	}
	@Override
	public JSONObject SignIn(String company, String number, String longitude,
			String latitude, String radius, String address) {
		// Operation 15 sends longitude, latitude and radius under lon, lat and radius, and
		// URL-encodes only the address.
		String uri = URL+15+"&company="+company+"&data={\"number\":\""+number
				+"\",\"lon\":\""+longitude+"\",\"lat\":\""+latitude
				+"\",\"radius\":\""+radius+"\",\"address\":\""+URLEncoder.encode(address)+"\"}";
		String reuslt =CommonUtil.getContent(uri, "utf-8");
		if(reuslt!=null && CommonUtil.checkjson(reuslt))
			return SytanexUtil.GetJsonObj(reuslt);
		return null;
	}
	@Override
	public String CircleWork(String company, String account,int start,int limit) {
		// Operation 16 pages like Pending but returns null, not "", when no usable reply arrives,
		// so callers must check for null.
		String uri = URL+16+"&company="+company+"&data={\"number\":\""+account
				+"\",\"start\":\""+start +"\",\"limit\":\""+limit+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println("-----接口16->"+result);
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonString(result);
		return null;
	}
	@Override
	public JSONObject CircleIsOpen(String company, String account, String plan_id, int statues) {
		// Operation 17 writes the int statues as a quoted string, so 1 becomes "statues":"1".
		String uri = URL+17+"&company="+company+"&data={\"number\":\""+account+"\",\"plan_id\":\""+plan_id
								+"\",\"statues\":\""+statues+"\"}";
		String result = CommonUtil.getContent(uri, "utf-8");
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonObj(result);

		return null;
	}
	@Override
	public String CircleInfor(String company, String account, String plan_id) {
		// Operation 18 fetches one entry by plan_id and returns null on a missing or rejected
		// reply.
		String uri = URL+18+"&company="+company+"&data={\"number\":\""+account+"\",\"plan_id\":\""+plan_id+"\"}";
		System.out.println("公告---->"+uri);
		String result = CommonUtil.getContent(uri, "utf-8");
		
		if(result!=null && CommonUtil.checkjson(result))
			return SytanexUtil.GetJsonString(result);

		return null;
	}

	@Override
	public String MeetingNotice(String account,String planid, String company,String type,String inId) {
		// Operation number 51 stands apart from the 1–18 run above. Its in_id and type are sent as
		// given, and the reply is parsed like operation 4's.
		String uri = URL+51
				+"&company="+company+"&data={\"number\":\""+account+"\",\"plan_id\":\""+planid+"\",\"in_id\":\""+inId+"\",\"type\":\""+type+"\"}";
		System.out.println("uri--------->"+uri);
		String result = CommonUtil.getContent(uri, "utf-8");
		System.out.println("==51=====>"+result);

		if(result!=null&&CommonUtil.checkjson(result)) {
			return SytanexUtil.GetPendingInforItem(result);
		}
		return "";
	}

	/**
	 * Joins parallel key and value arrays into query form: keys {"a","b"} with values {1,2} give
	 * "a=1&b=2". The value array must be at least as long as the key array, or an
	 * ArrayIndexOutOfBoundsException is thrown. An empty key array yields "".
	 */
	private String getParam(Object[] key,Object[] value){
		int size = key.length;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<size;i++){
			sb.append(key[i]+"=").append(value[i]);
			// The separator is skipped after the last pair, so no trailing "&" appears.
			if(i<size-1)
				sb.append("&");
		}
		String temp = sb.toString();
		System.out.println("temp-------------------->param:"+temp);
		return temp;
	}

}
