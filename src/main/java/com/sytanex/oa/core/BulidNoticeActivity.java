/*
 * Form for composing a notice with a title, a receiver, a pinned-until date and time, and content.
 * The receiver is picked in ApplicateAssistanceActivity and read back from its static MemberStr in
 * onRestart. The time comes from a dialog whose fields start at the year, month, day, hour and
 * minute captured in onCreate, and those same values serve as "now" in isAfterCurrentTime. Saving
 * validates the fields in order, shows a progress dialog and runs PutWork on a worker thread. The
 * worker reports through uiHandler, which finishes with RESULT_OK on success and keeps the form
 * open on failure.
 */
package com.sytanex.oa.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.Calendar;

public class BulidNoticeActivity extends BaseActivity {

	private EditText notice_title;
	private TextView notice_receiver;
	private TextView notice_period_date;
	private TextView notice_period_hour;
	private EditText notice_content;
	private RelativeLayout receiverLayout;
	private LinearLayout periodLayout;
	private LayoutInflater inflater;
	private Calendar calendar;
	private Calendar calendar1;
	/**
	 * Snapshot of the clock taken once in onCreate, with a 1-based month. Both the dialog defaults
	 * and the past-time check use it, so it does not advance while the screen stays open.
	 */
	private int year, month, day, hour, minute;

