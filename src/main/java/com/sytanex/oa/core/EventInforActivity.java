/*
 * Shows the list of items for one category, chosen by the "Type" extra, and loads it five at a
 * time. onCreate reads "Type" and "Title", wires the buttons and calls Init. Init fetches one page
 * into jsonStr on a worker thread, and InitJson parses that reply's "data" array into jsonArray.
 * uiHandler then, on the UI thread, either calls InitData to append one row per item or hides the
 * next-page button. The paging fields index, total and limit are shared by the next-page click,
 * Init and onRestart. Tapping a row opens a detail screen, and for Type 6 rows a toggle sends a
 * start or stop request and updates the row from the reply.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInforActivity extends BaseActivity{
	protected String TAG = "EventInforActivity";
	protected Intent intent = null;
	protected TextView pendingImage_no = null; 
	protected LinearLayout LinearView = null;
	protected JSONArray jsonArray = null;
	protected LinearLayout next_button;
	protected ScrollView scrollView;
	/**
	 * index is the 1-based position of the first item of the page to request, and total is the
	 * position of its last item, so the first page covers items 1 to 5.
	 */
	protected int index = 1;
	protected int  limit = 5;
	/**
	 * Cached copy of the "Type" extra; InitData uses it to choose row content and state text,
	 * while other code reads the extra again.
	 */
	protected int type;
	protected int total = 5;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventinfor);
		ExitApplication.add(this);
		intent = this.getIntent();
		// getExtras() is null when the starting intent carries no extras, and getInt on it then
		// throws, so callers must put "Type" and "Title".
		type = intent.getExtras().getInt("Type");
		LeftBtn = (ImageView) findViewById(R.id.eventinfor_back_button);
		
		LeftBtn.setOnClickListener(new BackClick());

		RightBtn = (ImageView) findViewById(R.id.eventinfor_build_button);
		RightBtn.setOnClickListener(new NewBuildingClick());
		
		TitleView = (TextView) findViewById(R.id.eventinfor_title);
		TitleView.setText(intent.getExtras().getString("Title"));
		
		pendingImage_no = (TextView) findViewById(R.id.eventinfor_Nodata);
		
		scrollView = (ScrollView) findViewById(R.id.eventinfor_scrollview);
		
		LinearView = (LinearLayout) findViewById(R.id.eventinfor_Linearview);
		
		
		next_button = (LinearLayout) findViewById(R.id.eventinfor_ButtonView);
		this.Init();
		next_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Clearing jsonStr means a Type with no fetch case leaves it empty, so the worker
				// sends message 1 instead of parsing the previous page's reply again.
				jsonStr = "";
				// Advances one page: starting from index 1 and total 5, the first click gives
				// index 6 and total 10, the next gives index 11 and total 15.
				index = total + 1;
				total += limit;
				Log.v("" , "index = "+index+" " +
						"       , total = "+ total);
				EventInforActivity.this.Init();
			}});
		
		
		
		// The new-item button is hidden when the list belongs to an account other than the
		// signed-in one, when Type 1 is viewed without root rights, or for Type 5.
		if(( !PendingActivity.GetImID().equals(userData.GetAccount())) ||
				(intent.getExtras().getInt("Type") == 1 && !userData.GetRoot()) ||
				 intent.getExtras().getInt("Type") == 5) {
			RightBtn.setVisibility(View.INVISIBLE);
		}
		// For Type 4 the button is hidden from users for whom GetRootManage is true.
		if(intent.getExtras().getInt("Type") == 4) {
			if( userData.GetRootManage()){
				RightBtn.setVisibility(View.INVISIBLE);
			}
		}
		// For Types 1 and 2 the button keeps its place in the layout but loses its image and is
		// made non-clickable, even if the checks above left it visible.
		if(intent.getExtras().getInt("Type") == 1||  intent.getExtras().getInt("Type") == 2 ){
			RightBtn.setBackgroundDrawable(null);
			RightBtn.setClickable(false);
		}
		
	}
	
	
	protected class BackClick implements View.OnClickListener{
		public void onClick(View arg0) {
			
			EventInforActivity.this.finish();
		}

	}
	/**
	 * Opens the creation screen that matches the "Type" extra; Type 5 and unknown types have no
	 * case, so the tap does nothing.
	 */
	protected class NewBuildingClick implements View.OnClickListener{
		public void onClick(View arg0) {
			switch (intent.getExtras().getInt("Type")) {
			case 0://工作
				Intent workIntent =new Intent(GetContext(),BuildWorkActivity.class);
				EventInforActivity.this.startActivity(workIntent);
				break;
			case 1://公告
				Intent mainIntent = new Intent(EventInforActivity.this.GetContext(),BulidNoticeActivity.class);
				EventInforActivity.this.startActivity(mainIntent);
				break;
			case 2://会议
				Intent meetingIntent =new Intent(GetContext(),BuildMeetingActivity.class);
				EventInforActivity.this.startActivity(meetingIntent);
				break;
			case 3://总结
				 Intent summaryIntent =new Intent(GetContext(),BuildSummaryActivity.class);
				EventInforActivity.this.startActivity(summaryIntent);
				break;
			case 4://待审核
				  Intent approveIntent =new Intent(GetContext(),BuildApproveActivity.class);
				EventInforActivity.this.startActivity(approveIntent);
				break;
			case 6://圈子
				Intent circleIntent =new Intent(GetContext(),BuildCircleActivity.class);
				EventInforActivity.this.startActivity(circleIntent);
				break;
			}
		}
	}
	/**
	 * Each call shows a modal progress dialog and then either starts a fetch of the page at index
	 * or, when offline, takes the no-network path.
	 */
	private void Init(){
		progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title),
				getString(R.string.str_dialog_body), true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		if (this.isNetworkConnected()){
			Thread thread = new Thread(new Runnable(){
				public void run() {
					// Types 0 to 5 call EventInfor with a category code: 0 sends 1 for the account
					// from PendingActivity.GetImID(), 1 sends 4, 2 sends 3, 3 sends 5, 4 sends 6
					// and 5 sends 7. Type 6 calls CircleWork instead, and the default case leaves
					// jsonStr unchanged.
					switch (intent.getExtras().getInt("Type")) {
					case 0://工作
						jsonStr = infaceSytanex.EventInfor(PendingActivity.GetImID(), userData.GetCompanyID(), index, limit,1);
						break;
					case 1://公告
						jsonStr = infaceSytanex.EventInfor(userData.GetAccount(), userData.GetCompanyID(), index, limit,4);
						break;
					case 2://会议
						  jsonStr = infaceSytanex.EventInfor(userData.GetAccount(), userData.GetCompanyID(), index, limit,3);
						break;
					case 3://总结
						jsonStr = infaceSytanex.EventInfor(userData.GetAccount(), userData.GetCompanyID(), index, limit,5);
						break;
					case 4://待审核
						jsonStr = infaceSytanex.EventInfor(userData.GetAccount(), userData.GetCompanyID(), index, limit,6);
						break;
					case 5:
						jsonStr = infaceSytanex.EventInfor(userData.GetAccount(), userData.GetCompanyID(), index, limit, 7);
						break;
					case 6://圈子
						jsonStr = infaceSytanex.CircleWork(userData.GetCompanyID(), userData.GetAccount(), index,limit);
						break;
					default:
						break;
					}
					System.out.println("123--------------------intent.getExtras().getInt(\"Type\")---"+jsonStr);
					
					// A non-empty reply is parsed here on the worker thread, so that only view
					// changes are posted to the UI thread.
					if(jsonStr!=null&&!(jsonStr.equals(""))){
						InitJson();
						uiHandler.sendEmptyMessage(0);
					}else{
						uiHandler.sendEmptyMessage(1);
					}
				}
			});thread.start();
		}else{
			// The scroll view hidden here is shown again by onRestart.
			Delete();
			scrollView.setVisibility(View.GONE);
			Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
		}
		
	}
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity and runs its messages there. Message 0 means a reply was received and message 1
	 * means the reply was null or empty.
	 */
	private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch(msg.what){
	        	case 0:
	        		if(jsonArray != null && jsonArray.length()>0){
	        			pendingImage_no.setVisibility(View.GONE);
	        			InitData();
	        		}else{
	        			// An empty page past the first means the previous page was the last: the
	        			// button is hidden and a toast is shown. An empty first page only hides
	        			// the button and leaves pendingImage_no as it is.
	        			if(index>1){
	        				next_button.setVisibility(View.GONE);
	        				pendingImage_no.setVisibility(View.GONE);
	        				Toast.makeText(GetContext(),getString(R.string.load_new) , 2400).show();
	        			}else{
	        				next_button.setVisibility(View.GONE);
		        		}
	        		}
	        		Delete();
	        	break;
	        	case 1:
	        		next_button.setVisibility(View.GONE);
	        		Delete();
	        	break;
        	}
        	
        }
    };
	/**
	 * Appends rows to LinearView without clearing it, so pages add up until onRestart removes
	 * every row.
	 */
	private void InitData(){
		LayoutInflater inflater = getLayoutInflater();
		// Fewer than 5 rows marks the last page: 3 rows hide the button, but exactly 5 keep it,
		// and if the next page is empty uiHandler hides it then.
		if(jsonArray.length()<5){
			next_button.setVisibility(View.GONE);
		}
		// Holds one start/stop value per row position, and the row's listeners capture it to read
		// and update that value after this method returns.
		final int IsOpen[]  = new int[jsonArray.length()];//open close circle 
		
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				final int postion = i;
				View ItemView = inflater.inflate(R.layout.pending_item, null); 
				// A row whose JSON cannot be read fails into the catch below and is skipped, while
				// the loop goes on with the next row.
				final JSONObject jsonObj = new JSONObject(jsonArray.getString(i));
 				if (jsonObj != null) {
 					if(intent.getExtras().getInt("Type") == 6){
 						// For Type 6 rows, plan_statues must be an integer string.
 						IsOpen[i] = Integer.parseInt(jsonObj.getString("plan_statues"));
 						System.out.println("wqq---------jsonObj"+jsonObj.toString());
 					}
 					final LinearLayout even_item = (LinearLayout) ItemView.findViewById(R.id.even_item);
 					ImageView pendingImage_head = (ImageView) ItemView.findViewById(R.id.pending_item_headImg);
 					 TextView pending_item_title = (TextView) ItemView.findViewById(R.id.pending_item_title);
 					 TextView  pending_item_content= (TextView) ItemView.findViewById(R.id.pending_item_content);
 					 pendingImage_head.setBackgroundDrawable(userData.GetHead());
 					 // ACTION_DOWN shows the pressed background and consumes the touch. ACTION_UP
 					 // restores the background and opens a screen. Any other action, such as a
 					 // move, only restores the background and returns false.
 					 even_item.setOnTouchListener(new View.OnTouchListener() {
 						@Override
 						public boolean onTouch(View v, MotionEvent event) {
 							boolean flag = false;
 							if(event.getAction() == MotionEvent.ACTION_DOWN){
 								even_item.setBackgroundResource(R.drawable.item_bg_bottom_down);//touch down
								flag = true ;
							}else if(event.getAction() == MotionEvent.ACTION_UP){
								even_item.setBackgroundResource(R.drawable.item_bg_bottom);//touch up		
								flag = true;
								// Circle rows always open CircleWorkDetailActivity with plan_id
								// and return before the plan_total checks.
								if(intent.getExtras().getInt("Type") == 6){
									Intent circleIntent = new Intent(GetContext(),CircleWorkDetailActivity.class);
									circleIntent.putExtra("Title", intent.getExtras().getString("Title"));
									try {
										circleIntent.putExtra("plan_ID", jsonObj.getString("plan_id"));
									}catch( JSONException e){
										e.printStackTrace();
									}
									
									startActivity(circleIntent);
									return flag;
								}
								try {
									// plan_total "1" opens PendingInforActivity, and its plan_ID
									// comes from plan_id for Type 1 and from plan_fid for other
									// types. plan_total "0" opens PendingInforItemActivity with
									// plan_id. Any other value opens nothing.
									if (jsonObj.getString("plan_total").equals("1")) {
										Intent mainIntent = new Intent(EventInforActivity.this,PendingInforActivity.class);
										mainIntent.putExtra("Title", intent.getExtras().getString("Title"));
										mainIntent.putExtra("Type", intent.getExtras().getInt("Type"));
										mainIntent.putExtra("content", jsonObj.getString("plan_content"));
										if(intent.getExtras().getInt("Type")==1){
											mainIntent.putExtra("in_ID", jsonObj.getString("plan_inid"));
											mainIntent.putExtra("plan_ID", jsonObj.getString("plan_id"));
											mainIntent.putExtra("content", jsonObj.getString("plan_content"));
										}else{
											mainIntent.putExtra("plan_ID", jsonObj.getString("plan_fid"));
											mainIntent.putExtra("content", jsonObj.getString("plan_content"));
										}
										startActivity(mainIntent);
										return flag;
									} else if (jsonObj.getString("plan_total").equals("0")) {
										Intent mainIntent = new Intent(EventInforActivity.this,
												PendingInforItemActivity.class);
										mainIntent.putExtra("plan_ID", jsonObj.getString("plan_id"));
										mainIntent.putExtra("Title", intent.getExtras().getString("Title"));
										mainIntent.putExtra("Type", intent.getExtras().getInt("Type"));
										mainIntent.putExtra("content", jsonObj.getString("plan_content"));
										if(intent.getExtras().getInt("Type")==1){
											mainIntent.putExtra("in_ID", jsonObj.getString("plan_inid"));
											mainIntent.putExtra("content", jsonObj.getString("plan_content"));
										}
										startActivity(mainIntent);
										return flag;
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// nothing was opened: the touch is not consumed
								flag = false;
								
							}else{
								even_item.setBackgroundResource(R.drawable.item_bg_bottom);
							}
 							return flag;
 						}
 					});
 					
 					 final TextView  pending_item_state = (TextView) ItemView.findViewById(R.id.pending_item_state);
 					 // Types 1, 2 and 3 show no state label.
 					 if((intent.getExtras().getInt("Type") == 1)|| 
 							 (intent.getExtras().getInt("Type") == 2)|| 
 							 (intent.getExtras().getInt("Type") == 3	)){
 						 pending_item_state.setVisibility(View.GONE);
 					 }
 					 TextView  pending_item_name = (TextView) ItemView.findViewById(R.id.pending_item_name);
 					 TextView  pending_item_time = (TextView) ItemView.findViewById(R.id.pending_item_time);
 					 ImageView FileLayout = (ImageView)ItemView.findViewById(R.id.pending_item_attachment);
 					 final TextView  pending_item_Open = (TextView)ItemView.findViewById(R.id.pending_item_Open);
 					 // After this block, IsOpen holds the value to send on the next toggle: a
 					 // server plan_statues of 0 gives the label "开启" and sets IsOpen to 1. The
 					 // state text chosen further down reads this flipped value, so 0 from the
 					 // server shows "已停止".
 					 if(intent.getExtras().getInt("Type") == 6){//圈子展开开关
 						if(IsOpen[i]== 0){
 							pending_item_Open.setText("开启");
 							IsOpen[i] = 1;
 						}else{
 							pending_item_Open.setText("停止");
 							IsOpen[i] = 0;
 						}
 						if(pending_item_Open.getText().toString().equals("开启")){
 							pending_item_Open.setBackgroundResource(R.drawable.complete);//切换按钮背景
 						}else{
 							pending_item_Open.setBackgroundResource(R.drawable.dalay);//切换按钮背景
 						}
 						// is_later "1" marks an expired row: its toggle is hidden and its state
 						// text becomes "已过期".
 						if(jsonObj.getString("is_later").equals("1")){
 							pending_item_Open.setVisibility(View.GONE);
 						}else{
 							pending_item_Open.setVisibility(View.VISIBLE);
 						}
 						pendingImage_head.setBackgroundDrawable(userData.GetHead());
 						FileLayout.setVisibility(View.GONE);
							pending_item_Open.setOnTouchListener(new View.OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									boolean flag = false;
									if(event.getAction() == MotionEvent.ACTION_DOWN){
										// The request runs on a worker thread; its reply changes the row on the UI thread.
										// The value is read at the touch, so a second touch before the reply sends the same one.
										final int statues = IsOpen[postion];
										new Thread(){
											public void run(){
												try {
													final JSONObject JsonOBJ = infaceSytanex.CircleIsOpen(userData.GetCompanyID(), userData.GetAccount(), jsonObj.getString("plan_id"), statues);
													runOnUiThread(new Runnable(){
														public void run(){
															try {
																if(JsonOBJ != null){
																	if (JsonOBJ.getString("code").equals("0")) {
																		// On code "0" the row flips: sending 0 sets IsOpen
																		// to 1, the button to "开启" and the state to "已停止",
																		// and sending 1 does the reverse. Code "11" shows an
																		// error toast, and other codes change nothing.
																		if(statues== 0){
																			IsOpen[postion] = 1;

																			pending_item_Open.setText("开启");
																			pending_item_state.setText("已停止");
																		}else{
																			IsOpen[postion] = 0;

																			pending_item_Open.setText("停止");
																			pending_item_state.setText("进行中");
																		}
																		if(pending_item_Open.getText().toString().equals("开启")){
																			pending_item_Open.setBackgroundResource(R.drawable.complete);//切换按钮背景
																		}else{
																			pending_item_Open.setBackgroundResource(R.drawable.dalay);//切换按钮背景
																		}
																		if(pending_item_state.getText().toString().equals("已停止")){
																			pending_item_state.setBackgroundResource(R.drawable.dalay);//标签背景
																		}else
																			pending_item_state.setBackgroundResource(R.drawable.doing);//标签背景
																	}else if (JsonOBJ.getString("code").equals("11")) {
																		Toast.makeText(GetContext(), getResources().getString(R.string.error)
																				,  2400).show();
																	}
																}else {
																	Toast.makeText(EventInforActivity.this,
																			"数据获取失败，请稍后再试",2400).show();
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													});
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}.start();

										flag = true;
									}else if(event.getAction() == MotionEvent.ACTION_UP){
										// Only the text colour changes on ACTION_UP, because the
										// request was already sent on ACTION_DOWN.
										pending_item_Open.setTextColor(GetContext().getResources().getColor(R.color.white));
										flag = true;
									}
									return flag;
								}
							});
	 					 // Type 6 rows show the signed-in account as the name instead of a name
	 					 // from the reply.
	 					 pending_item_name.setText(userData.GetAccount());
 					 }else{
 						pending_item_Open.setVisibility(View.GONE);
 						// A plan_file of "0" means no attachment, so the attachment icon is
 						// hidden; any other value shows it.
 						if (jsonObj.getString("plan_file").equals("0")) {
 							FileLayout.setVisibility(View.GONE);
 						}else {
 	 						FileLayout.setVisibility(View.VISIBLE);
 	 					}
 						String imagepath = "http://portal.example"
								+ jsonObj.getString("user_photo");
						// The cached file name comes from the "filename" entry that
						// getFileNameByPath returns for the avatar URL.
						String basepath = CommonUtil.getFilePath("/OfficeApp/head", EventInforActivity.this)+"/";
						Map<String, String> map2 = CommonUtil.getFileNameByPath(imagepath);
						String picpath = basepath+map2.get("filename");
						// The avatar is cached under /OfficeApp/head by its file name. On a miss
						// it is downloaded in the background and then shown from the saved file,
						// so the next build finds the file too.
						if (CommonUtil.hasFile(picpath) != null) {
							pendingImage_head.setBackgroundDrawable(CommonUtil
									.getImageDrawable(picpath));
						} else {
							// 根据图片路径下载图片
							new Thread() {
								public void run() {
									try {
										CommonUtil.downFileByUrl(imagepath,
												basepath);
									} catch (Exception e) {
										throw new RuntimeException(e);
									}
									CommonUtil.showSavedImage(pendingImage_head, picpath);
								}
								}.start();
							}
						pending_item_name.setText(jsonObj.getString("plan_addusername"));
 						
 					 }
 					pending_item_title.setText(jsonObj.getString("plan_title"));
 					// Types 1, 2 and 6 repeat the title as content. Other types show plan_content
 					// with its HTML markup turned into plain text.
 					if(type ==2||type ==6||type ==1){
	 					pending_item_content.setText(jsonObj.getString("plan_title"));
 					}else {
	 					String content = Html.fromHtml(jsonObj.getString("plan_content")).toString();
						pending_item_content.setText(content);
 					}
 					
 					// Type 6 state text comes from is_later and IsOpen rather than from
 					// plan_statues, which other types show as it is.
 					if(type == 6){
 						if(jsonObj.getString("is_later").equals("0")){
							if(IsOpen[i] == 0){
								pending_item_state.setText("进行中");
							}else{
								pending_item_state.setText("已停止");
							}
						}else{
							pending_item_state.setText("已过期");
						}
 					}else {
 						pending_item_state.setText(jsonObj.getString("plan_statues"));
 					}
					// The label background is chosen by the state text, and order matters: any
					// text containing "中" takes the doing background before the complete checks
					// run. "已停止" gets the delay background, and unmatched text falls through to
					// requesting.
					String state = pending_item_state.getText().toString();
					if(state.equals("进行中") || state.equals("申请取消中")
							|| state.equals("申请延迟中")|| state.equals("申请转移中") 
							||state.contains("中")){
						pending_item_state.setBackgroundResource(R.drawable.doing);//标签背景
					}else if(state.equals("已完成") || state.equals("已转移") 
							|| state.equals("已取消") || state.equals("转移成功") ||
							state.equals("已评估")||state.equals("已下发")||
							state.equals("已处理") ||state.equals("审核通过") || 
							state.contains("成功")||state.contains("完成")){
						pending_item_state.setBackgroundResource(R.drawable.complete);//标签背景
					}else if(state.equals("延迟未通过") || state.equals("取消不通过")
							|| state.equals("审核未通过")||state.equals("转移不通过")
							|| state.equals("已停止")|| state.contains("不同意")){
						pending_item_state.setBackgroundResource(R.drawable.dalay);//标签背景
					}else{
						pending_item_state.setBackgroundResource(R.drawable.requesting);//标签背景
					}
					pending_item_time.setText(jsonObj.getString("plan_addtime"));
					
					// Rows are appended in reply order below any rows from earlier pages.
					LinearView.addView(ItemView);//add to list
 				} else {
					Toast.makeText(this, "数据获取失败，请稍后再试",
							2400).show();
				}
 			} catch (JSONException e) { 
				e.printStackTrace();
				System.out.println("------------异常");
			}
		}
		
	}
	protected void InitJson() {
		JSONObject jsonO ;
		try {
			// jsonArray is cleared before parsing. A reply that does not parse, or has no "data",
			// leaves it null, which uiHandler treats as an empty page.
			jsonArray = null;
			jsonO = new JSONObject(jsonStr);
			// getString converts the "data" value to text, so the array parses whether the reply
			// holds it as an array or as a string.
			jsonArray = new JSONArray(jsonO.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void onRestart(){	
		super.onRestart();
		jsonStr = "";
		// Returning to this screen reloads from the first page and drops the appended pages, so the
		// next-page button is shown again until that page proves to be the last. The scroll view is
		// shown again because the offline path in Init hides it.
		index = 1;
		total = 5;
		LinearView.removeAllViews();
		next_button.setVisibility(View.VISIBLE);
		this.Init();
		
		scrollView.setVisibility(View.VISIBLE);
	}
	/**
	 * Returns the activity itself, which the listeners and the worker thread use as the Context
	 * for intents, dialogs and toasts.
	 */
	protected Context GetContext() {
		return this;
	}
	/**
	 * The back key finishes the activity and is still passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
