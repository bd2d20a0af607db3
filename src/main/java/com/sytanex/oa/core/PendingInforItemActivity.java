/*
 * Shows the detail page of one pending item (task, notice, meeting and other kinds picked by the
 * "Type" extra) and lets the current user act on it. Inint shows a progress dialog and fetches the
 * item on a worker thread. The worker posts message 0 or 1 to uiHandler, which on 0 runs InitJson
 * and then InitData to fill the views from jsonObj, jsonArray and JsonArrayFile. The "action"
 * field becomes state, and state selects the status code that YesClick or NoClick sends through
 * GetPlanStatue. Every successful status change calls Inint again, and onRestart reloads after the
 * delay or transfer reason screen returns, using isdelay and ApplicationReasonActivity.flagStr.
 */
package com.sytanex.oa.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as LeftBtn, RightBtn, TitleView, progressDialog, thread, jsonStr, jsonObj, jsonArray
 * and userData are not declared here; they are inherited from BaseActivity, and this class reads
 * and writes them directly.
 */
public class PendingInforItemActivity extends BaseActivity{

	protected String TAG = "PendingInforItemActivity";
	
	/*获取上一个Activity的Intent*/
	protected Intent intent = null;
	
	/*个人事务，详细信息*/
	protected TextView personal_tile = null;			//事务单题目
	protected TextView personal_originator = null;		//事务单发起人
	protected TextView personal_stime = null;			//事务单起始时间
	protected TextView personal_etime = null;			//事务单截止时间
	protected FocuseTextView personal_receiver = null;		//事务单接收人
	protected FocuseTextView personal_duplicate = null;		//事务单抄送人
	protected LinearLayout duplicate_layout = null;		//事务单抄送人布局
	protected TextView personal_content = null;			//事务单内容	
	protected TextView mywork_file1 = null;			//事务单文件1文件名
	protected TextView mywork_file2 = null;			//事务单文件2文件名
	protected LinearLayout file_layout1 = null;		//事务单文件1布局
	protected LinearLayout file_layout2 = null;		//事务单文件2布局
	protected LinearLayout listView = null;				//事务单沟通列表
	protected RelativeLayout file_layout = null;		//事务单文档下载布局
	protected String index = "";
	private ImageView mem_pic;
	
	/*个人事务，详细信息，当人状态按钮*/
	protected TextView personal_state = null;			//事务单当人状态	
	protected LinearLayout startTime_layout = null;		//事务单起始时间布局
	protected TextView startTime = null;				//事务单起始时间名称
	protected LinearLayout endTime_layout = null;		//事务单截止时间布局
	protected TextView mywork_devolve;
	protected TextView mywork_cancel;
	protected TextView mywork_delay;
	protected TextView mywork_complete;
	protected TextView personal_Yes;
	protected TextView personal_No;
	protected Spinner spinner;
	/**
	 * Copied from the "Type" extra in onCreate before Inint runs, because Inint's worker thread
	 * branches on it. Values 1 and 2 fetch through MeetingNotice, and any other value fetches
	 * through PendingInforItem.
	 */
	protected int type;
	/**
	 * Holds the last response of GetDevolve. getMemberList writes it on a worker thread, and
	 * DevolveClick reads it back on the UI thread to decide whether any transfer targets exist.
	 */
	private JSONObject JsonObjject;
	protected LinearLayout current_Four_buttons;
	protected LinearLayout current_Two_buttons;
	private ImageView personal_work_img_content;
	protected EditText devolve_reason;
	/**
	 * Two rows with one column per person: row 0 holds true names and row 1 the matching IM ids.
	 * It stays null until the first successful fetch, and a later failed fetch leaves the earlier
	 * array in place.
	 */
	protected String[][] members;
	protected List<String> member_list;
	protected LayoutInflater inflater;

	/*缓存*/
	protected int state = 0;
	/**
	 * Status code sent to GetPlanStatue. YesClick and NoClick set it from state (for example state
	 * 3 gives "45" on yes and "46" on no); for a state outside 2–5 it keeps its previous value,
	 * which starts as "30".
	 */
	protected String plan_statue = "30";
	/**
	 * Set to true by DelayClick and false by DevolveClick just before the reason screen opens, so
	 * onRestart can tell which request was made.
	 */
	protected boolean isdelay = true;
	/**
	 * Attachment list read from "plan_file". InitJson skips it for Type 6, so in that case it
	 * keeps its earlier value, which starts as null and hides both file rows.
	 */
	protected JSONArray JsonArrayFile = null;
	/**
	 * Result text of the last download. uiHandler cases 2 and 3 show it without its first
	 * character, which the touch listeners test against '0'; handler case 2 shows it whole, as
	 * DownFile writes it.
	 */
	protected String downStr = "";
	/**
	 * Running byte count added to by DownFile for each chunk read. DownFile never resets it, so it
	 * keeps growing across downloads.
	 */
	protected int downLoadFileSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Views are looked up before Inint runs, because the uiHandler callback that follows the
		// fetch writes into all of them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_work);
		ExitApplication.add(this);	
		intent = this.getIntent();
		inflater = LayoutInflater.from(PendingInforItemActivity.this);
		mem_pic = (ImageView)findViewById(R.id.mem_pic);
		
		//返回按钮
		LeftBtn = (ImageView)findViewById(R.id.personal_back_button);
		LeftBtn.setOnClickListener(new BackClick());
		
		//新建按钮
		RightBtn = (ImageView)findViewById(R.id.personal_building_button);
		RightBtn.setOnClickListener(new NewBuildingClick());
		
		//标题文本
		TitleView = (TextView)findViewById(R.id.personal_workTitle);
		// getExtras() is dereferenced directly here and throughout the class, so the starting
		// intent must carry "Title", "Type" and "plan_ID".
		TitleView.setText(intent.getExtras().getString("Title"));
		
