/*
 * Shows one employee's profile, either the signed-in user's own or another account passed in the
 * launching intent, and lets the user sign in for attendance with a location. On create and on
 * every restart it fetches the profile on a worker thread, parses it into jsonObj, and posts a
 * numbered message to uiHandler, which fills the views or shows an error on the main thread. The
 * static IsMyInfor flag picks the mode; being static, it is shared by every instance and keeps its
 * value between launches. Sign-in sends the address and coordinate fields held on the application
 * object, next to the application-wide LocationClient this screen configures, starts and stops.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.PushApplication;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInforActivity extends BaseActivity {
	/** 标示我的个人资料还是管理员个人资料:true我的，false为管理员*/
	public static Boolean IsMyInfor = true;
	protected Intent intent = null;
	/** 以唯一账号作为传输的值 */
	protected String Account = "";
	protected ImageView back_button, modify_button;
	/** 个人的头像 */
	protected ImageView headImg = null;
	/** 管理员标识 */
	protected ImageView adminImg = null;
	/** 登录状况 */
	protected ImageView stateImg = null;
	/** 冻结状况 */
	protected ImageView frozenedImg = null;
	/** 保证金 */
	protected ImageView depositImg = null;
	/** 员工签到的树型按钮 */
	protected ImageView signIn_button = null;
	/** 员工的全名 */
	protected TextView name = null;
	/** 账号 */
	protected TextView account = null;
	/** 职务 */
	protected TextView position = null;
	/** 部门 */
	protected TextView department = null;
	/** 手机 */
	protected TextView mobile = null;
	/** 邮箱　*/
	FocuseTextView email = null;
	/** 职责 */
	protected TextView duties = null;
	/** 员工的头像信息 */
	public static Drawable head = null;
	/** 是否为开放查询权限，如果为1的话不显示修改按钮 */
	protected String isEdit = "";

	/**
	 * Client instance owned by the application object, not by this activity, so it is configured
	 * here but outlives the screen.
	 */
	private LocationClient mLocClient;

	private Vibrator mVibrator01 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_data);

		ExitApplication.add(this);

		intent = this.getIntent();

		back_button = (ImageView) this.findViewById(R.id.member_data_Back);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.member_data_titleLayout);
		back_button.setOnClickListener(new BackClick());

		modify_button = (ImageView) this.findViewById(R.id.member_data_Modify);
		modify_button.setOnClickListener(new ModifyClick());

		TitleView=(TextView)findViewById(R.id.member_data_title);

		headImg = (ImageView) this.findViewById(R.id.member_icon);

		adminImg = (ImageView) this.findViewById(R.id.member_administrator);

		stateImg = (ImageView) this.findViewById(R.id.member_login_state);

		signIn_button = (ImageView) this.findViewById(R.id.member_attendance_button);
		signIn_button.setOnClickListener(new SignInOclick());

		frozenedImg = (ImageView) this.findViewById(R.id.member_account_frozened);

		depositImg = (ImageView) this.findViewById(R.id.member_account_deposit);

		name = (TextView) this.findViewById(R.id.member_name);

		account = (TextView) this.findViewById(R.id.member_in_department);

		position = (TextView) this.findViewById(R.id.member_job_position);

		department = (TextView) this.findViewById(R.id.member_job_department);

		mobile = (TextView) this.findViewById(R.id.member_mobile);

		email = (FocuseTextView) this.findViewById(R.id.member_email);

		duties = (TextView) this.findViewById(R.id.member_duties);  

		// The vibrator reference is also handed to the application object, so code holding the
		// application can reach it.
		mLocClient = ((PushApplication)getApplication()).mLocationClient;
		mVibrator01 = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		((PushApplication)getApplication()).mVibrator01 = mVibrator01;

		// Options are applied before start so the first location request already uses them.
		setLocationOption();
		mLocClient.start();

		// Own-profile mode shows the admin badge only for a root user and loads the session's own
		// account.
		if (IsMyInfor) {
			//左上角标题修改
			TitleView.setText("我的资料");
			TitleView.setTextColor(getResources().getColor(R.color.white));
			if(userData.GetRoot() != true){
				adminImg.setVisibility(View.GONE);
			}
			Account = userData.GetAccount();
		} else {
			// This branch needs the launching intent to carry the string extras ismanage and
			// account. For a non-manager the sign-in button stays visible only when the viewed
			// account is the user's own.
			if (intent.getExtras().getString("ismanage").equals("0")) {
				adminImg.setVisibility(View.GONE);
				if (!userData.GetAccount().equals(intent.getExtras().getString("account")))
					signIn_button.setVisibility(View.GONE);
			}
			if(isEdit.equals("1")){
				modify_button.setVisibility(View.INVISIBLE);
			}
			Account = intent.getExtras().getString("account");
			modify_button.setVisibility(View.INVISIBLE);
		}

		// The dialog is shown before the network check, so every outcome, including message 2 for
		// no network, has a dialog for Delete() in the handler to close.
		progressDialog = ProgressDialog.show(GetContext(),getString(R.string.str_dialog_title),getString(R.string.str_dialog_body),true);
		progressDialog.setCanceledOnTouchOutside(false);
		if (isNetworkConnected()) { 			
			thread = new Thread(new Runnable() {
				public void run() {   
					jsonStr = infaceSytanex.MyInforData(Account,userData.GetCompanyID());
					// An empty reply or the reply "11" counts as no data and yields message 1. Any
					// other reply is parsed and yields message 0 even if parsing failed, and
					// InitData then handles a null jsonObj.
					if(jsonStr.equals("") || jsonStr.equals("11")){
						uiHandler.sendEmptyMessage(1);
					} else{
						InitJson();
						uiHandler.sendEmptyMessage(0);
					}
				}
			});
			thread.start();
		} else {
			uiHandler.sendEmptyMessage(2);
		}
	}

	private void InitData(){
		try {
			if(jsonObj != null){
				// The server gives a relative photo path. The local cache file takes the file name
				// from that URL, so a cached photo is reused and a missing one is downloaded, saved
				// and then shown.
				final String imagepath = "http://oa.company.example"+jsonObj.getString("userPhoto");
				// The cache folder is resolved through CommonUtil, and the cached file name is the
				// filename entry that CommonUtil.getFileNameByPath returns for the full photo URL.
				final String basepath = CommonUtil.getFilePath("/Sytanex/head",MyInforActivity.this)+"/";
				Map<String,String> fileNameMap = CommonUtil.getFileNameByPath(imagepath);
				String picpath = basepath+fileNameMap.get("filename");
				if((CommonUtil.hasFile(picpath))!=null){
					head = CommonUtil.getImageDrawable(picpath);
					headImg.setBackgroundDrawable(CommonUtil.getImageDrawable(picpath));
				}else{
					// The photo is downloaded once, off the main thread, and shown from the saved file.
					head = null;
					new Thread(){
						@Override
						public void run() {
							try{
								CommonUtil.downFileByUrl(imagepath, basepath);
							}catch (Exception e) {
								throw new RuntimeException(e); 
							}
							// The file is checked again after the download, and the drawable is
							// applied through headImg.post so the view is changed on the main
							// thread.
							if(CommonUtil.hasFile(picpath)!=null){
								final Drawable drawable = CommonUtil.getImageDrawable(picpath);
								headImg.post(new Runnable() {
									public void run() {
										head = drawable;
										headImg.setBackgroundDrawable(head);
									}
								});
							}
						}
					}.start();
				}

				// On the download path head is still null here, so the old picture is cleared
				// until the download finishes. On the cache path this repeats the drawable already
				// set.
				headImg.setBackgroundDrawable(head);
				account.setText(jsonObj.getString("userId"));
				name.setText(jsonObj.getString("userName"));
				department.setText(jsonObj.getString("userGroupName"));
				position.setText(jsonObj.getString("userPos"));
				mobile.setText(jsonObj.getString("userPhone"));
				email.setText(jsonObj.getString("userEmail"));
				duties.setText(jsonObj.getString("userPosInfo"));
				// Status codes 0 to 4 map to working, out, travel, leave and furlough images; for
				// example "2" shows the travel image. Any other number leaves stateImg as it was.
				switch (Integer.parseInt(jsonObj.getString("userStatus"))) {
				case 0:
					stateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_working));
					break;
				case 1:
					stateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_out));
					break;
				case 2:
					stateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_travel));
					break;
				case 3:
					stateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_leave));
					break;
				case 4:
					stateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_furlongh));
					break;
				}
				// These checks only turn the frozen and deposit badges on; nothing here hides them
				// again.
				if(Integer.parseInt(jsonObj.getString("userDj")) == 1){
					//1表示冻结
					frozenedImg.setVisibility(View.VISIBLE);
				}
				if(Integer.parseInt(jsonObj.getString("userTg")) == 1){
					//1表示有保证金
					depositImg.setVisibility(View.VISIBLE);
				}
			} else{
				Toast.makeText(this,"数据获取失败，请稍后再试。",Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 设置相关参数
	 */
	private void setLocationOption(){
		// Builds a fresh option object on each call, so settings from an earlier call do not carry
		// over.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms
		option.disableCache(true);//禁止启用缓存定位
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiDistance(1000); //poi查询距离
		option.setAddrType("all"); //返回地址信息
		mLocClient.setLocOption(option);
		option.setPoiExtraInfo(true); //是否需要POI信息
		// 获取WIFI状态
		boolean isWifiConnected;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Priority follows the current Wi-Fi state: connected gives 2 (network first), anything
		// else gives 1 (GPS first).
		isWifiConnected = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
		if (isWifiConnected) {
			option.setPriority(2); // 设置网络优先级
		}else {
			option.setPriority(1); // 设置GPS优先级
		}
		option.setPoiNumber(10); //最多返回POI个数
		option.disableCache(true); //禁止启用缓存定位
		// Applied a second time so the POI info, priority and POI count set after the first
		// setLocOption also take effect.
		mLocClient.setLocOption(option);
	}
	@Override
	public void onDestroy() {
		// Stops the shared client, then blanks the application's address and coordinate fields, so
		// a later sign-in sends empty values until they are filled again.
		mLocClient.stop(); 
		((PushApplication)getApplication()).madress = "";
		((PushApplication)getApplication()).mlat = "";
		((PushApplication)getApplication()).mlon = "";
		((PushApplication)getApplication()).mradius = "";
		super.onDestroy();
	}

	protected class BackClick implements View.OnClickListener {
		public void onClick(View v) {
			// The caller treats leaving by this button as success.
			setResult(RESULT_OK, getIntent());
			finish();
			// Reset after finish so the next launch defaults to own-profile mode unless IsMyInfor
			// is set to false first.
			IsMyInfor = true;
		}
	}

	//员工数据修改按钮点击事件处理
	protected class ModifyClick implements View.OnClickListener {
		public void onClick(View v) {
			//判断当前为个人资料还是管理员，还是员工资料,不同的页面调转不同的修改页面
			Log.d("yyy", "==========isMyInfor = "+IsMyInfor);
			Log.d("yyy", "==========Account = "+Account);
			Log.d("yyy", "==========userData.GetAccount() = "+userData.GetAccount());
			// The editors need the loaded profile.
			if (jsonObj == null) {
				Toast.makeText(GetContext(),"数据获取失败，请稍后再试。",Toast.LENGTH_LONG).show();
				return;
			}
			// The user's own account goes to the member editor even when it was opened in the
			// other mode. Other accounts go to the manager editor, which alone receives the
			// account extra. Both editors get the text currently on screen plus the raw userStatus
			// code.
			if (IsMyInfor == true || Account.equals(userData.GetAccount())) {
				Log.d("yyy", "===============> ");
				//我的资料和员工资料
				Intent intent = new Intent(GetContext(), MemberDataModifyActivity.class);

				intent.putExtra("name", name.getText().toString());
				try {
					intent.putExtra("userStatus", jsonObj.getString("userStatus"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("mobile", mobile.getText().toString());
				intent.putExtra("email", email.getText().toString());
				intent.putExtra("department", department.getText().toString());
				intent.putExtra("position", position.getText().toString());
				intent.putExtra("duties", duties.getText().toString());

				startActivity(intent);
			} else {
				Log.d("yyy", "----------------> ");
				//管理员资料
				Intent intent = new Intent(GetContext(), ManagerModifyActivity.class);

				intent.putExtra("account", Account);
				intent.putExtra("name", name.getText().toString());
				try {
					intent.putExtra("userStatus", jsonObj.getString("userStatus"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("mobile", mobile.getText().toString());
				intent.putExtra("email", email.getText().toString());
				intent.putExtra("department", department.getText().toString());
				intent.putExtra("position", position.getText().toString());
				intent.putExtra("duties", duties.getText().toString());
				startActivity(intent);
			}	
		}

	}

	//点击签到事件处理
	protected class SignInOclick implements View.OnClickListener {
		public void onClick(View v) {
			// A fresh fix is requested only while the client runs. The worker thread below still
			// reads whatever the application fields hold when it runs, which may be an older fix.
			if (mLocClient != null && mLocClient.isStarted()) { 
				setLocationOption();
				mLocClient.requestLocation();
			}
			progressDialog = ProgressDialog.show(GetContext(),
					getString(R.string.str_dialog_title),
					getString(R.string.str_dialog_body), true);
			progressDialog.setCanceledOnTouchOutside(false);
			if (isNetworkConnected()) {
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObj = infaceSytanex.SignIn(userData.GetCompanyID(),userData.GetAccount()
								,((PushApplication)getApplication()).mlon,
								((PushApplication)getApplication()).mlat,
								((PushApplication)getApplication()).mradius,
								((PushApplication)getApplication()).madress);
						try {
							// Reply codes map to messages: "0" success (3), "11" sign-in error
							// (4), "23" time notice (5). A null reply or any other code yields 2.
							// A reply without a code field throws JSONException, which is printed,
							// and no message is sent.
							if(jsonObj!=null && jsonObj.getString("code").equals("0"))
								uiHandler.sendEmptyMessage(3);
							else if(jsonObj!=null && jsonObj.getString("code").equals("11"))
								uiHandler.sendEmptyMessage(4);
							else if(jsonObj!=null&&jsonObj.getString("code").equals("23"))
								uiHandler.sendEmptyMessage(5);
							else
								uiHandler.sendEmptyMessage(2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			} else {
				uiHandler.sendEmptyMessage(2);
			}
		}

	}
	@Override
	public void onRestart() {
		super.onRestart();
		// Repeats the onCreate load, so changes made in an editor are shown on return to this
		// screen.
		progressDialog = ProgressDialog.show(GetContext(),getString(R.string.str_dialog_title),getString(R.string.str_dialog_body),true);
		progressDialog.setCanceledOnTouchOutside(false);
		if (isNetworkConnected()) {
			thread = new Thread(new Runnable() {
				public void run() {   
					jsonStr = infaceSytanex.MyInforData(Account,userData.GetCompanyID());
					if(jsonStr.equals("") || jsonStr.equals("11")){
						uiHandler.sendEmptyMessage(1);
					} else{
						InitJson();
						uiHandler.sendEmptyMessage(0);
					} 
				}
			});
			thread.start();
		} else {
			uiHandler.sendEmptyMessage(2);
		}	
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message codes: 0 profile loaded, 1 no profile data, 2 no network or failed sign-in,
			// 3 to 5 sign-in results. Every case calls Delete() before its toast.
			switch (msg.what) {
			case 0:   
				InitData();
				Delete();
				break;
			case 1:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.no_Infor), 2400)
				.show();
				break;
			case 2:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.no_net), 2400)
				.show();
				break;
			case 3:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.signIn_Sucess), 2400)
				.show();
				break;
			case 4:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.signIn_error), 2400)
				.show();
				break;
			case 5:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.signIn_time), 2400)
				.show();
				break;
			default:
				break;
			}
		}
	};


	/* ************************************************
	 * Activity 公共的函数
	 **************************************************/

	private void InitJson() {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// Only code "0" replaces jsonObj, taken from the data field's string. Any other code,
			// or a parse failure, leaves the previous jsonObj in place.
			if(obj.getString("code").equals("0")){
				jsonObj = new JSONObject(obj.getString("data"));
			}

			// This runs on the loading thread, so the toast is shown from the main thread.
			if(jsonObj == null){
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MyInforActivity.this,"数据获取失败，请稍后再试。",Toast.LENGTH_LONG).show();
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Context GetContext() {
		// Lets inner listener classes and the base class use this activity as the Context for
		// dialogs, toasts and intents.
		return MyInforActivity.this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Exit runs first for the back key, and the event still reaches super.onKeyDown.
			Exit(GetContext()); 
		}
		return super.onKeyDown(keyCode, event);
	}
}
