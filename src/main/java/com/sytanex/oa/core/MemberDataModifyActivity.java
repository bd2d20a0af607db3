/*
 * Lets a user edit their member profile and send it to the server, including a work status chosen
 * from a popup list of five status icons. Widgets are set up on the first window focus, from
 * extras of the launching intent, and the status list's size and offset come from the measured
 * parent layout. Committing calls the server on a worker thread and passes the reply back to the
 * main thread through uiHandler, which reads the shared jsonObj. The screen dims while the list is
 * open and is restored on each later focus gain. Every exit returns RESULT_OK with the incoming
 * intent.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.adapter.OptionsAdapter;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class MemberDataModifyActivity extends BaseActivity {

	/**
	 * Set once the widgets are built; it guards against a second initialisation and stops status
	 * taps before the popup exists.
	 */
	private boolean flag = false;// init

	private LinearLayout parent;// 父容器
	private PopupWindow selectPopupWindow;// 弹出式菜单
	private ListView listView;

	private ImageView back_button;

	private Handler handler;

	private TextView modify_name;// 姓名
	private FocuseTextView modify_email;// Email
	private TextView modify_cellphone;// 电话
	private TextView modify_department;// 部门
	private TextView modify_position;// 职位
	private EditText modify_duty;// 职责
	private ImageView modify_workstate;// 登录状态
	
	private ImageView modify_commit;//确认修改的提交按钮

	private Intent mainIntent;// 启动本Activty的上级Intent

	private OptionsAdapter optionsAdapter;// 适配器

	/**
	 * Index into images of the chosen status, between 0 and 4; its decimal string is what gets
	 * sent on commit.
	 */
	private int now_start = 0;
	private int pwidth, pheight; // 要显示 PopupWindow的大小, 宽和高

	private int[] images = { R.drawable.login_state_working,
								R.drawable.login_state_out,
								R.drawable.login_state_travel,
								R.drawable.login_state_leave,
								R.drawable.login_state_furlongh };

	private EditText modify_department_;
	private EditText modify_position_;
	
	private Window window;
	private WindowManager.LayoutParams wl;
	
	private String login_state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_data_change);
		System.out.println("成员");
		ExitApplication.add(this);
		mainIntent = getIntent();
		// The "userStatus" extra must be a decimal string, or parseInt throws and the screen fails
		// to open.
		now_start = Integer.parseInt(mainIntent.getStringExtra("userStatus"));
	}

	@Override
	protected Context GetContext() {
		return MemberDataModifyActivity.this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Runs at most once, since flag is set inside the body. Setup waits for window focus
		// because only then is the layout measured, so parent.getHeight() is real rather than 0.
		while (!flag) {
			window = this.getWindow();
			wl = window.getAttributes();
			initWedgets();
			flag = true;
		}
		// Closing the focusable popup gives focus back to the window, so this restores full
		// brightness however the list was closed; initialisation above comes first so the popup
		// exists here.
		if (hasFocus) {
			dismiss();
		}
	}

	protected void initWedgets() {
		handler = new Handler();
		
		parent = (LinearLayout) findViewById(R.id.PopupWindow_linearLayout);
		modify_commit = (ImageView) findViewById(R.id.member_change_commit);
		modify_commit.setOnClickListener(new CommitClick());
		
		modify_workstate = (ImageView) findViewById(R.id.member_change_login_state);
		back_button = (ImageView) findViewById(R.id.member_change_back_icon);
		back_button.setOnClickListener(new BackClick());
		
		modify_name = (TextView) findViewById(R.id.member_change_name);
		modify_cellphone = (TextView) findViewById(R.id.member_change_mobile);
		modify_email = (FocuseTextView) findViewById(R.id.member_change_email);
		modify_department = (TextView) findViewById(R.id.member_change_job_department);
		modify_position = (TextView) findViewById(R.id.member_change_job_position);
		
		modify_duty = (EditText) findViewById(R.id.member_change_duties);
		
		// Popup width is the screen width (index 0 of the helper's list) less 40 px; the offset is
		// twice the parent's height plus 20, so a 60 px parent places the list 140 px below the
		// top.
		pwidth = CommonUtil.getPhoneScreenSize(getWindowManager()).get(0) - 40;
		pheight = 2 * parent.getHeight() + 20;
		Log.v("", pheight + " , " + parent.getHeight() + " , "
				+ parent.getScrollY());

		if (mainIntent != null) {
			// The status value indexes images directly, so it must be 0 to 4 or this throws
			// ArrayIndexOutOfBoundsException.
			modify_workstate.setBackgroundDrawable(getResources().getDrawable(
					images[Integer
							.parseInt(mainIntent.getStringExtra("userStatus"))]));
			modify_name.setText(mainIntent.getStringExtra("name"));
			modify_cellphone.setText(mainIntent.getStringExtra("mobile"));
			modify_email.setText(mainIntent.getStringExtra("email"));
			modify_department
					.setText(mainIntent.getStringExtra("department"));
			modify_position.setText(mainIntent.getStringExtra("position"));
			System.out.println("------>"+mainIntent.getStringExtra("duties"));
			modify_duty.setText(mainIntent.getStringExtra("duties"));
		}
		modify_workstate.setOnClickListener(new LoginStateClick());
		initPopuWindow();
	}

	class LoginStateClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (flag) {
				popupWindwShowing();
				// The screen is kept on and dimmed to alpha 0.6 while the status list is shown.
				wl.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				wl.alpha = 0.6f;
				window.setAttributes(wl);
			}
		}
	}
	
	protected class BackClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every way out returns RESULT_OK with the incoming intent, so the caller cannot
			// tell a save from a cancel.
			MemberDataModifyActivity.this.setResult(RESULT_OK,getIntent());
			MemberDataModifyActivity.this.finish();
		}
	}
	
	class CommitClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			progressDialog = ProgressDialog.show(GetContext(),
									getString(R.string.str_dialog_title),
									getString(R.string.str_dialog_body),
									true, true);
			progressDialog.setCanceledOnTouchOutside(false);
			
			// Name, mobile, email, duties and now_start are sent, with the account given twice and
			// one empty string; department and position are shown but not sent.
			if (isNetworkConnected()) {		//获取网络连接，处理耗时操作需要新开线程处理
				thread = new Thread(new Runnable() {
					public void run() {
						jsonObj = infaceSytanex.ChangeMemberInfo(userData.GetCompanyID(),
																userData.GetAccount(),
																userData.GetAccount(),
																modify_name.getText().toString(),
																now_start+"",
																modify_cellphone.getText().toString(),
																"",
																modify_email.getText().toString(),
																modify_duty.getText().toString());
						// The reply is left in jsonObj and only signalled here, because the dialog
						// and toasts must be handled on the main thread, where uiHandler was
						// created.
						uiHandler.sendEmptyMessage(0);
					}
				});
				
				thread.start();
			}else {
				Delete();
				Toast.makeText(GetContext(),
								getString(R.string.no_net),
								2400).show();
			}
		}
	}
	
	/**
	 * Codes "0" (saved, so the local name is updated and the screen closes), "11" (user not found)
	 * and "21" (nothing changed) get their own message; any other code, no reply or a reply
	 * without a code closes the dialog with the failure message.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String code;
			switch (msg.what) {
			case 0:
				try {
					if (jsonObj != null) {
						code = jsonObj.getString("code");
						if (code.equals("0")) {
							userData.SetName(modify_name.getText().toString());
							Delete();
							Toast.makeText(GetContext(),
											R.string.succeed,
											2400).show();
							MemberDataModifyActivity.this.setResult(RESULT_OK,getIntent());
							MemberDataModifyActivity.this.finish();
							
						}else if (code.equals("11")) {
							Delete();
							Toast.makeText(GetContext(),
											"找不到要修改资料的用户!",
											2400).show();
						}else if (code.equals("21")) {
							Delete();
							Toast.makeText(GetContext(),
											"资料无修改!",
											2400).show();
						}else {
							Delete();
							Toast.makeText(MemberDataModifyActivity.this, "数据获取失败，请稍后再试", 2400).show();
						}
					}else {
						Delete();
						Toast.makeText(MemberDataModifyActivity.this, "数据获取失败，请稍后再试", 2400).show();
					}
				
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Delete();
					Toast.makeText(MemberDataModifyActivity.this, "数据获取失败，请稍后再试", 2400).show();
				}
				
				break;
			}
		}

	};

	public void popupWindwShowing() {
		// 将selectPopupWindow显示在parent的顶部居中，并在Y方向上偏移pheight
		selectPopupWindow.showAtLocation(parent,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pheight);
	}

	public void dismiss() {
		// Undoes what LoginStateClick sets: clears keep-screen-on and sets alpha back to 1.0.
		selectPopupWindow.dismiss();
		wl.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		wl.alpha = 1.0f;
		window.setAttributes(wl);
	}

	protected void initPopuWindow() {
		// 找到布局文件
		View loginwindow = getLayoutInflater().inflate(R.layout.options, null);
		listView = (ListView) loginwindow.findViewById(R.id.list);

		optionsAdapter = new OptionsAdapter(GetContext(), handler, images);
		listView.setAdapter(optionsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing an entry changes only the local now_start and icon; nothing reaches the
				// server until commit.
				now_start = position;
				modify_workstate.setBackgroundDrawable(getResources()
						.getDrawable(images[position]));
				dismiss();
			}
		});

		// 初始化选择框
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// Without a background drawable, older Android versions do not close the popup on outside
		// touches, even with setOutsideTouchable(true).
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result and finishes, then still passes the key to the default handling.
			MemberDataModifyActivity.this.setResult(RESULT_OK,getIntent());
			MemberDataModifyActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

/**
 * 验证 Email
 */
	public boolean isEmail(String email) {
		String str = "^[0-9a-z][a-z0-9\\._-]{1,}@[a-z0-9-]{1,}[a-z0-9]\\.[a-z\\.]{1,}[a-z]$";

		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);

		return m.matches();
	}
	/**
	 * 验证手机号码
	 */
	public boolean isMobileNO(String mobiles) {
		// Wants exactly 11 digits beginning with 1, for example 13812345678.
		Pattern p = Pattern.compile("^1[3|4|5|8][0-9]\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 * 验证电话号码
	 */
	public boolean isTelNo(String tel){   
		// Optional area code of 0 plus 2 or 3 digits and a hyphen, a 7 or 8 digit number not
		// starting with 0, and an optional 1 to 4 digit extension after a hyphen, for example
		// 010-12345678-123.
		Pattern p = Pattern.compile("^(0[0-9]{2,3}\\-)?([1-9][0-9]{6,7})+(\\-[0-9]{1,4})?$");   
	    Matcher m = p.matcher(tel);   
	    return m.matches();   
	}  
	/**
	 * 验证字符串长度
	 */
	public boolean isString(String text){  
		int num = 0;
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");   
	    Matcher m = p.matcher(text);   
		while (m.find()) {
			num ++;
		}
		// For example "张三ab" has num 2 and length 4, within the limit of 6; five or more CJK
		// characters are always rejected.
		switch (num){
			case 0:
				if (text.length() > 8) {
					return false;
				}
				break;
			case 1:
				if (text.length() > 7) {
					return false;
				}
				break;
			case 2:
				if (text.length() > 6) {
					return false;
				}
				break;
			case 3:
				if (text.length() > 5) {
					return false;
				}
				break;
			case 4:
				if (text.length() > 4) {
					return false;
				}
				break;
			default:
				return false;
		}
		return true;
	}
}