		//主题内容
		personal_tile = (TextView)findViewById(R.id.personal_work_caption);
		personal_originator = (TextView)findViewById(R.id.personal_work_originator);		
		startTime_layout = (LinearLayout)findViewById(R.id.personal_work_stimeLayout);
		personal_stime = (TextView)findViewById(R.id.personal_work_originated_stime);
		startTime = (TextView)findViewById(R.id.personal_work_stime);
		endTime_layout = (LinearLayout)findViewById(R.id.personal_work_etimeLayout);
		personal_etime = (TextView)findViewById(R.id.personal_work_originated_etime);
		personal_receiver = (FocuseTextView)findViewById(R.id.personal_work_receiver);
		duplicate_layout = (LinearLayout)findViewById(R.id.duplicateLayout);
		personal_duplicate = (FocuseTextView)findViewById(R.id.personal_work_duplicate);
		
		//附件文件
		mywork_file1 = (TextView)findViewById(R.id.personal_work_filename1);
		file_layout1 = (LinearLayout)findViewById(R.id.personal_work_fileLayout1);
		mywork_file2 = (TextView)findViewById(R.id.personal_work_filename2);
		file_layout2 = (LinearLayout)findViewById(R.id.personal_work_fileLayout2);
		
		//内容
		personal_content = (TextView)findViewById(R.id.personal_work_content);
		personal_work_img_content = (ImageView)findViewById(R.id.personal_work_img_content);
		
		//当前事务单状态按钮
		current_Four_buttons = (LinearLayout)findViewById(R.id.personal_buttons);
		mywork_devolve = (TextView)findViewById(R.id.mywork_devolve);
		mywork_devolve.setOnClickListener(new DevolveClick());
		mywork_cancel = (TextView)findViewById(R.id.mywork_cancel);
		mywork_cancel.setOnClickListener(new CancelClick());
		mywork_delay = (TextView)findViewById(R.id.mywork_delay);
		mywork_delay.setOnClickListener(new DelayClick());
		mywork_complete = (TextView)findViewById(R.id.mywork_complete);		
		mywork_complete.setOnClickListener(new CompleteClick());
		current_Two_buttons = (LinearLayout)findViewById(R.id.personal_buttons_);
		personal_Yes = (TextView)findViewById(R.id.personal_Yes);
		personal_Yes.setOnClickListener(new YesClick());
		personal_No = (TextView)findViewById(R.id.personal_No);
		personal_No.setOnClickListener(new NoClick());
		//用户头像
		mem_pic.setBackgroundDrawable(userData.GetHead());
		//当前状态
		personal_state = (TextView)findViewById(R.id.personal_work_state);	
		
