/*
 * Lets a user compose a summary with a title, content, and a begin and end date-time typed into
 * two dialogs, then submits it through infaceSytanex.PutWork on a background thread. init takes
 * one snapshot of the current date and time. That snapshot prefills both dialogs and is the "now"
 * that the begin time is checked against. BeginClick and EndClick validate their input and write
 * the accepted date and time into four TextViews, which SaveClick later reads and joins into "date
 * time" strings. The worker reports only success or failure to uiHandler, and the end dialog opens
 * only after a begin time is shown.
 */
package com.sytanex.oa.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class BuildSummaryActivity extends BaseActivity {

	private EditText summary_content, summary_title;
    private LinearLayout begin_button, end_button;
	private RelativeLayout summary_;
	private LayoutInflater inflater;
	/**
	 * begin_time and end_time hold the date as year-month-day without zero padding, and
	 * begin_hour_text and end_hour_text hold the HH:MM part. An empty text means unset, and most
	 * rejecting branches clear a date and its time together.
	 */
	private TextView begin_time, end_time, begin_hour_text, end_hour_text;
	private Calendar calendar, calendar1, calendar2;
	/**
	 * Snapshot of the date at init; month is made 1-based so it matches the months typed into the
	 * dialogs and compared in isAfterCurrentTime.
	 */
	private int year, month, day;
	/**
	 * Unpadded snapshot strings: at 9:05 they are "9" and "5". They prefill the dialogs and are
	 * parsed back to ints in isAfterCurrentTime.
	 */
	private String hour, minute;
	/**
	 * Written by the save worker thread and read only there to choose which message to send.
	 */
	boolean IsSucceed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before init(), whose findViewById calls resolve against this
		// layout.
		setContentView(R.layout.mine_summary_building);
		ExitApplication.add(this);	
		init();
	}

	private void init() {
		LeftBtn = (ImageView) findViewById(R.id.summary_build_Back);
		LeftBtn.setOnClickListener(new BackClick());

		RightBtn = (ImageView) findViewById(R.id.summary_build_Save);
		RightBtn.setOnClickListener(new SaveClick());

		// 标题内容
		summary_title = (EditText) findViewById(R.id.mine_summary_theme);
		summary_title.setMaxEms(15); 
		summary_content = (EditText) findViewById(R.id.mine_summary_content);

		// 开始结束时间按钮事件
		begin_button = (LinearLayout) findViewById(R.id.mine_summary_begin);
		begin_button.setOnClickListener(new BeginClick());
		end_button = (LinearLayout) findViewById(R.id.mine_summary_end);
		end_button.setOnClickListener(new EndClick());
		
		//开始结束时间内容
		begin_time = (TextView) findViewById(R.id.summarybegin_time);
		begin_hour_text = (TextView) findViewById(R.id.summary_begin_hour);
		end_time = (TextView) findViewById(R.id.summary_end_time);
		end_hour_text = (TextView) findViewById(R.id.summary_end_hour);

		//时间选择控件初始化
		inflater = LayoutInflater.from(GetContext());
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
		minute = calendar.get(Calendar.MINUTE) + "";
		
		calendar2.set(Calendar.MONTH, month + 12);
	}

	// 判读时间
	protected boolean isAfterCurrentTime(int set_year, int set_month,
			int set_day, int set_hour, int set_minute) {
		// Returns false only when the given time is strictly earlier than the init snapshot. It
		// walks from year down to minute and decides at the first field that differs, and an equal
		// minute counts as not earlier. With a same-day snapshot of 9:30, 9:29 and 8:59 give
		// false, 9:30 and 10:00 give true, and any later year gives true at once.
		boolean falg = true;
		if (set_year <= year) {
			if (set_year == year) {
				if (set_month <= month) {
					if (set_month == month) {
						if (set_day <= day) {
							if (set_day == day) {
								if (set_hour <= Integer.parseInt(hour)) {
									if (set_hour == Integer.parseInt(hour)) {
										if (set_minute < Integer
												.parseInt(minute)) {
											falg = false;
										}
									} else {
										falg = false;
									}
								}
							} else {
								falg = false;
							}
						}
					} else {
						falg = false;
					}
				}
			} else {
				falg = false;
			}
		}
		return falg;
	}

	/**
	 * Returns the activity itself, used as the context for every toast, dialog and the inflater.
	 */
	protected Context GetContext() {
		return BuildSummaryActivity.this;
	}

	protected class SaveClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in this order and only the first failing one shows its toast: title,
			// title length, begin date, end date, content, then no save already running.
			if (summary_title.getText().toString().trim().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_title),
						2400).show();
			} else if (!summary_title.getText().toString().equals("")
					&& (summary_title.getText().toString().length() < 3 || summary_title
							.getText().toString().length() > 20)) {
				// Length is measured untrimmed and must be 3 to 20 characters, so "  ab" (length
				// 4) passes although its trimmed text has 2. setMaxEms above limits the field's
				// width, not this count.
				Toast.makeText(GetContext(),
						getString(R.string.title_length), 2400)
						.show();
			} else if (begin_time.getText().toString().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_starttime),
						2400).show();
			} else if (end_time.getText().toString().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_endtime),
						2400).show();
			} else if (summary_content.getText().toString().trim().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_conent),
						2400).show();
			} else if (thread == null || !thread.isAlive()) {
				// Indeterminate and cancelable; cancelling it does not stop the worker thread
				// below, so a save tapped while that runs is not sent again.
				progressDialog = ProgressDialog.show(GetContext(),
						getString(R.string.str_dialog_title),
						getString(R.string.str_dialog_body), true, true);

				if (isNetworkConnected()) {
					// The thread field is also the in-flight guard tested above: a new save starts
					// only when no earlier worker is alive.
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The views are read when the worker runs. Begin and end are each sent
							// as the date text, a space and the HH:MM text, with month and day
							// unpadded.
							IsSucceed = infaceSytanex.PutWork(userData.GetAccount(),
									userData.GetCompanyID(),
									summary_title.getText().toString(), "", "5",
									"", begin_time.getText().toString() + " "
											+ begin_hour_text.getText().toString(),
									end_time.getText().toString() + " "
											+ end_hour_text.getText().toString(),
									summary_content.getText().toString(), "1", "",
									"0", "", "");
							// 0 reports success and 1 reports failure; uiHandler turns these into
							// the result on the main thread.
							if (IsSucceed == true) {
								uiHandler.sendEmptyMessage(0);
							} else {
								uiHandler.sendEmptyMessage(1);
							}
						}
					});
					thread.start();
				} else {
					// No worker is started here, so thread keeps its earlier value and the next
					// tap can try again.
					Delete();
					Toast.makeText(GetContext(), getString(R.string.no_net),
							2400).show();
				}
			}
		}
	}

	protected class BeginClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			calendar1.clear();
			final View popView = inflater.inflate(R.layout.begin_time_layout,null);
			final EditText begin_year = (EditText) popView.findViewById(R.id.begin_year_select);
			final EditText begin_month = (EditText) popView.findViewById(R.id.begin_month_select);
			final EditText begin_day = (EditText) popView.findViewById(R.id.begin_day_select);
			final EditText begin_hour = (EditText) popView.findViewById(R.id.begin_hour_select);
			final EditText begin_minute = (EditText) popView.findViewById(R.id.begin_minute_select);
			
			// The dialog is always prefilled from the init snapshot, not from a begin time chosen
			// earlier.
			begin_year.setText(year + "");
			begin_month.setText(month + "");
			begin_day.setText(day + "");
			begin_hour.setText(hour + "");
			begin_minute.setText(minute + "");
			
			AlertDialog beges_dialog = new AlertDialog.Builder(GetContext())
					.setTitle("设置开始时间")
					.setView(popView)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String begin_year_string = begin_year.getText().toString();
									String begin_month_string = begin_month.getText().toString() + "";
									String begin_day_string = begin_day.getText().toString();
									String begin_hour_string = begin_hour.getText().toString();
									String begin_minute_string = begin_minute.getText().toString();
									try {
										// A blank field clears only the begin date and time and
										// leaves any end time in place.
										if (begin_year_string.equals("") || begin_month_string.equals("")
														|| begin_day_string.equals("") || begin_hour_string.equals("")
														|| begin_minute_string.equals("")) {
													
											Toast.makeText(BuildSummaryActivity.this,"请把时间信息输入完整",Toast.LENGTH_SHORT).show();
											begin_time.setText("");
											begin_hour_text.setText("");
										} else {
											// Every field is parsed here before any view changes,
											// so non-numeric input throws into the catch below,
											// which reports it, and the shown times stay
											// unchanged. An hour of 24 passes this check and is
											// left to CommonUtil.isRightTime.
											if (Integer.parseInt(begin_year_string) >= 2050
													|| Integer.parseInt(begin_month_string) > 12
													|| !isDayFormated(
															Integer.parseInt(begin_year_string),
															Integer.parseInt(begin_month_string),
															Integer.parseInt(begin_day_string))
													|| Integer.parseInt(begin_hour_string) > 24
													|| Integer.parseInt(begin_minute_string) >= 60) {
												
												// Any out-of-range field clears all four views, so
												// an end time must be entered again.
												begin_time.setText("");
												begin_hour_text.setText("");
												end_time.setText("");
												end_hour_text.setText("");
												Toast.makeText(GetContext(),"输入时间有误！",2400).show();
											} else {
												calendar1.set(Integer.parseInt(begin_year_string),
																Integer.parseInt(begin_month_string),
																Integer.parseInt(begin_day_string),
																Integer.parseInt(begin_hour_string),
																Integer.parseInt(begin_minute_string));
												// 为空时
												if (begin_year_string.equals("") || begin_month_string.equals("")
																|| begin_day_string.equals("") || begin_hour_string.equals("")
																|| begin_minute_string.equals("")) {
													begin_time.setText(year + "-" + month + "-" + day);
												}
												// The date is shown before the time checks below,
												// and each rejecting branch clears it again.
												begin_time.setText(begin_year_string + "-" + begin_month_string + "-" + begin_day_string);

												// Padding tests the parsed value, so "7" becomes
												// "07" but a typed "07" becomes "007" before
												// CommonUtil.subString.
												if (10 > Integer.parseInt(begin_hour_string)) {
													begin_hour_string = "0" + begin_hour_string;
												}
												if (10 > Integer.parseInt(begin_minute_string)) {
													begin_minute_string = "0" + begin_minute_string;
												}

												String time = CommonUtil.subString(begin_hour_string)
														+ ":"+ CommonUtil.subString(begin_minute_string);

												// The padded strings, after subString, decide
												// validity here; a rejection clears all four views.
												if (CommonUtil.isRightTime(CommonUtil.subString(begin_hour_string),
																CommonUtil.subString(begin_minute_string))) {

													// 判读时间
													if (isAfterCurrentTime(Integer.parseInt(begin_year_string),
															Integer.parseInt(begin_month_string),
															Integer.parseInt(begin_day_string),
															Integer.parseInt(begin_hour_string),
															Integer.parseInt(begin_minute_string))) {
														// 判断结束时间是否有设置
														if (end_time.getText().toString().equals("") && end_hour_text.getText().toString().equals("")) {
															// With no end time yet, only the
															// not-earlier-than-snapshot check applies, and
															// ordering against the end is left to EndClick.
															begin_hour_text.setText(time);
														} else {

															// The begin date is read back from begin_time, set
															// just above, and passed first with the end second.
															// A diff of zero or more keeps the time; a negative
															// one clears both times.
															long diff = CommonUtil.isRightDate(
																			CommonUtil.strToDateLong(begin_time.getText().toString() + " "+ time),
																			CommonUtil.strToDateLong(end_time.getText().toString() + " "+ end_hour_text.getText().toString()));
															// 时间判读
															if (diff >= 0) {
																begin_hour_text.setText(time);
															} else {
																begin_time.setText("");
																begin_hour_text.setText("");
																end_time.setText("");
																end_hour_text.setText("");
																Toast.makeText(GetContext(),R.string.end_error, 2400).show();
															}
														}
													} else {
														// A begin time earlier than the snapshot clears all
														// four views, including an accepted end time.
														begin_time.setText("");
														begin_hour_text.setText("");
														end_time.setText("");
														end_hour_text.setText("");
														Toast.makeText(GetContext(), "开始时间不能比当前时间早",2400).show();
													}
												} else {
													begin_time.setText("");
													begin_hour_text.setText("");
													end_time.setText("");
													end_hour_text.setText("");
													Toast.makeText(GetContext(),"当前时间已为24时，时间格式设置错误",2400).show();
												}
											}
										}
									} catch (Exception e) {
										Toast.makeText(GetContext(),"输入时间有误！",2400).show();
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling changes no view, so any shown begin time stays as
									// it was.
									dialog.dismiss();
								}
							}).create();
			beges_dialog.show();
		}
	}

	protected class EndClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// begin_hour_text is set only after a begin time passed every check, so this gate
			// means a full begin time exists.
			if (begin_hour_text.getText().toString().equals("")) {
				Toast.makeText(GetContext(), "请先设置开始时间！",2400).show();
			} else {
				final View popView = inflater.inflate(R.layout.end_time_layout,null);
				final EditText end_hour = (EditText) popView.findViewById(R.id.end_hour_select);
				final EditText end_month = (EditText) popView.findViewById(R.id.end_month_select);
				final EditText end_day = (EditText) popView.findViewById(R.id.end_day_select);
				final EditText end_year = (EditText) popView.findViewById(R.id.end_year_select);
				final EditText end_minute = (EditText) popView.findViewById(R.id.end_minute_select);

				// Prefilled from the init snapshot as well, not from the chosen begin time.
				end_year.setText(year + "");
				end_month.setText(month + "");
				end_day.setText(day + "");
				end_hour.setText(hour + "");
				end_minute.setText(minute + "");

				AlertDialog ends_dialog = new AlertDialog.Builder(GetContext())
						.setTitle("设置结束时间").setView(popView)
						.setPositiveButton("设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										calendar2.clear();
										String end_year_string = end_year.getText().toString();
										String end_month_string = end_month.getText().toString();
										String end_day_string = end_day.getText().toString();
										String end_hour_string = end_hour.getText().toString();
										String end_minute_string = end_minute.getText().toString();
										try {
											if (end_year_string.equals("")
													|| end_month_string.equals("")
													|| end_day_string.equals("")
													|| end_hour_string.equals("")
													|| end_minute_string.equals("")) {
												
												// A blank field clears only the end views; the begin
												// time is kept.
												Toast.makeText(BuildSummaryActivity.this,"请把时间信息输入完整",Toast.LENGTH_SHORT).show();
												end_time.setText("");
												end_hour_text.setText("");
											} else {
												if (Integer.parseInt(end_year_string) >= 2050
														|| Integer.parseInt(end_month_string) > 12
														|| !isDayFormated(
																Integer.parseInt(end_year_string),
																Integer.parseInt(end_month_string),
																Integer.parseInt(end_day_string))
														|| Integer.parseInt(end_hour_string) > 24
														|| Integer.parseInt(end_minute_string) >= 60) {

													// Unlike the begin dialog, an out-of-range end
													// clears only the end views.
													end_time.setText("");
													end_hour_text.setText("");
													Toast.makeText(GetContext(),"输入时间有误！",2400).show();
												} else {
													calendar2.set(Integer.parseInt(end_year_string),
																	Integer.parseInt(end_month_string),
																	Integer.parseInt(end_day_string),
																	Integer.parseInt(end_hour_string),
																	Integer.parseInt(end_minute_string));
													if (end_year_string.equals("") || end_month_string.equals("")
																	|| end_day_string.equals("") || end_hour_string.equals("")
																	|| end_minute_string.equals("")) {

													}

													// As in the begin dialog, the date is shown first
													// and cleared again by each rejecting branch.
													end_time.setText(end_year_string + "-"	+ end_month_string + "-" + end_day_string);

													if (10 > Integer.parseInt(end_hour_string)) {
														end_hour_string = "0"+ end_hour_string;
													}

													if (10 > Integer.parseInt(end_minute_string)) {
														end_minute_string = "0"+ end_minute_string;
													}

													String time = CommonUtil.subString(end_hour_string)
															+ ":"+ CommonUtil.subString(end_minute_string);

													// The end time is never compared with the snapshot;
													// it only has to pass isRightTime and the ordering
													// check against the begin time below.
													if (CommonUtil
															.isRightTime(CommonUtil.subString(end_hour_string),
																CommonUtil.subString(end_minute_string))) {

														// Same argument order (begin, then end) and the same
														// diff >= 0 test as the begin dialog, so both paths
														// accept the same pairs; a failure here clears only
														// the end views.
														long diff = CommonUtil.isRightDate(
																		CommonUtil.strToDateLong(begin_time.getText().toString()+ " "+ begin_hour_text.getText().toString()),
																		CommonUtil.strToDateLong(end_time.getText().toString()+ " "+ time));

														// 时间判读
														if (diff >= 0) {
															end_hour_text.setText(time);
														} else {
															end_time.setText("");
															end_hour_text.setText("");
															Toast.makeText(GetContext(),R.string.end_error,2400).show();
														}
													} else {
														end_time.setText("");
														end_hour_text.setText("");
														Toast.makeText(GetContext(),"当前时间已为24时，时间格式设置错误",2400).show();
													}
												}
											}
										} catch (Exception e) {
											Toast.makeText(GetContext(),"输入时间有误！",2400).show();
										}
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				ends_dialog.show();
			}
		}
	}

	protected class BackClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Leaving returns RESULT_OK with the launching intent whether or not anything was
			// saved, as the back key and a successful save also do.
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
		// After finish(), the key is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, the main
	 * thread, so handleMessage can show toasts and call finish.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success shows a toast, returns RESULT_OK and closes the screen.
				Delete();
				Toast.makeText(GetContext(), getString(R.string.succeed),2400).show();
				setResult(RESULT_OK,getIntent());
				finish();
				break;
			case 1:
				// On failure the screen stays open with its input. The worker has ended, so
				// thread.isAlive() is false and Save can be tapped again.
				Delete();
				Toast.makeText(GetContext(), getString(R.string.error),2400).show();
				break;
			}
		}
	};
}
