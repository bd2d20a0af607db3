/*
 * Lets the user pick a daily start and end time for receiving push messages, shows both times, and
 * saves them only after the server accepts them. Each picker's listener checks the new time
 * against the other bound, keeps it in pending fields and posts both bounds to the server on a
 * worker thread. The reply comes back through mHandler on the main thread. On success it copies
 * the pending values into the live fields, updates the label and writes padded "HH:mm" text to
 * SharePreferenceUtil. On failure the live fields and saved text stay as they were.
 */
package com.sytanex.oa.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.BaiduHttpUtil;
import com.sytanex.oa.baidu.PushApplication;
import com.sytanex.oa.baidu.SharePreferenceUtil;
import com.sytanex.oa.baidu.Url;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTime extends Activity {
	private TextView stime_tv;
	private TextView etime_tv;
	private RelativeLayout stime;
	private RelativeLayout etime;
	private ImageView back;
	private SharePreferenceUtil mSpUtil;
	private PushApplication mApplication;
	// 开始时间信息
	private int sHour;
	private int sMinute;
	// 结束时间信息
	private int eHour;
	private int eMinute;
	/**
	 * Holds the "SP" preferences, read only for the account number sent with each request.
	 */
	private SharedPreferences sp = null;
	// 时间选择控件弹出（开始时间）
	static final int TIME_DIALOG_ID = 0;
	// 时间选择控件弹出（结束时间）
	static final int TIME_DIALOG_ID2 = 1;
	// 开始时间
	private TimePickerDialog.OnTimeSetListener sTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Times are compared as seconds since midnight: a start of 9:30 gives 34200 and is
			// accepted against an end of 18:00 (64800), while a start equal to the end is rejected
			// because the test is >=.
			if (hourOfDay * 60 * 60 + minute * 60 >= eHour * 60 * 60
					+ eMinute * 60) {
				Toast.makeText(SetTime.this, "起始时间不能大于结束时间！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The current end time is resent unchanged with the new start, so the server
				// always gets both bounds; the strings are unpadded here, e.g. "9:5", unlike the
				// "09:05" saved later.
				setRecivePushMsgTime(0, hourOfDay + ":" + minute, eHour + ":"
						+ eMinute);
				// Held until the server replies. Each picker has its own fields, so a later pick
				// of the same picker wins if two of its requests overlap.
				tempHour = hourOfDay;
				tempMinute = minute;
			}

		};
	};
	/**
	 * Pending picks that updateDisplay_2 copies into sHour/sMinute or eHour/eMinute once the
	 * server confirms; until then the live fields still drive the range checks.
	 */
	private int tempHour;
	private int tempMinute;
	private int tempEHour;
	private int tempEMinute;
	private TimePickerDialog.OnTimeSetListener eTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Mirrors the start check: an end equal to or before the start is rejected, so an
			// accepted range has start strictly before end and never wraps past midnight.
			if (hourOfDay * 60 * 60 + minute * 60 <= sHour * 60 * 60 + sMinute
					* 60) {
				Toast.makeText(SetTime.this, "结束时间不能小于起始时间！", Toast.LENGTH_SHORT)
						.show();
			} else {
				setRecivePushMsgTime(1, sHour + ":" + sMinute, hourOfDay + ":"
						+ minute);
				tempEHour = hourOfDay;
				tempEMinute = minute;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settime);
		mApplication = PushApplication.getInstance();
		mSpUtil = mApplication.getSpUtil();
		sp = getSharedPreferences("SP", MODE_PRIVATE);
		stime_tv = (TextView) findViewById(R.id.stime_tv);
		etime_tv = (TextView) findViewById(R.id.etime_tv);
		stime_tv.setText(mSpUtil.getStime());
		etime_tv.setText(mSpUtil.getEtime());

		// Expects the stored times as "hour:minute" with integer parts; a value without a colon or
		// with non-numeric parts makes onCreate throw.
		String[] st = mSpUtil.getStime().split(":");
		String[] et = mSpUtil.getEtime().split(":");
		sHour = Integer.parseInt(st[0]);
		sMinute = Integer.parseInt(st[1]);
		eHour = Integer.parseInt(et[0]);
		eMinute = Integer.parseInt(et[1]);
		stime = (RelativeLayout) findViewById(R.id.stime);
		stime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
		etime = (RelativeLayout) findViewById(R.id.etime);
		etime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID2);
			}
		});
		back = (ImageView) findViewById(R.id.myinfosettime_data_Back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * TIME_DIALOG_ID commits the pending start and TIME_DIALOG_ID2 the pending end; any other
	 * value does nothing.
	 */
	private void updateDisplay_2(int type) {
		switch (type) {
		case TIME_DIALOG_ID:
			sHour = tempHour;
			sMinute = tempMinute;
			String Stime = new StringBuilder().append(pad(sHour)).append(":")
					.append(pad(sMinute)).toString();
			stime_tv.setText(Stime);
			mSpUtil.setStime(Stime);
			break;
		case TIME_DIALOG_ID2:
			eHour = tempEHour;
			eMinute = tempEMinute;
			String Etime = new StringBuilder().append(pad(eHour)).append(":")
					.append(pad(eMinute)).toString();
			etime_tv.setText(Etime);
			mSpUtil.setEtime(Etime);
			break;
		}

	}

	/**
	 * 位数不足两位数时前面补0
	 */
	private static String pad(int c) {
		// For example, 7 becomes "07" and 12 stays "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * showDialog calls this once per id and then reuses the dialog, so each picker starts at the
	 * values held when it is first opened; is24HourView false shows AM/PM, but hourOfDay still
	 * arrives as 0–23.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, sTimeSetListener, sHour, sMinute,
					false);
		case TIME_DIALOG_ID2:
			return new TimePickerDialog(this, eTimeSetListener, eHour, eMinute,
					false);
		}
		return null;
	}

	private Handler mHandler = new Handler() {

		// Only what 1 is handled; arg1 tells which side was sent, 0 for start and anything else
		// for end, matching the type given to setRecivePushMsgTime.
		public void handleMessage(Message msg) {
			int code;
			switch (msg.what) {
			case 1:
				try {
					// Each message carries its own reply, from the worker thread that sent it.
					code = new JSONObject((String) msg.obj).getInt("code");
					// A "code" of 0 means success; any other code, or a body that is not JSON or
					// lacks "code", shows the failure toast and leaves the shown and saved times
					// unchanged.
					if (code == 0) {
						// 更新成功
						if (msg.arg1 == 0) {
							updateDisplay_2(TIME_DIALOG_ID);
						} else {
							updateDisplay_2(TIME_DIALOG_ID2);
						}
					} else {
						// 更新失败
						Toast.makeText(SetTime.this, "设置失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SetTime.this, "设置失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	// 接收信息时间
	void setRecivePushMsgTime(final int type, final String stime,
			final String etime) {
		// The request runs off the main thread, and its result goes back through mHandler because
		// the views and SharePreferenceUtil are updated there.
		new Thread(new Runnable() {
			public void run() {
				try {
					String isOpen = null;
					// The server flag follows the switch, as in MyInfoSetDetail: an enabled setting
					// sends "1", a disabled one sends "0".
					if (!mSpUtil.getIsOpen()) {
						isOpen = "0";
					} else {
						isOpen = "1";
					}
					// The body is built by concatenation: number goes in without quotes, while
					// both times are quoted.
					String getResult = BaiduHttpUtil.sendPost1(Url.SETPUSH + "{"
							+ "\"number\":" + sp.getString("account", "") + ","
							+ "\"is_open\":" + isOpen + "," + "\"s_time\":"
							+ "\"" + stime + "\"," + "\"e_time\":" + "\""
							+ etime + "\"" + "}");

					System.out
							.println("---------the setPushSwitch--------getResult:"
									+ Url.SETPUSH
									+ "{"
									+ "\"number\":"
									+ sp.getString("account", "")
									+ ","
									+ "\"is_open\":"
									+ isOpen
									+ ","
									+ "\"s_time\":"
									+ "\""
									+ stime
									+ "\","
									+ "\"e_time\":" + "\"" + etime + "\"" + "}");

					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = type;
					msg.obj = getResult;
					// If sendPost1 or any earlier step throws, no message is sent, so the pending
					// values are never committed and the catch below only shows a network toast.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SetTime.this, "设置失败，请保持网络通畅~",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}).start();
	}
}