	// （通知）发布成功（或失败）标志
	boolean IsSucceed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_notice_building);
		ExitApplication.add(this);

		LeftBtn = (ImageView) findViewById(R.id.notice_build_Back);
		LeftBtn.setOnClickListener(new BackClick());
		RightBtn = (ImageView) findViewById(R.id.notice_build_Save);
		RightBtn.setOnClickListener(new SaveClick());

		receiverLayout = (RelativeLayout) findViewById(R.id.mine_notice_receive);
		receiverLayout.setOnClickListener(new ReceiverClick());

		periodLayout = (LinearLayout) findViewById(R.id.mine_notice_period_);
		periodLayout.setOnClickListener(new PeriodClick());

		notice_title = (EditText) findViewById(R.id.mine_notice_theme);
		notice_title.setMaxEms(15);
		notice_receiver = (TextView) findViewById(R.id.mine_notice_receiver);

		notice_period_date = (TextView) findViewById(R.id.notice_period_date);
		notice_period_hour = (TextView) findViewById(R.id.notice_period_hour);

		notice_content = (EditText) findViewById(R.id.mine_notice_content);

		inflater = LayoutInflater.from(GetContext());

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so January gives 0 and is stored as 1, which matches what the
		// user types and what isAfterCurrentTime compares.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// calendar1 is set from the dialog input later and only logged; the checks use the int
		// fields.
		calendar1 = Calendar.getInstance();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The receiver picker is started with startActivity, not for a result, so its choice is
		// taken from the static MemberStr when this activity restarts after it.
		if (ApplicateAssistanceActivity.MemberStr != "") {
			notice_receiver.setText(ApplicateAssistanceActivity.MemberStr);
		}
	}

	@Override
	protected Context GetContext() {
		return this;
	}

	protected class BackClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Gives the same result as the back key and a successful save: RESULT_OK with the
			// intent this activity was started with.
			BulidNoticeActivity.this.setResult(RESULT_OK,
					BulidNoticeActivity.this.getIntent());
			BulidNoticeActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_OK, this.getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 保存logic
	protected class SaveClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in order and only the first failure shows a toast. The empty check trims
			// the title but the length check does not, so "ab" (length 2) fails with title_length
			// while " ab " (length 4) passes. Receiver and date labels must be non-empty and the
			// content non-blank. While a publish thread is alive, a tap does nothing.
			if (notice_title.getText().toString().trim().equals("")) {
				// 检测标题是否为空
				Toast.makeText(GetContext(), getString(R.string.no_title), 2400)
						.show();
			} else if (!(notice_title.getText().toString().equals(""))
					&& (notice_title.getText().toString().length() < 3 || notice_title
							.getText().toString().length() > 20)) {
				// 检测标题长度
				Toast.makeText(GetContext(), getString(R.string.title_length),
						2400).show();
			} else if (notice_receiver.getText().toString().equals("")) {
				// 检测是否有接收人
				Toast.makeText(GetContext(),
						getString(R.string.no_executor), 2400).show();
			} else if (notice_period_date.getText().toString().equals("")) {
				// 检测是否有置顶时间
				Toast.makeText(GetContext(), getString(R.string.no_toptime),
						2400).show();
			} else if (notice_content.getText().toString().trim().equals("")) {
				// 检查是否有内容
				Toast.makeText(GetContext(), getString(R.string.no_conent),
						2400).show();
			} else if (thread == null || !thread.isAlive()) {
				// 提示框
				progressDialog = ProgressDialog.show(GetContext(),
						getString(R.string.str_dialog_title),
						getString(R.string.str_dialog_body), true, true);
				// The dialog can still be cancelled with Back, but a touch outside it does not
				// close it. Cancelling does not stop a running publish, so a save tapped before
				// that ends is not sent again.
				progressDialog.setCanceledOnTouchOutside(false);
				// Offline, Delete() is called before the no_net toast, the same step both handler
				// branches take before theirs.
				if (isNetworkConnected()) {

					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The worker reads the current field texts and joins the date and hour
							// labels with one space, so an hour label of "9:5" is sent as the date
							// text, a space, then "9:5".
							IsSucceed = infaceSytanex.PutWork(userData
									.GetAccount(), userData.GetCompanyID(),
									notice_title.getText().toString(),
									notice_receiver.getText().toString(), "4",
									"", (notice_period_date.getText()
											.toString()
											+ " " + notice_period_hour
											.getText().toString()), "",
									notice_content.getText().toString(), "1",
									"", "0", "", "");
							// 发布成功
							if (IsSucceed) {
								// Toasts and finish must run on the main thread, so the result is
								// posted to uiHandler: 0 for success, 1 for failure.
								uiHandler.sendEmptyMessage(0);
							} else
								uiHandler.sendEmptyMessage(1);

						}
					});
					// thread is assigned before start, so a second tap sees it alive and is
					// ignored until PutWork returns.
					thread.start();
				} else {
					// 断网情况
					Delete();
					Toast.makeText(GetContext(), getString(R.string.no_net),
							2400).show();
				}
			}

		}
	}

	// 接收人选择logic
	protected class ReceiverClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BulidNoticeActivity.this,
					ApplicateAssistanceActivity.class);
			intent.putExtra("statue", "0");// statue = "0" 表示从接收人点击时转入
			intent.putExtra("title", "接受人");
			BulidNoticeActivity.this.startActivity(intent);
		}
	}

	// 期限选择logic
	protected class PeriodClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A fresh view and dialog are built on each click, so the fields always start from the
			// onCreate snapshot, not from a time chosen earlier.
			final View begin_view = inflater.inflate(
					R.layout.begin_time_layout, null);
			final EditText begin_year = (EditText) begin_view
					.findViewById(R.id.begin_year_select);
			final EditText begin_month = (EditText) begin_view
					.findViewById(R.id.begin_month_select);
			final EditText begin_day = (EditText) begin_view
					.findViewById(R.id.begin_day_select);
			final EditText begin_hour = (EditText) begin_view
					.findViewById(R.id.begin_hour_select);
			final EditText begin_minute = (EditText) begin_view
					.findViewById(R.id.begin_minute_select);
			begin_year.setText(year + "");
			begin_month.setText(month + "");
			begin_day.setText(day + "");
			begin_hour.setText(hour + "");
			begin_minute.setText(minute + "");
			AlertDialog begin_dialog = new AlertDialog.Builder(GetContext())
					.setTitle("设置置顶时间")
					.setView(begin_view)
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String begin_year_str = begin_year.getText()
											.toString();
									String begin_month_str = begin_month
											.getText().toString() + "";
									String begin_day_str = begin_day.getText()
											.toString();
									String begin_hour_str = begin_hour.getText()
											.toString();
									String begin_minute_str = begin_minute
											.getText().toString();
									// All five fields must be non-empty. After that, all of these
									// must hold: year below 2050, month at most 12, a day that
									// isDayFormated accepts for that year and month, hour at most
									// 24, minute below 60, and CommonUtil.isRightTime. Otherwise
									// 输入时间有误 is shown.
									if (begin_year_str.equals("") || begin_month_str.equals("")
											|| begin_day_str.equals("") || begin_hour_str.equals("")
											|| begin_minute_str.equals("")) {
										Toast.makeText(BulidNoticeActivity.this, "请把时间信息输入完整", Toast.LENGTH_SHORT).show();
									} else if ((Integer.parseInt(begin_year_str) < 2050
											&& Integer
													.parseInt(begin_month_str) <= 12
											&& isDayFormated(
													Integer.parseInt(begin_year_str),
													Integer.parseInt(begin_month_str),
													Integer.parseInt(begin_day_str))
											&& Integer
													.parseInt(begin_hour_str) <= 24 && Integer
											.parseInt(begin_minute_str) < 60
											&& CommonUtil.isRightTime(begin_hour_str, begin_minute_str))) {
										// Calendar 的月份从 0 开始
										calendar1.set(
												Integer.parseInt(begin_year_str),
												Integer.parseInt(begin_month_str) - 1,
												Integer.parseInt(begin_day_str),
												Integer.parseInt(begin_hour_str),
												Integer.parseInt(begin_minute_str));
										// calendar1 feeds only this log line.
										Log.i("calendar1",
												"/***"
														+ calendar1.getTime()
																.toString()
														+ "***/");
										// Compared against the onCreate snapshot rather than a
										// fresh clock reading; the same minute counts as not
										// earlier.
										if ((isAfterCurrentTime(Integer
												.parseInt(begin_year_str),
												Integer.parseInt(begin_month_str),
												Integer.parseInt(begin_day_str),
												Integer.parseInt(begin_hour_str),
												Integer.parseInt(begin_minute_str)))) {
											// Parsing back to int drops leading zeros, so "09" and
											// "05" become "9:5". The one builder is cleared after
											// the date so the hour text reuses it.
											StringBuilder sb = new StringBuilder();
											sb.append(
													Integer.parseInt(begin_year_str))
													.append("-")
													.append(Integer
															.parseInt(begin_month_str))
													.append("-")
													.append(Integer
															.parseInt(begin_day_str));
											notice_period_date.setText(sb);
											sb.delete(0, sb.length());
											sb.append(
													Integer.parseInt(begin_hour_str))
													.append(":")
													.append(Integer
															.parseInt(begin_minute_str));
											notice_period_hour.setText(sb);
										} else {
											Toast.makeText(GetContext(),
													"置顶时间不能比当前时间早！", 2400)
													.show();
										}
									} else {
										Toast.makeText(GetContext(), "输入时间有误！",
												2400).show();
									}
								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			begin_dialog.show();
		}
	}

	/**
	 * 检查输入时间是否在当前时间之前
	 * 
	 * @return true 在当前时间之后 false 在当前时间之前
	 */
	protected boolean isAfterCurrentTime(int input_year, int input_month,
			int input_day, int input_hour, int input_minute) {
		// Compares year, month, day, hour and minute in turn against the snapshot. The first
		// larger field settles it as true, the first smaller one as false, and a full tie stays
		// true. With a snapshot of 10:30 on the same day, 10:29 gives false, 10:30 and 11:00 give
		// true, and any later year gives true at once.
		boolean isAfterCurrentTime = true;
		if (input_year <= year) {
			if (input_year == year) { // 相同年
				if (input_month <= month) {
					if (input_month == month) { // 相同月
						if (input_day <= day) {
							if (input_day == day) {
								if (input_hour <= hour) {
									if (input_hour == hour) { // 相同小时
										if (input_minute < minute) {
											isAfterCurrentTime = false;
										}
									} else
										isAfterCurrentTime = false;
								}
							} else {
								isAfterCurrentTime = false;
							}
						}
					} else {
						isAfterCurrentTime = false;
					}
				}
			} else {
				isAfterCurrentTime = false;
			}
		}
		return isAfterCurrentTime;
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there. By the time a message
	 * arrives the worker has finished, so the next save can start a new thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.succeed), 2400)
						.show();
				// Back, the back key and a successful publish all return RESULT_OK
				// with the original intent, so the caller cannot tell them apart by result
				// code.
				BulidNoticeActivity.this.setResult(RESULT_OK,
						BulidNoticeActivity.this.getIntent());
				BulidNoticeActivity.this.finish();
				break;
			// On failure the form stays open with its contents, so the user can tap save again.
			case 1:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.error), 2400)
						.show();
				break;

			}
		}
	};

}