		//当前沟通记录
		listView = (LinearLayout)findViewById(R.id.personal_work_talkinglist);	
		type = intent.getExtras().getInt("Type");
		//初始化所有数据		
		Inint();
		// 新建事务单过滤
		if (!PendingActivity.GetImID().equals(userData.GetAccount())|| 
				intent.getExtras().getInt("Type") == 1&& !userData.GetRoot()
				|| intent.getExtras().getInt("Type") == 5) {
			RightBtn.setVisibility(View.INVISIBLE);
		} 	
	}

	/**
	 * 初始化状态栏
	 */
	private void inintStateBg(){
		// The local string hides the int field state. Branch order matters: any text containing
		// "中" takes the doing background first, "完成" then gives complete, so "延时完成" (set in
		// InitData) ends as complete, and "不同意" gives the delay background. Unmatched text falls
		// to requesting.
		String state = personal_state.getText().toString();
		if(state.equals("进行中")||state.equals("申请取消中")
				||state.equals("申请延迟中")||state.equals("申请转移中")||state.contains("中")){
			personal_state.setBackgroundResource(R.drawable.doing);
		}else if(state.equals("已完成") || state.equals("已转移")|| 
				state.equals("已取消")||state.equals("转移成功")||state.equals("已评估") ||state.equals("已下发")
				||state.equals("已处理")||state.equals("审核通过")||state.equals("成功")||state.contains("完成")){
			personal_state.setBackgroundResource(R.drawable.complete);
		}else if(state.equals("延迟未通过") || state.equals("取消不通过")|| 
				state.equals("审核未通过")||state.equals("转移不通过") 
				||state.equals("已停止")||state.contains("不同意")){
			personal_state.setBackgroundResource(R.drawable.dalay);
		}else{
			personal_state.setBackgroundResource(R.drawable.requesting);
		}
	}
	/*-----------------------------初始化事务单各个控件-----------------------*/	
	private void Inint(){
		// The dialog can be cancelled with back (the last argument is true) but not by touching
		// outside it. On the success and "16" paths uiHandler calls Delete() after handling the
		// message.
		progressDialog = ProgressDialog.show(GetContext(), this
				.getString(R.string.str_dialog_title), this
				.getString(R.string.str_dialog_body), true,true);
		progressDialog.setCanceledOnTouchOutside(false);
		if(isNetworkConnected()){
			/*-----------------------------事务单基本信息初始化-----------------------*/
			thread = new Thread(new Runnable() {						
				public void run() {
					// Type 1 passes the "in_ID" extra as the last MeetingNotice argument, Type 2
					// passes "0", and all other types use the two-argument-plus-company
					// PendingInforItem call.
					if(type == 1){
						RightBtn.setVisibility(View.INVISIBLE);
						jsonStr = infaceSytanex.MeetingNotice(userData.GetAccount(),
								intent.getExtras().getString("plan_ID"),userData.GetCompanyID(),
										type+"",
										intent.getExtras().getString("in_ID"));
					}else if(type == 2){
						RightBtn.setVisibility(View.INVISIBLE);
						jsonStr = infaceSytanex.MeetingNotice(userData.GetAccount(),
								intent.getExtras().getString("plan_ID"),userData.GetCompanyID(),
										type+"","0");
					}else{
						jsonStr = infaceSytanex.PendingInforItem(userData.GetAccount(),
								intent.getExtras().getString("plan_ID"),userData.GetCompanyID());
					}	
					// A raw response of "16" is treated as "item not found" and goes to message 1.
					// Any other text goes to message 0, which tries to parse it as JSON.
					if(jsonStr.equals("16")){
						uiHandler.sendEmptyMessage(1);
					}else{
						uiHandler.sendEmptyMessage(0);
					}					
				}
			});
			thread.start();
		}else{
			// Without a network the dialog is closed at once and no worker starts, so the views
			// keep whatever they showed before.
			progressDialog.dismiss();
			Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
		}
		
	}
	
	/**
	 * 按utf-8编码字符串
	 */
	private String fmtString(String str){
		// Returns the UTF-8 URL encoding of str, for example "a b" becomes "a+b". If the encoding
		// is rejected, the exception is swallowed and "" is returned.
		String fmtStr = "";
		try {
			fmtStr = URLEncoder.encode(str,"utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return fmtStr;
	}
	/**
	 * 初始化控件的数据和资源
	 */
	private void InitData(){
		//装载数据
			if (jsonObj!=null) {
				// One try block covers the whole item. A missing key or bad value stops everything
				// after it without a message, and the later views keep their earlier state.
				try {							
					//标题
					personal_tile.setText(jsonObj.getString("plan_title"));				
					//发起人
					if (jsonObj.getString("addName").equals("null")||jsonObj.getString("addName").equals("")) {
						personal_originator.setText(jsonObj.getString("addName_imid"));
					}else{
						personal_originator.setText(jsonObj.getString("addName"));
					}
					//起始时间				
					if (jsonObj.getString("plan_stime").equals("vansign")||jsonObj.getString("plan_stime").equals("null")) {
						startTime_layout.setVisibility(View.GONE);
						endTime_layout.setVisibility(View.GONE);
					}else{
						personal_stime.setText(jsonObj.getString("plan_stime"));
						personal_etime.setText(jsonObj.getString("plan_etime"));
					}							
					//接收人
					personal_receiver.setText(jsonObj.getString("exeName"));
					// The copy row is hidden when there is no copy list, using the same
					// "null"-or-empty test as the originator.
					if (jsonObj.getString("copyName").equals("")
							|| jsonObj.getString("copyName").equals("null")) {
						duplicate_layout.setVisibility(View.GONE);
					} else {
						personal_duplicate.setText(jsonObj.getString("copyName"));
					}
					// A non-empty "content" extra wins over the server's plan_content. It is
					// rendered from HTML to plain text, then passed through ToDBC and stringFilter
					// just as plan_content is in the other branch.
					String content = intent.getStringExtra("content");
					if (content != null && !content.equals("")) {
						CharSequence  html =  Html.fromHtml(content);
						content = CommonUtil.ToDBC(html.toString());
						content = CommonUtil.stringFilter(content);
						System.out.println("123111--------->"+ jsonObj.getString("plan_content")+"content"+content+"||");
						personal_content.setText(content);
					} else {
						String cont = CommonUtil.ToDBC(jsonObj.getString("plan_content"));
						cont = CommonUtil.stringFilter(cont);
						personal_content.setText(cont);
						System.out.println("123222--------->"+ jsonObj.getString("plan_content"));
					}
					System.out.println("123--------->"+ jsonObj.getString("plan_content"));
					//当前事务单状态
					String stateString = jsonObj.getString("plan_statues");
					// Two long completion labels are shortened before display, for example
					// "已完成(按时完成)" becomes "按时完成". inintStateBg must run after setText because it
					// reads the text back from the view.
					if (stateString.equals("已完成(按时完成)")){
						stateString = "按时完成";
					}
						
					if (stateString.equals("已完成(延迟完成)")){
						stateString = "延时完成";
					}
					personal_state.setText(stateString);
					System.out.println("jsonObj----->"+ jsonObj.toString());
					inintStateBg();
						//附件信息
						if (JsonArrayFile != null && !JsonArrayFile.equals("null") && !JsonArrayFile.toString().equals("[]")) {
							if (JsonArrayFile.length() == 1) {
								mywork_file1.setText(JsonArrayFile.getJSONObject(0).getString("file_name"));
								mywork_file1.setOnTouchListener(FileClick1);
								file_layout2.setVisibility(View.GONE);
							} else {
								mywork_file1.setText(JsonArrayFile.getJSONObject(0).getString("file_name"));
								mywork_file1.setOnTouchListener(FileClick1);
								mywork_file2.setText(JsonArrayFile.getJSONObject(1).getString("file_name"));
								mywork_file2.setOnTouchListener(FileClick2);
							}
						} else {
							file_layout1.setVisibility(View.GONE);
							file_layout2.setVisibility(View.GONE);
						}
					//事务单当前状态按钮
					state = Integer.parseInt(jsonObj.getString("action"));

					// Action 0 hides both button bars, 1 shows the four-button bar, 2 to 4 show
					// the two-button bar as agree/disagree, and 5 shows it as accept/reject. Any
					// other value leaves the bars as they were.
					if (jsonObj.getString("action").equals("0")) {
						current_Four_buttons.setVisibility(View.GONE);
						current_Two_buttons.setVisibility(View.GONE);
                     } else {
					    if (jsonObj.getString("action").equals("1")) {
						   current_Two_buttons.setVisibility(View.GONE);
						   current_Four_buttons.setVisibility(View.VISIBLE);
					    }
							if (jsonObj.getString("action").equals("2")) {
								current_Two_buttons.setVisibility(View.VISIBLE);
								current_Four_buttons.setVisibility(View.GONE);
								personal_Yes.setText("同意");
								personal_No.setText("不同意");
							}
							if (jsonObj.getString("action").equals("3")) {
								current_Two_buttons.setVisibility(View.VISIBLE);
								current_Four_buttons.setVisibility(View.GONE);
								personal_Yes.setText("同意");
								personal_No.setText("不同意");
							}
							if (jsonObj.getString("action").equals("4")) {
								current_Two_buttons.setVisibility(View.VISIBLE);
								current_Four_buttons.setVisibility(View.GONE);
								personal_Yes.setText("同意");
								personal_No.setText("不同意");
							}
							if (jsonObj.getString("action").equals("5")) {
								current_Two_buttons.setVisibility(View.VISIBLE);
								current_Four_buttons.setVisibility(View.GONE);
								personal_Yes.setText("接受");
								personal_No.setText("拒绝");
							}
						}
					
					
					/*按跳入类型做不同的显示*/
					switch (intent.getExtras().getInt("Type")) {
					    case 1:
					    	personal_stime.setText(jsonObj.getString("plan_addtime"));
					    	personal_state.setVisibility(View.GONE);
					    	break;
					    case 2:
					    	personal_content.setVisibility(View.GONE);
					    	personal_state.setVisibility(View.GONE);
					    	break;
					    case 3:
					    	personal_state.setVisibility(View.GONE);
					    case 5:
							if (jsonObj.getString("plan_stime").equals("vansign")) {
								findViewById(R.id.personal_work_stimeLayout).setVisibility(View.GONE);
								findViewById(R.id.personal_work_etimeLayout).setVisibility(View.GONE);
							}
					    	current_Two_buttons.setVisibility(View.GONE);
							current_Four_buttons.setVisibility(View.GONE);
							break;
						case 6:
							current_Two_buttons.setVisibility(View.GONE);
						    current_Four_buttons.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			
			}
			// This check is outside the null test and the try, so it runs even when parsing
			// failed. It hides both bars whenever the viewed IM id is not the current account.
			if(!PendingActivity.GetImID().equals(userData.GetAccount())){
				current_Four_buttons.setVisibility(View.GONE);
				current_Two_buttons.setVisibility(View.GONE);
			}
		//装载回复
	      listView.removeAllViews();
		  if(intent.getExtras().getInt("Type") != 1){
			   /*--------------------------沟通记录初始化-------------------------*/
			   if (jsonArray!=null) {
				   for (int i = 0; i < jsonArray.length(); i++) {
					   int RId = 0;
					   Drawable head = null;
					   String date = "";
					   String msgName = "";
					   String msgText = "";
					   try {
						  // Entries whose userName equals the current user's name use the "mine"
						  // layout, and all others use the "other" layout.
						  if (userData.GetName().equals(jsonArray.getJSONObject(i).getString("userName"))) {
							 RId = R.layout.mine_talking;
							} else {
			                 RId = R.layout.other_talking;
						    }
						  // Heads are cached under /Sytanex/head by the file name taken from the
						  // URL. On a miss a copy is saved there in the background, and the row's
						  // head is shown once it is saved.
						  String imagepath = "http://oa.example"+jsonArray.getJSONObject(i).getString("userPhoto");
						  // The head cache folder path is built here. A cached file is named by
						  // the file name part of the photo path, so two photo paths with the same
						  // final name share one cache file.
						  String basepath = CommonUtil.getFilePath("/Sytanex/head",this)+"/";
						  Map<String,String> map = CommonUtil.getFileNameByPath(imagepath);
						  String picpath = basepath + map.get("filename");
						  if (CommonUtil.hasFile(picpath)!=null) {
							head = CommonUtil.getImageDrawable(picpath);
						} else {
							// The row index is copied to a final local so the anonymous thread can
							// capture it for the later lookup of the matching child view.
							final int row = i;
							new Thread(){				    			
				    			public void run() {    				
				    				try {					    					
				    					CommonUtil.downFileByUrl(imagepath, basepath);
				    				} catch (Exception e) {	    					
										// A download failure is rethrown and ends only this
										// background thread; the row keeps its empty head.
										throw new RuntimeException(e);
				    				}
				    				if (CommonUtil.hasFile(picpath)!=null) {
				    					final Drawable saved = CommonUtil.getImageDrawable(picpath);
				    					listView.post(new Runnable() {
				    						public void run() {
				    							// the list may have been built anew meanwhile
				    							if (listView.getChildAt(row) != null)
				    								listView.getChildAt(row).findViewById(R.id.talk_head_icon).setBackgroundDrawable(saved);
				    						}
				    					});
				    				}
				    			};				    			
				    		}.start();
						}
						  
						  // The sender name is shown with a trailing ":".
						  msgName = jsonArray.getJSONObject(i).getString("userName")+":";
						  msgText = jsonArray.getJSONObject(i).getString("content");
						  date = jsonArray.getJSONObject(i).getString("addtime");
					} catch (JSONException e) {
						e.printStackTrace();
					}
						listView.addView(getView(RId,head,date,msgName,msgText));
				     }
			    }
		  }

		  // These Type checks run after the item block, so they win over what it set. Type 4 hides
		  // both time rows, Type 1 relabels the start row as the originated time and hides the end
		  // row and the log, and Types 2 and 3 hide the log.
		  if(intent.getExtras().getInt("Type") == 4){
			  startTime_layout.setVisibility(View.GONE);
			  endTime_layout.setVisibility(View.GONE);
		  }
          if(intent.getExtras().getInt("Type") == 1){
			  endTime_layout.setVisibility(View.GONE);
			  startTime.setText(getResources().getText(R.string.originated_time));
			  listView.setVisibility(View.GONE);
		  }
          if(intent.getExtras().getInt("Type") == 2 || (intent.getExtras().getInt("Type") == 3)){
        	  listView.setVisibility(View.GONE);
          }
	}
	/*-----------------------------沟通记录-----------------------*/
	public View getView(int Rid, Drawable Head,String data,
			String Name,String content) {
		// The row layout is inflated into a fresh LinearLayout with attach set to true, so the
		// returned wrapper holds the row. Both talk layouts must contain the four talk_* ids used
		// below. Head may be null on a cache miss; the head loader fills it in later.
		LinearLayout layout = new LinearLayout(GetContext());
		LayoutInflater inflater = (LayoutInflater) GetContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(Rid, layout, true);
	    
		ImageView ImgHead = (ImageView)layout.findViewById(R.id.talk_head_icon);
		ImgHead.setBackgroundDrawable(Head);
		
		TextView tvDate = (TextView)layout.findViewById(R.id.talk_lauchedtime);		
		tvDate.setText(data);
		
		TextView tvName = (TextView)layout.findViewById(R.id.talk_content_name);		
		tvName.setText(Name);
		
		TextView tvText = (TextView)layout.findViewById(R.id.talk_content);
		tvText.setText(content);	
		return layout;		
	}
	/**
	 * On touch down the name turns blue and file 0 downloads to /Sytanex/file. On touch up it turns
	 * black. Other actions return false and are not consumed.
	 */
	private View.OnTouchListener FileClick1 = new View.OnTouchListener() {		
		@Override
		public boolean onTouch(View v, MotionEvent event) {	
			// Each touch-down starts a new download thread, so repeated presses start overlapping
			// downloads that share downStr.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mywork_file1.setTextColor(GetContext().getResources().getColor(R.color.blue));
				Thread thread = new Thread() {

					@Override
					public void run() {
						try {							
							// The path comes from attachment 0. The first character of the
							// returned text selects the message: '0' sends 2, anything else sends
							// 3. Both cases show the rest of the text.
							downStr = CommonUtil.downFileByUrl(JsonArrayFile.getJSONObject(0).getString("file_path"), CommonUtil.getFilePath("/Sytanex/file",PendingInforItemActivity.this) + "/");
							if (downStr.charAt(0)=='0') {
								uiHandler.sendEmptyMessage(2);
							} else {
								uiHandler.sendEmptyMessage(3);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();				
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mywork_file1.setTextColor(GetContext().getResources().getColor(R.color.black));
			} else {
				return false;
			}
			return true;
		}
	};
	/**
	 * Does the same as FileClick1 but for attachment index 1. InitData attaches it only when the
	 * list has two or more entries.
	 */
	private View.OnTouchListener FileClick2 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mywork_file2.setTextColor(GetContext().getResources().getColor(R.color.blue));
				Thread thread = new Thread() {

					@Override
					public void run() {
						try {
							downStr = CommonUtil.downFileByUrl(JsonArrayFile.getJSONObject(1).getString("file_path"), 
															   CommonUtil.getFilePath("/Sytanex/file",PendingInforItemActivity.this) + "/");
							if (downStr.charAt(0)=='0') {
								uiHandler.sendEmptyMessage(2);
							} else {
								uiHandler.sendEmptyMessage(3);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
				
			} else if (event.getAction() == MotionEvent.ACTION_UP) {				
				mywork_file2.setTextColor(GetContext().getResources().getColor(R.color.black));
			} else {
				return false;
			}
			return true;
		}
	};
	/**
	 * 根据账号获取转移人员姓名列表
	 * @return
	 */
	    private String[][] getMemberList(){
	    	// Runs on DevolveClick's worker thread, so every toast here goes through
	    	// runOnUiThread. Code "11" shows "user not found", and any other non-zero code or a
	    	// null response shows the no-network message.
	    	if(isNetworkConnected()){			
			try {
				JsonObjject = infaceSytanex.GetDevolve(userData.GetAccount(),userData.GetCompanyID());
				if(JsonObjject!=null && JsonObjject.getString("code").equals("0")){
					 // The array is sized {2, n} from the "data" length. For example, three people
					 // give members[0] holding 3 true names and members[1] holding the 3 matching
					 // IM ids, in the server's order.
					 int dimensions[] = new int[2] ;
					 dimensions[0] = 2;
					 dimensions[1] =  JsonObjject.getJSONArray("data").length();					 
					 members = (String[][])Array.newInstance(String.class, dimensions);
					 
 					 if(JsonObjject.getJSONArray("data").toString() != ""){
					    for(int i=0;i<JsonObjject.getJSONArray("data").length();i++){
						    members[0][i] = JsonObjject.getJSONArray("data").getJSONObject(i).getString("user_truename");
							members[1][i] = JsonObjject.getJSONArray("data").getJSONObject(i).getString("user_imid");
					    }
					}	
				}else if(JsonObjject!=null && JsonObjject.getString("code").equals("11")){					
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GetContext(), "找不到该用户", 2400).show();
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
						}
					});
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	}else{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
					}
				});
			}
			// Returns the field. After a failed call this is the array from an earlier success, or
			// null if there was none.
			return members; 	    	
	    }
		
		
	/*-----------------------------下载文件-----------------------*/
	public void DownFile(String httpUrl, String saveFile) throws IOException {
			// Copies the file in 256-byte chunks. The saved name is the text after the last "/",
			// so ".../docs/b.doc" is saved as "b.doc".
			int BUFFER_SIZE = 256;
			int fileSize = 0;
			String filename = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
			String SDCard = Environment.getExternalStorageDirectory().getPath();
			String pathName = null;
			Map<String, String> map;
			URL url;
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			map = CommonUtil.getFileNameByPath(httpUrl);
			if (!map.get("suffix").equals("")) {
				File myFile = new File(SDCard + "/Sytanex/" + saveFile + "/"
						+ map.get("prefix") + "." + map.get("suffix"));
				if (myFile.exists()) {
					fileSize = (int) myFile.length();
				}
			}
			OutputStream outs = null;
			try {
				url = new URL(httpUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				// The target is the external storage root, then the app folder, then saveFile,
				// then the file name.
				pathName = SDCard + "/Sytanex/" + saveFile + "/" + filename;
				File file = new File(pathName);
				InputStream ins = conn.getInputStream();
				// An existing file is not downloaded again: message 2 is sent, and downStr still
				// reports success with the existing path.
				if (file.exists()) {
					sendMsg(2);
				} else {
					String path = SDCard + "/Sytanex/" + saveFile + "/";
					// mkdir creates only the last folder level, so the app folder under external
					// storage must already exist for the file to be created.
					new File(path).mkdir();
					path += "/";
					new File(path).mkdir();
					file.createNewFile();
					outs = new FileOutputStream(file);
					// Each chunk written adds to downLoadFileSize and sends message 1, which the
					// handler only logs.
					while ((size = ins.read(buf)) > 0) {
						outs.write(buf, 0, size);
						downLoadFileSize += (size);
						sendMsg(1);
					}
					outs.flush();
				}
				downStr = "下载成功！下载路径为:" +pathName;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downStr = "文件下载失败！";
			} catch (IOException e) {
				e.printStackTrace();
				downStr = "文件下载失败！";
			} finally {
				try {
					// The finally block sends message 2 on every path, so the toast shows whatever
					// downStr holds at that point, either success or failure text.
					sendMsg(2);
					if (outs != null) {
						outs.close();
					}
				} catch (IOException e) {
					System.out.println("fail");
					e.printStackTrace();
				}
			}
		}
	/**发送消息*/
	private void sendMsg(int flag) {
			 // Messages go to handler, not uiHandler: 1 logs progress and 2 shows downStr whole.
			 Message msg = new Message();
			 msg.what = flag;
			 handler.sendMessage(msg);
		}
	/*----------------申请事务单延迟-------------------*/
	protected class DelayClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			Intent  delayIntent = new Intent(GetContext(),ApplicationReasonActivity.class);
			try {
				// A self-assigned item (addName equals exeName) titles the reason screen "延迟",
				// while others title it "申请延迟". Both pass the end time as currently shown.
				if(jsonObj.getString("addName").equals(jsonObj.getString("exeName").toString())){//是自己给自己延迟
				    delayIntent.putExtra("title", "延迟");
				    delayIntent.putExtra("e_time", personal_etime.getText().toString());
				}else{
				    delayIntent.putExtra("title", "申请延迟");
				    delayIntent.putExtra("e_time", personal_etime.getText().toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				delayIntent.putExtra("plan_id", intent.getExtras().getString("plan_ID"));
				delayIntent.putExtra("flag", "delay");
				startActivity(delayIntent);
				// Recorded so that onRestart shows the delayed text after the reason screen
				// closes.
				isdelay = true;
		}
	}
	


	
	@Override
    protected void  onRestart(){  
        super.onRestart();

		// A non-empty flagStr left by ApplicationReasonActivity hides both bars and shows the
		// delayed or transferred text, chosen by isdelay. Both branches then reload, and a
		// successful reload replaces that text with the server's state.
		if(!ApplicationReasonActivity.flagStr.equals("")){
			current_Four_buttons.setVisibility(View.GONE);
			current_Two_buttons.setVisibility(View.GONE);
			if(isdelay){
				personal_state.setText(getString(R.string.delayed));
		}else {
			personal_state.setText(getString(R.string.devolved));
		}
		Inint();
		}else{
		Inint();
		}
    }
	
	/*-----------------------------新建事务单-----------------------*/

	protected class NewBuildingClick implements android.view.View.OnClickListener{
		public void onClick(View arg0) {
			// Types 0 to 4 open the matching build screen. Types 5 and 6 do nothing, and onCreate
			// already hides the button for Type 5.
			switch (intent.getExtras().getInt("Type")) {
			    case 0:
			    	Intent workIntent = new Intent(GetContext(),BuildWorkActivity.class);
		            startActivity(workIntent);
		            break;
				case 1:
					Intent mainIntent = new Intent(GetContext(),BulidNoticeActivity.class); 
					startActivity(mainIntent);
					break;
				case 2:
					Intent meetingIntent = new Intent(GetContext(),BuildMeetingActivity.class);
					startActivity(meetingIntent);
					break;
				case 3:
					Intent summaryIntent = new Intent(GetContext(),BuildSummaryActivity.class);
		    		startActivity(summaryIntent);
					break;
				case 4:
					Intent approveIntent = new Intent(GetContext(),BuildApproveActivity.class);
					startActivity(approveIntent);
					break;
			}
		}
	}
	
	/*-----------------------------提交操作状态-----------------------*/
	/**
	 * 同意或者接受事务单，填写原因
	 */
	protected class YesClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			String titleStr = "";
			// Status codes for agreeing: state 2 sends "30", 3 sends "45", 4 sends "70", and 5
			// sends "50". Any other state leaves the title empty and plan_statue unchanged.
			switch (state) {
			case 2:
				titleStr = "同意取消";
				plan_statue = "30";
				break;
				case 3:
					titleStr = "同意延迟";
					plan_statue = "45";
					break;
				case 4:
					titleStr = "审批通过";
					plan_statue = "70";
					break;
				case 5:
					titleStr = "接受";
					plan_statue = "50";
					break;
			default:
				break;
			}
			View view = inflater.inflate(R.layout.cancel_reason, null);
			final EditText reason = (EditText)view.findViewById(R.id.cancel_reason);
			AlertDialog dialog = new AlertDialog.Builder(PendingInforItemActivity.this).setTitle(titleStr).setView(view)
			    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String content;
							// A blank or whitespace-only reason is sent as "无". Otherwise the text
							// is sent untrimmed.
							if(reason.getText().toString().trim().equals("")){
								content = "无";	
							}else{
								content = reason.getText().toString();	
							}
							if (isNetworkConnected()) {									
								new Thread() {
									public void run() {
										// Runs off the UI thread and reads plan_statue when the
										// thread runs. The last two arguments are sent empty.
										final JSONObject JsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID(),
		                                         userData.GetAccount(), intent.getExtras().getString("plan_ID"),
		                                          plan_statue, content, "", "");
										runOnUiThread(new Runnable() {
											public void run() {
											    if (JsonObj != null) {
											    	try {
											    		// Code 0 sets the cancelled text, hides the bars and
											    		// reloads, and the reload replaces that text with
											    		// the server's state. Codes 19 and 20 show their
											    		// toasts. Other codes, or a null response, show
											    		// nothing.
											    		if (JsonObj.getString("code").equals("0")) {
											    			personal_state.setText(getString(R.string.canceled));
											    			current_Four_buttons.setVisibility(View.GONE);
											    			current_Two_buttons.setVisibility(View.GONE);
											    			Toast.makeText(GetContext(), getString(R.string.succeed), 2400).show();
											    			Inint();
											    		} else if (JsonObj.getString("code").equals("19")) {
											    			Toast.makeText(GetContext(), getString(R.string.no_work), 2400).show();
											    		} else if (JsonObj.getString("code").equals("20")) {
											    			Toast.makeText(GetContext(), getString(R.string.operate_fail), 2400).show();
											    		}
											    	} catch (JSONException e) {
											    		e.printStackTrace();
											    	}
											    }
											}
										});
									}
								}.start();
							} else {
								Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
							}
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}		
	}
	
	/*-----------------------------不同意-----------------------*/

	protected class NoClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			String titleStr = "";
			// Status codes for refusing: state 2 sends "35", 3 sends "46", 4 sends "80", and 5
			// sends "55". Unlike YesClick, success does not set the state text; it only hides the
			// bars and reloads.
			switch (state) {
			case 2:
				titleStr = "不同意取消";
				plan_statue = "35";
				break;
			case 3:
				titleStr = "不同意延迟";
				plan_statue = "46";
				break;
			case 4:
				titleStr = "审批不通过";
				plan_statue = "80";
				break;
			case 5:
				titleStr = "拒绝";
				plan_statue = "55";
				break;
			default:
				break;
			}
			View view = inflater.inflate(R.layout.cancel_reason, null);
			final EditText reason = (EditText)view.findViewById(R.id.cancel_reason);
			
			AlertDialog dialog = new AlertDialog.Builder(PendingInforItemActivity.this).setTitle(titleStr)
					 .setView(view)
			         .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String content;
							if(reason.getText().toString().trim().equals("")){
								content = "无";	
							}else{
								content = reason.getText().toString();	
							}
							if(isNetworkConnected()){
								new Thread() {
									public void run() {
										final JSONObject JsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID(),
												userData.GetAccount(), intent.getExtras()
													.getString("plan_ID"), plan_statue,
													content, "", "");
										runOnUiThread(new Runnable() {
											public void run() {
												if (JsonObj != null) {
												try {
													if(JsonObj.getString("code").equals("0")){									 
														current_Four_buttons.setVisibility(View.GONE);
														current_Two_buttons.setVisibility(View.GONE);								
														Toast.makeText(GetContext(), getString(R.string.succeed), 2400).show();
														Inint();
													}else if(JsonObj.getString("code").equals("19")){
														Toast.makeText(GetContext(), getString(R.string.no_work), 2400).show();
													}else if(JsonObj.getString("code").equals("20")){
														Toast.makeText(GetContext(), getString(R.string.operate_fail), 2400).show();
													}
												}catch (JSONException e) {
													e.printStackTrace();
												}
												}
											}
										});
									}
								}.start();
						}else{
							Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
						}
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	}
	
	/*-----------------------------申请转移-----------------------*/

	protected class DevolveClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// A result of null or an empty "data" list shows a toast and does not start the reason
			// screen. The two rows go out as parallel arrays "truenames" and "ImId". The list is
			// fetched in a worker thread and read back on the UI thread.
			new Thread() {
				public void run() {
					getMemberList();			
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (members != null && JsonObjject != null
										&& JsonObjject.getJSONArray("data").length() != 0) {
									Intent devolveIntent = new Intent(GetContext(),ApplicationReasonActivity.class);
									devolveIntent.putExtra("title", "申请转移");
									devolveIntent.putExtra("flag", "devolve");
									devolveIntent.putExtra("plan_id",
											intent.getExtras().getString("plan_ID"));
									devolveIntent.putExtra("truenames", members[0]);
									devolveIntent.putExtra("ImId", members[1]);
									startActivity(devolveIntent);
									// Recorded so that onRestart shows the transferred text
									// instead of the delayed one after the reason screen closes.
									isdelay = false;
								} else {
									Toast.makeText(PendingInforItemActivity.this,"对不起，您现在还没有可供转移的人员存在", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}.start();
		}
	}
	/*-----------------------------取消-----------------------*/

	protected class CancelClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Uses the same reason layout as YesClick and NoClick, with a fixed title.
			View view = inflater.inflate(R.layout.cancel_reason, null);
			final EditText reason = (EditText)view.findViewById(R.id.cancel_reason);
			AlertDialog dialog = new AlertDialog.Builder(PendingInforItemActivity.this).setTitle(R.string.cancelReason)
					 .setView(view)
			         .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String content;
							if(reason.getText().toString().trim().equals("")){
								content = "无";	
							}else{
								content = reason.getText().toString();	
							}
							if(isNetworkConnected()){
								new Thread() {
									public void run() {
										JSONObject JsonObj = null;
										 try {
												// A self-assigned item still at action "1" sends
												// "30", and every other case sends "20". For
												// example, addName "A", exeName "A" and action "1"
												// give "30". A JSON error leaves the response null,
												// so nothing is shown.
												if(jsonObj.getString("action").equals("1") && jsonObj.getString("addName").equals(jsonObj.getString("exeName"))){
													JsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID()
														,userData.GetAccount(),intent.getExtras().getString("plan_ID")
															,"30",content,"","");
												}else{
													JsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID(),
															userData.GetAccount(),intent.getExtras().getString("plan_ID"),
															"20",content,"","");
												}
										} catch (JSONException e1) {
												e1.printStackTrace();
										}
										// JsonObj is assigned more than once, so it is not
										// effectively final and cannot be captured by the
										// Runnable; this final copy is captured instead.
										final JSONObject result = JsonObj;
										runOnUiThread(new Runnable() {
											public void run() {
												JSONObject JsonObj = result;
												if (JsonObj != null) {
												try {
													if(JsonObj.getString("code").equals("0")){									 
														current_Four_buttons.setVisibility(View.GONE);
														current_Two_buttons.setVisibility(View.GONE);
														personal_state.setText(getString(R.string.canceled));
														Toast.makeText(GetContext(), getString(R.string.succeed), 2400).show();
														Inint();
													}else if(JsonObj.getString("code").equals("19")){
														Toast.makeText(GetContext(), getString(R.string.no_work), 2400).show();
													}else if(JsonObj.getString("code").equals("20")){
														Toast.makeText(GetContext(), getString(R.string.operate_fail), 2400).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												}
											}
										});
									}
								}.start();
							}else{
								Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
							}
						}	
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	}	
	
	/*-----------------------------完成-----------------------*/

	protected class CompleteClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			AlertDialog dialog = new AlertDialog.Builder(PendingInforItemActivity.this)
				.setTitle(R.string.tip)
				.setMessage(getString(R.string.ensure_message))
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(isNetworkConnected()){
							// Completing sends status "200" with an empty reason and the current
							// account as the last argument, from a worker thread.
							new Thread() {
								public void run() {
									final JSONObject JsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID(),
										userData.GetAccount(), intent.getExtras().getString("plan_ID"),
											"200", "", "",userData.GetAccount());
									runOnUiThread(new Runnable() {
										public void run() {
											if (JsonObj != null) {
												try {
													if (JsonObj.getString("code").equals("0")) {												
														current_Four_buttons.setVisibility(View.GONE);
														current_Two_buttons.setVisibility(View.GONE);
														// Same success handling as YesClick: the cancelled
														// text is shown until the reload that follows
														// replaces it.
														personal_state.setText(getString(R.string.canceled));
														Toast.makeText(GetContext(),getString(R.string.succeed), 2400).show();
														Inint();
												} else if (JsonObj.getString("code")
													.equals("19")) {
														Toast.makeText(GetContext(),
																getString(R.string.no_work),
																2400).show();
											    	} else if (JsonObj.getString("code")
														    .equals("20")) {
													    Toast.makeText(GetContext(),
														    getString(R.string.operate_fail),
															    2400).show();
										     		}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											}
										}
									});
								}
							}.start();
					}else{
						Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
					}
				}
			}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				  }).create();
				dialog.show();
			}
		}
	/*---------------------------连接网络填充数据---------------------*/

	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the activity. Case 0 must parse before it fills the
			// views, because InitData reads the fields that InitJson sets. Case 1 is the "16"
			// response from Inint. Cases 2 and 3 come from the attachment listeners.
			switch (msg.what) {
			case 0:				
				InitJson(jsonStr);				
		        InitData();	
		        Delete();
		        break;
			case 1:
				Delete();
				Toast.makeText(GetContext(),
						getString(R.string.no_work),
						2400).show();
			    break;
			case 2:
				Toast.makeText(GetContext(), downStr.substring(1),2400).show();
				break;
			case 3:
				Toast.makeText(GetContext(), downStr.substring(1),2400).show();
				break;
			}
		}		
	};
	
	/*----------------------------初始化json-------------------------*/
	private void InitJson(String jsonStr){
			JSONObject jsonO;
			try {
				// "data" is read as a string and parsed again, then split into plan_info, plan_log
				// and plan_file. A failure at any step keeps the earlier values of the fields not
				// yet assigned.
				jsonO = new JSONObject(jsonStr);
				JSONObject data = new JSONObject(jsonO.getString("data"));
				jsonObj = new JSONObject(data.getString("plan_info"));
				jsonArray = new JSONArray(data.getString("plan_log"));
				if (intent.getExtras().getInt("Type") != 6) {
				JsonArrayFile = new JSONArray(data.getString("plan_file"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 判断该线程是否被中断
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:	
					Log.v("", "============downLoadFileSize=== "+ downLoadFileSize); 
					break;
				case 2:
					Toast.makeText(GetContext(), downStr,2400).show();
					break;
				}
			}
		}
	};
	@Override
	protected Context GetContext() {
			// Lets shared code in the base class and the inner listeners get this activity as the
			// Context.
			return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK with the starting intent, finishes, and still passes the key
			// to the superclass.
			setResult(RESULT_OK,intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	protected class BackClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Same result as the back key, so the caller sees RESULT_OK either way.
			setResult(RESULT_OK,intent);
			PendingInforItemActivity.this.finish();			
		}
	}
}
