/*
 * Checks that account and password are not empty, then runs the login call on a worker thread and
 * signals uiHandler on the main thread. On success the reply's data fields go to the "SP"
 * preferences and to userData, the avatar download starts, and MainTabActivity replaces this
 * screen. jsonObj, thread, progressDialog and Delete() are inherited: the worker writes jsonObj
 * and the handler reads it. The account saved here is prefilled on the next start.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.http.InterfaceSytanex;
import com.sytanex.oa.util.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：成功后把用户信息存入SharedPreferences "SP"和userData，进入主界面
 */
public class LoginActivity extends BaseActivity {
	private EditText edit_UserName;
	private EditText edit_Password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		edit_UserName = (EditText) findViewById(R.id.edit_UserName);
		edit_Password = (EditText) findViewById(R.id.edit_Password);
		// Prefills the account saved by the last successful login; the field is empty on first
		// run.
		edit_UserName.setText(getSharedPreferences("SP", MODE_PRIVATE).getString("account", ""));
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new LoginClick());
	}

	@Override
	protected Context GetContext() {
		return LoginActivity.this;
	}

	class LoginClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the account is trimmed; the password is sent exactly as typed, spaces included.
			final String account = edit_UserName.getText().toString().trim();
			final String password = edit_Password.getText().toString();
			if (account.equals("")) {
				Toast.makeText(GetContext(), getString(R.string.userinfo_account_null), 2400).show();
				return;
			}
			if (password.equals("")) {
				Toast.makeText(GetContext(), getString(R.string.userinfo_pwd_null), 2400).show();
				return;
			}
			// The final true makes the dialog cancelable with Back, and the next line stops
			// touches outside it from closing it.
			progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title),
					getString(R.string.str_dialog_login), true, true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Without a network, Delete() is called at once and no request is made.
			if (isNetworkConnected()) {
				thread = new Thread(new Runnable() {
					public void run() {
						// A null result from Login is what the handler treats as no network. The
						// empty message 0 only signals that jsonObj is ready.
						jsonObj = infaceSytanex.Login(account, password, InterfaceSytanex.APP_VERSION);
						uiHandler.sendEmptyMessage(0);
					}
				});
				thread.start();
			} else {
				Delete();
				Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
			}
		}
	}

	/**
	 * code "0" 登录成功；其余的code为账号或密码错误；没有应答为网络不可用
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Delete() runs first for every outcome: success, failure, no reply, or an unreadable
			// reply.
			Delete();
			try {
				if (jsonObj == null) {
					Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
				} else if (jsonObj.getString("code").equals("0")) {
					SaveUser(jsonObj.getJSONObject("data"));
					PendingActivity.SetImID();
					startActivity(new Intent(GetContext(), MainTabActivity.class));
					// Finishing after the start removes the login screen, so Back from the main
					// tabs does not return to it.
					finish();
				} else {
					Toast.makeText(GetContext(), getString(R.string.userinfo_error), 2400).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(GetContext(), getString(R.string.userinfo_error), 2400).show();
			}
		}
	};

	/**
	 * 存入PendingActivity读取的各项；头像缓存在/Sytanex/head，后台下载
	 */
	private void SaveUser(JSONObject data) throws JSONException {
		// The photo field is appended to the fixed host. The local file name is whatever
		// CommonUtil.getFileNameByPath extracts from that URL, placed under /Sytanex/head.
		final String imagepath = "http://oa.example" + data.getString("photo");
		final String basepath = CommonUtil.getFilePath("/Sytanex/head", this) + "/";
		Map<String, String> fileNameMap = CommonUtil.getFileNameByPath(imagepath);
		SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
		// The head path is stored before the file exists. The download thread below fills it in
		// later, so a reader may find no file at first.
		editor.putString("head", basepath + fileNameMap.get("filename"));
		editor.putString("account", data.getString("number"));
		editor.putString("userName", data.getString("truename"));
		editor.putString("rootManage", data.getString("rootManage"));
		editor.putString("company", data.getString("company"));
		editor.putString("groupName", data.getString("groupname"));
		editor.putString("isManage", data.getString("isManage"));
		editor.putString("url", data.getString("url"));
		// commit writes synchronously, so the values are saved before MainTabActivity is started.
		editor.commit();
		// userData gets the same values so the running session can read them without the
		// preferences.
		userData.SetAccount(data.getString("number"));
		userData.SetName(data.getString("truename"));
		userData.SetRootManage(data.getString("rootManage"));
		userData.SetCompanyID(data.getString("company"));
		userData.SetGroupName(data.getString("groupname"));
		userData.SetRoot(data.getString("isManage"));
		userData.SetVersionUrl(data.getString("url"));
		// Download errors are only logged, and login continues without the picture.
		new Thread() {
			public void run() {
				try {
					CommonUtil.downFileByUrl(imagepath, basepath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
