/*
 * An edit screen for one member's profile, identified by the "account" extra: it fills the form
 * from the launching Intent's extras, lets the user pick a work status from a popup list, checks
 * the input, and sends the changes from a background thread. The worker stores the reply in
 * jsonObj and posts message 0 to uiHandler, which reads the reply on the main thread. now_start
 * holds the chosen status index as a string, and flag blocks the popup until the first window
 * focus has captured the window attributes.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class ManagerModifyActivity extends BaseActivity {
	private Intent mainIntent;
	/**
	 * now_start starts as the "userStatus" extra, changes when a popup row is picked, and is the
	 * status value sent on commit.
	 */
	private String now_start, account;
	private ImageView manager_back, manager_commit, manager_workstate;
	private EditText manager_name, manager_cellphone, manager_telephone,
			manager_email, manager_duty, manager_position;
	private TextView manager_department;
	/**
	 * Set to true once window and wl are captured in onWindowFocusChanged; LoginStateClick and
	 * dismiss rely on those two fields.
	 */
	private boolean flag = false;
	private Window window;
	private PopupWindow selectPopupWindow;
	/**
	 * Never assigned in this class, so it stays 0 and the popup opens at vertical offset 0.
	 */
	private int phigh;
	private int pwidth;
	private WindowManager.LayoutParams wl;
	private Handler handler;
	private ListView listView;
	private OptionsAdapter optionsAdapter;
	/**
	 * Indexed by status number 0–4; both the popup rows and the status icon use this one array, so
	 * a row position equals a status value.
	 */
	private int[] images = { R.drawable.login_state_working,
			R.drawable.login_state_out, R.drawable.login_state_travel,
			R.drawable.login_state_leave, R.drawable.login_state_furlongh };
	private LinearLayout parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_data_modify);
		System.out.println("管理员");
		ExitApplication.add(this);
		mainIntent = getIntent();
		account = mainIntent.getStringExtra("account");
		now_start = mainIntent.getStringExtra("userStatus");
		initWedgets();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The loop body runs once, because flag becomes true inside it. It captures the window
		// attributes and rebuilds the widgets and popup from the extras.
		while (!flag) {
			window = getWindow();
			wl = window.getAttributes();
			initWedgets();
			flag = true;
		}
		// Each time the window regains focus, for example after the popup closes, dismiss()
		// restores full opacity and clears keep-screen-on.
		if (hasFocus) {
			dismiss();
		}
	}

	@Override
	protected Context GetContext() {
		return ManagerModifyActivity.this;
	}

	private class BackClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Returns RESULT_OK and the original Intent even when nothing was saved.
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	private class CommitClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in order and the first failure shows its toast and stops. Mobile, email
			// and telephone are checked only when non-empty. The emptiness test trims the name,
			// but the length test uses the untrimmed text.
			if (manager_name.getText().toString().trim().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_username),
						2400).show();
			} else if (!manager_name.getText().toString().equals("") && !isString(manager_name
					.getText().toString())) {
				Toast.makeText(GetContext(), "名字不能超过4个汉字或8个字符!", 2400).show();
			} else if (!manager_cellphone.getText().toString().equals("") && !isMobileNO(manager_cellphone
					.getText().toString())) {
				Toast.makeText(GetContext(), "手机号码输入有误!", 2400).show();
			} else if (!manager_email.getText().toString().equals("") && !isEmail(manager_email
					.getText().toString())) {
				Toast.makeText(GetContext(), "电子邮箱地址输入有误!", 2400).show();
			} else if (!manager_telephone.getText().toString().equals("") && !isTelNo(manager_telephone
					.getText().toString())) {// 电话号码
				Toast.makeText(GetContext(), getString(R.string.error_tel), 2400)
						.show();
			} else {

				// The fourth argument makes the dialog cancelable with Back, while the next line
				// stops a touch outside it from cancelling.
				progressDialog = ProgressDialog.show(GetContext(),
						getString(R.string.str_dialog_title),
						getString(R.string.str_dialog_body), true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				if (isNetworkConnected()) {
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs off the main thread and stores its reply in the shared jsonObj
							// field. The position and department fields are shown but never sent,
							// and now_start goes as the status.
							jsonObj = infaceSytanex.ChangeMemberInfo(
									userData.GetCompanyID(),
									userData.GetAccount(), account,
									manager_name.getText().toString(),
									now_start,
									manager_cellphone.getText().toString(),
									manager_telephone.getText().toString(),
									manager_email.getText().toString(),
									manager_duty.getText().toString());
							// Control goes back to the main thread here, because the reply
							// handling shows toasts and finishes the activity.
							uiHandler.sendEmptyMessage(0);
						}
					});
					thread.start();
				} else {
					Delete();
					Toast.makeText(GetContext(),
							getString(R.string.no_net), 2400).show();
				}
			}
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (jsonObj != null) {
						String code = jsonObj.getString("code");
						// Server code "0" is success, "11" means the user was not found, and "22"
						// means nothing changed. Only success closes the screen, and updates the
						// stored name when the edited member is the user; any other code shows the
						// failure message.
						if (code.equals("0")) {
							// The stored name is updated only when the member being edited is the
							// logged-in user.
							if (account.equals(userData.GetAccount()))
								userData.SetName(manager_name.getText().toString());
							Delete();
							Toast.makeText(GetContext(),
									R.string.succeed,
									2400).show();
							setResult(RESULT_OK, getIntent());
							finish();
						} else if (code.equals("11")) {
							Delete();
							Toast.makeText(GetContext(),
									"找不到要修改资料的用户!", 2400).show();
						} else if (code.equals("22")) {
							Delete();
							Toast.makeText(GetContext(),
									"资料无修改!", 2400).show();
						} else {
							Delete();
							Toast.makeText(ManagerModifyActivity.this,
									"数据获取失败，请稍后再试", 2400).show();
						}
					} else {
						Delete();
						Toast.makeText(ManagerModifyActivity.this,
								"数据获取失败，请稍后再试", 2400).show();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Delete();
					Toast.makeText(ManagerModifyActivity.this,
							"数据获取失败，请稍后再试", 2400).show();
				}
			default:
				break;
			}
		}
	};

	protected void initWedgets() {
		parent = (LinearLayout) findViewById(R.id.PopupWindow_linearLayout);
		// Must run before initPopuWindow, which sizes the popup with this width. The value is the
		// first entry from getPhoneScreenSize minus 40 pixels.
		pwidth = CommonUtil.getPhoneScreenSize(getWindowManager()).get(0) - 40;
		manager_back = (ImageView) findViewById(R.id.member_modify_back_icon);
		manager_back.setOnClickListener(new BackClick());
		manager_commit = (ImageView) findViewById(R.id.member_modify_commit);
		manager_commit.setOnClickListener(new CommitClick());
		manager_workstate = (ImageView) findViewById(R.id.member_modify_login_state);
		// The "userStatus" extra must be a decimal string from 0 to 4. Any other value fails in
		// parseInt or in the array index.
		manager_workstate.setBackgroundResource(images[Integer
				.parseInt(mainIntent.getStringExtra("userStatus"))]);
		manager_workstate.setOnClickListener(new LoginStateClick());
		manager_name = (EditText) findViewById(R.id.member_modify_name);
		manager_name.setText(mainIntent.getStringExtra("name"));
		manager_cellphone = (EditText) findViewById(R.id.member_modify_mobile);
		manager_cellphone.setText(mainIntent.getStringExtra("mobile"));
		manager_telephone = (EditText) findViewById(R.id.member_modify_telephone);
		manager_telephone.setText(mainIntent.getStringExtra("telephone"));
		manager_email = (EditText) findViewById(R.id.member_modify_email);
		manager_email.setText(mainIntent.getStringExtra("email"));
		manager_department = (TextView) findViewById(R.id.member_modify_job_department_);
		manager_department.setText(mainIntent.getStringExtra("department"));
		manager_position = (EditText) findViewById(R.id.member_modify_job_position_);
		manager_position.setText(mainIntent.getStringExtra("position"));
		manager_duty = (EditText) findViewById(R.id.member_modify_duties);
		manager_duty.setText(mainIntent.getStringExtra("duties"));
		initPopuWindow();
	}

	class LoginStateClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (flag) {
				popupWindwShowing();
				// While the popup is open, the activity window is dimmed to 60% opacity and kept
				// awake; dismiss() reverses both changes.
				wl.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				wl.alpha = 0.6f;
				window.setAttributes(wl);
			}
		}
	}

	public void popupWindwShowing() {
		selectPopupWindow.showAtLocation(parent, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, phigh);
	}

	public void dismiss() {
		selectPopupWindow.dismiss();
		wl.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		wl.alpha = 1.0f;
		window.setAttributes(wl);
	}

	protected void initPopuWindow() {
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.options, null);

		listView = (ListView) loginwindow.findViewById(R.id.list);
		// The adapter receives the same images array, so row positions match status indices.
		optionsAdapter = new OptionsAdapter(this.GetContext(), handler, images);
		listView.setAdapter(optionsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row position becomes the new status string, so the third row gives "2".
				now_start = position + "";
				manager_workstate.setBackgroundDrawable(getResources()
						.getDrawable(images[position]));
				dismiss();
			}
		});

		// The popup is focusable, so it takes input while it is open.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public boolean isEmail(String email) {
		String regex = "^[0-9a-z][a-z0-9\\._-]{1,}@[a-z0-9-]{1,}[a-z0-9]\\.[a-z\\.]{1,}[a-z]$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public boolean isMobileNO(String mobiles) {
		// Accepts 11 characters: a leading 1, one character from the class, then nine digits. For
		// example, "13812345678" passes.
		Pattern p = Pattern.compile("^1[3|4|5|8][0-9]\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public boolean isTelNo(String mobiles) {
		Pattern p = Pattern
				.compile("^(0[0-9]{2,3}\\-)?([1-9][0-9]{6,7})+(\\-[0-9]{1,4})?$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public boolean isString(String text) {
		int count = 0;
		// Counts characters in the CJK range U+4E00–U+9FA5.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher m = p.matcher(text);
		while (m.find()) {
			count++;
		}
		// The length limit is 8 minus the CJK count, so length plus count must stay at most 8. For
		// example, "张三ab" has count 2 and length 4, which is within 6, so it passes. Five or more
		// CJK characters always fail.
		switch (count) {
		case 0:
			if (text.length() > 8) {
				return false;
			} else {
				return true;
			}

		case 1:
			if (text.length() > 7) {
				return false;
			} else {
				return true;
			}
		case 2:
			if (text.length() > 6) {
				return false;
			} else {
				return true;
			}
		case 3:
			if (text.length() > 5) {
				return false;
			} else {
				return true;
			}
		case 4:
			if (text.length() > 4) {
				return false;
			} else {
				return true;
			}
		default:
			return false;
		}
	}
}
