/*
 * Shows the detail of one recurring work plan and lets the user start or stop it. initWedget binds
 * the views and starts a background thread that fetches the plan named by the "plan_ID" intent
 * extra. The result comes back to uiHandler as a message code: message 0 runs IntData to parse the
 * reply into jsonObj, then SetData to fill the views. The start/stop button runs a second thread
 * whose outcome arrives as message 1 or 2. isOpen carries the plan's current state between
 * SetData, that thread and the handler.
 */
package com.sytanex.oa.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.ExitApplication;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CircleWorkDetailActivity extends BaseActivity{
	
	private ImageView mem_pic_circle;
	
	/**
	 * Holds the reply to the start/stop request, kept apart from jsonObj, which holds the plan
	 * data and is not declared in this class.
	 */
	private JSONObject JsonObJ = null;
	
	private TextView circle_Title, circle_originator, circle_start, circle_stop, circle_content,circle_state,circle_button;
	private FocuseTextView circle_time, circle_receiver, circle_duplicator;

	private LinearLayout circle_duplicatorLayout;
	
	/**
	 * 0 means the plan is stopped and any other value means running. SetData sets it from
	 * plan_statues, and message 1 flips it after a successful toggle.
	 */
	private int isOpen = 0;
	
	/**
	 * Kept so both worker threads can read the "plan_ID" extra.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_work);
		ExitApplication.add(this);
		intent = getIntent();      
		initWedget();
	}
	
	protected void initWedget() {
		mem_pic_circle = (ImageView) findViewById(R.id.mem_pic_circle);
		
		LeftBtn = (ImageView) findViewById(R.id.circle_back_button);
		RightBtn = (ImageView) findViewById(R.id.circle_building_button);
 
		circle_Title = (TextView) findViewById(R.id.circle_work_caption);
		
		circle_originator = (TextView) findViewById(R.id.circle_work_originator);
		circle_start = (TextView) findViewById(R.id.circle_work_originated_stime);
		circle_stop = (TextView) findViewById(R.id.circle_work_originated_etime);
		circle_time = (FocuseTextView) findViewById(R.id.circle_recycle_time);
		circle_receiver = (FocuseTextView) findViewById(R.id.circle_work_receiver);
		
		circle_duplicatorLayout = (LinearLayout) findViewById(R.id.circle_work_duplicatorLayout);
		circle_duplicator = (FocuseTextView) findViewById(R.id.circle_work_duplicator);
		
		circle_content = (TextView) findViewById(R.id.circle_work_content);
		
		circle_state = (TextView) findViewById(R.id.circle_work_state);
		
		circle_button = (TextView) findViewById(R.id.Isopnetext);
		
		LeftBtn.setOnClickListener(new BackClick());
		RightBtn.setOnClickListener(new BuildingClick());
		circle_button.setOnClickListener(new CircleControlClick());
		
		// The dialog is shown before the network check, so the offline branch also calls Delete()
		// before its toast.
		progressDialog = ProgressDialog.show(GetContext(),
				getString(R.string.str_dialog_title),
				getString(R.string.str_dialog_body), true);
		progressDialog.setCanceledOnTouchOutside(false);
		if (isNetworkConnected()) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread. Message 0 is posted when a response string
					// arrived, message 3 when none did.
					jsonStr = infaceSytanex
					.CircleInfor(userData.GetCompanyID(),
							userData.GetAccount(),intent.getStringExtra("plan_ID"));
					if (jsonStr != null) {
						uiHandler.sendEmptyMessage(0);
					} else {
						uiHandler.sendEmptyMessage(3);
					}
				}
			});
			thread.start();
		} else {
			Delete();
			Toast.makeText(GetContext(), getString(R.string.no_net),
					2400).show();
		}
	}
	
	/**
	 * Copies the fields of jsonObj into the views and is only called from message 0, after IntData
	 * returned "0". A missing key throws JSONException, which is logged; views not yet filled keep
	 * their previous text.
	 */
	private void SetData(){
		try {
			if(jsonObj != null){
				circle_Title.setText(jsonObj.getString("plan_title"));
				circle_originator.setText(jsonObj.getString("addName"));
				circle_start.setText(jsonObj.getString("plan_stime"));
				circle_stop.setText(jsonObj.getString("plan_etime"));
				circle_time.setText(jsonObj.getString("plan_weekinfo"));
				circle_receiver.setText(jsonObj.getString("exeName").trim());
				mem_pic_circle.setBackgroundDrawable(userData.GetHead());
				System.out.println("jsonObj================>"+jsonObj.toString());
				// An empty copyName hides the whole duplicator row rather than showing a blank
				// value.
				if(jsonObj.getString("copyName").equals("")){
					circle_duplicatorLayout.setVisibility(View.GONE);
				}else{
					circle_duplicator.setText(jsonObj.getString("copyName"));
				}
				circle_content.setText(Html.fromHtml(jsonObj.getString("plan_content")));	
				// Expiry (is_later "1") takes precedence over plan_statues. Otherwise status "0"
				// gives the stopped label and any other status gives the running label.
				circle_state.setText(jsonObj.getString("is_later").equals("1")?"已过期":(jsonObj.getString("plan_statues").equals("0")?"已停止":"进行中"));
				// The button offers the opposite action, so a stopped plan (status "0") shows the
				// start label.
				circle_button.setText(jsonObj.getString("plan_statues").equals("0")?"开启":"停止");
				
				if(circle_button.getText().equals("开启")){
					circle_button.setBackgroundResource(R.drawable.complete);
				}else{
					circle_button.setBackgroundResource(R.drawable.dalay);
				}
				
				// 任务状态
				String state = circle_state.getText().toString();
				// 进行中
				if (state.equals("进行中") || state.equals("申请取消中")
						|| state.equals("申请延迟中") || state.equals("申请转移中")
						|| state.contains("中")) {
					circle_state.setBackgroundResource(R.drawable.doing);
				}
				// 成功（审核通过）
				else if (state.equals("已完成") || state.equals("已转移")
						|| state.equals("已取消") || state.equals("转移成功")
						|| state.equals("已评估") || state.equals("已下发")
						|| state.equals("已处理") || state.equals("审核通过")
						|| state.equals("成功") || state.contains("完成")) {
					circle_state.setBackgroundResource(R.drawable.complete);
				}
				// 未通过或已停止
				else if (state.equals("延迟未通过") || state.equals("取消不通过")
						|| state.equals("审核未通过") || state.equals("转移不通过")
						|| state.equals("已停止") || state.contains("不同意")) {
					circle_state.setBackgroundResource(R.drawable.dalay);
				}
				else {
					circle_state.setBackgroundResource(R.drawable.requesting);
				}
				
				// Lets the toggle thread know which state to request. A status such as "2" counts
				// as running.
				isOpen = Integer.parseInt(jsonObj.getString("plan_statues"));
				
				// 过期不显示停止按钮
				if(jsonObj.getString("is_later").equals("1")){
					circle_button.setVisibility(View. GONE);
				}
				
				
			}else{
				Toast.makeText(this, "数据获取失败，请稍后再试",2400).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses jsonStr. When the code is "0" it stores the "data" object in jsonObj and returns "0".
	 * Any other code returns "27" and leaves jsonObj unchanged, and a parse failure returns the
	 * empty string. Message 0 treats every value other than "0" as plan not found.
	 */
	private String IntData() {
		String Intdata = "";
		JSONObject obj;
		try {
			obj = new JSONObject(jsonStr);
			String code = obj.getString("code");
			if(code.equals("0")){
				if (jsonObj != null) {
					jsonObj = null;
				}
				jsonObj = obj.getJSONObject("data");
				Intdata = "0";
			}else{
				Intdata = "27";
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Intdata;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets RESULT_OK before finishing, whereas BackClick finishes without setting
		// a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class BackClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/**
	 * Requests the opposite state: with isOpen 0 the thread sends 1, otherwise it sends 0.
	 */
	private class CircleControlClick implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (isNetworkConnected()) {
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JsonObJ = infaceSytanex
							.CircleIsOpen(userData.GetCompanyID(),
									userData.GetAccount(),intent.getStringExtra("plan_ID"),
									isOpen==0?1:0);                                             
							// No reply counts as a failure. A JSONException here means no
							// message is posted.
							if(JsonObJ != null && JsonObJ.getString("code").equals("0")){
								uiHandler.sendEmptyMessage(1);
							}else{
								uiHandler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			} else {
				Delete();
				Toast.makeText(GetContext(), getString(R.string.no_net),
						2400).show();
			}
		}
		
		
		
	}

	private class BuildingClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Starts BuildCircleActivity with no extras.
			Intent buildIntent = new Intent(GetContext(),BuildCircleActivity.class);
			startActivity(buildIntent);
		}
	}

	@Override
	protected Context GetContext() {
		return CircleWorkDetailActivity.this;
	}

	// UI更新
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 means the plan reply arrived, 1 the toggle succeeded, 2 the toggle
			// failed, and 3 the fetch returned nothing.
			switch (msg.what) {
			case 0:
				if(IntData().equals("0")){
					SetData();
					Delete();
				}else{
					Delete();
					Toast.makeText(GetContext(), "找不到该周期工作", 2400).show();
				}
				break;
			case 1:
				Delete();
				// isOpen was 0, so the plan has just been started: show the running state and
				// offer stop.
				if(isOpen == 0){
					isOpen = 1;
					circle_button.setText("停止");
					circle_state.setText("进行中");
					circle_button.setBackgroundResource(R.drawable.dalay);
					circle_state.setBackgroundResource(R.drawable.doing);
				}else{
					circle_button.setText("开启");
					circle_state.setText("已停止");
					isOpen = 0;
					circle_button.setBackgroundResource(R.drawable.complete);
					circle_state.setBackgroundResource(R.drawable.dalay);
				}       
				Toast.makeText(
						GetContext(),
						getString(R.string.succeed),
						2400).show();
				break;
				
			case 2:
				Delete();
				// isOpen is unchanged on failure, so 0 here names the start action that was
				// attempted.
				Toast.makeText(GetContext(), (isOpen==0?"开启":"停止")+"周期工作失败！", 2400).show();
				break;
			case 3:
				Delete();
				Toast.makeText(GetContext(), "数据获取失败，请稍后再试", 2400).show();
				break;
			}
		}
		
	};
}
