/*
 * Collects either a delay time or a transfer receiver, plus an optional reason, for one plan, and
 * submits it to the server. The intent extra "flag" picks the mode, which decides the click
 * handler on the layout row, the empty-field toast and which GetPlanStatue call CommitClick makes.
 * In delay mode the time comes from a dialog built by DelayClick. In transfer mode DevolveClick
 * opens ApplicateAssistanceActivity2, and onRestart reads its static MemberStr into imid when this
 * screen comes back. The submission runs on a worker thread through the inherited jsonObj field,
 * and the result is handled back on the UI thread.
 */
package com.sytanex.oa.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.Calendar;

import org.json.JSONException;

public class ApplicationReasonActivity extends BaseActivity {
	/**
	 * onCreate copies this value into the first text field, so it must be assigned before this
	 * activity is created.
	 */
	public static String devolved_member;
	/**
	 * Reset to empty in every onCreate and set to "flag" only after a successful commit, so other
	 * code can read it after this activity finishes to tell whether a submission went through.
	 */
	public static String flagStr = "";
	private TextView textView,textHour;
	private ImageView  back,  commit;
	private EditText editText;
	private Intent mainIntent;
	/**
	 * imid is assigned only in onRestart and is sent as the last argument of the transfer request;
	 * it stays null if nothing was read back.
	 */
	private String intent_flag,State,imid;
	private LinearLayout layout;
	private LayoutInflater inflater;
	/**
	 * calendar is a snapshot taken at creation, and year through minute are copied from it once;
	 * calendar1 is set only in the delay dialog.
	 */
	private Calendar calendar, calendar1;
	private int year, month, day,hour,minute;
	private TextView flagView;
	private String[]  truenames;
	private String[]  ImIds;
	public static int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applacation_reason);

		ExitApplication.add(this);
		Log.d("uuu", "这是延迟界面....");
		flagStr = "";

		mainIntent = getIntent();
		TitleView = (TextView) findViewById(R.id.title_text);
		// getExtras() must be non-null here; the same "title" extra later chooses the request code
		// in delay mode.
		TitleView.setText(mainIntent.getExtras().getString("title"));
		textView = (TextView) findViewById(R.id.content_date);
		textView.setText(devolved_member);
		textHour = (TextView) findViewById(R.id.content_hour);
		flagView = (TextView) findViewById(R.id.flag_text);
		editText = (EditText) findViewById(R.id.reason);
		back = (ImageView)findViewById(R.id.reason_back);
		back.setOnClickListener(new BackClikc());
		commit = (ImageView) findViewById(R.id.reason_commit);
		commit.setOnClickListener(new CommitClick());
		layout = (LinearLayout) findViewById(R.id.delay_time_button);
		// Used by DelayClick to inflate the time-entry dialog each time the row is clicked.
		this.inflater = LayoutInflater.from(GetContext());

		this.calendar = Calendar.getInstance();
		this.year = this.calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March reads 2 and is stored as 3; the dialog defaults
		// and the date strings compared later use this 1-based value.
		this.month = this.calendar.get(Calendar.MONTH) + 1;
		this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
		this.hour = this.calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = this.calendar.get(Calendar.MINUTE);

		calendar1 = Calendar.getInstance();

		// The "flag" extra must be present, since equals is called on it; any value other than
		// "delay" or "devolve" leaves the row without a click handler.
		intent_flag = mainIntent.getStringExtra("flag");
		if (intent_flag.equals("delay")) {
			layout.setOnClickListener(new DelayClick());
		} else if (intent_flag.equals("devolve")) {
			layout.setOnClickListener(new DevolveClick());
			flagView.setText(getString(R.string.devolve_receiver));
			editText.setHint(R.string.reason);
		}
	}

	@Override
	protected Context GetContext() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes without calling setResult, unlike the back image, which returns RESULT_OK with
		// the incoming intent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获取到数据后赋值
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		// Runs when this screen returns to the foreground, for example after the picker opened by
		// DevolveClick closes; the same string fills both the visible field and imid.
		if ( ApplicateAssistanceActivity2.MemberStr != ""){
			textView.setText(ApplicateAssistanceActivity2.MemberStr);
			imid = ApplicateAssistanceActivity2.MemberStr;
		}

	}

	/* 返回按钮响应*/
	class BackClikc implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Returns the unchanged incoming intent with RESULT_OK even though nothing was
			// submitted; flagStr stays empty in that case.
			setResult(RESULT_OK, mainIntent);
			finish(); 
		}
	}

	
	class DevolveClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			// The picker's choice is not read through onActivityResult; onRestart picks it up from
			// ApplicateAssistanceActivity2.MemberStr instead.
			Intent intent = new Intent(ApplicationReasonActivity.this , ApplicateAssistanceActivity2.class);
			intent.putExtra("statue", "0");
			String State = "转移";
			intent.putExtra("title", State);
			startActivity(intent);
		}


	}
	
/* 提交响应*/
	class CommitClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The first text field holds the delay date in delay mode and the receiver in transfer
			// mode, so an empty value blocks submission in both.
			if (textView.getText().toString().equals("")) {
				if (intent_flag.equals("delay")) {
					Toast.makeText(GetContext(), "延迟时间不能为空",2400).show();
				}else if (intent_flag.equals("devolve")) {
					Toast.makeText(GetContext(), "转移接收人不能为空",2400).show();
				}
			} else if (isNetworkConnected()) {
				// The request runs off the main thread; jsonObj is an inherited field written here
				// and read by the Runnable posted through runOnUiThread.
				new Thread() {
					public void run() {
						if (intent_flag.equals("delay")) {//延迟
							// The title extra picks the status code: the literal "延迟" sends "45",
							// any other title sends "40". A blank reason is replaced by "无", and
							// the time argument is the date field, a space, then the hh:mm field.
							if (mainIntent.getExtras().getString("title").equals("延迟")) {
								jsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID(), userData.GetAccount(), 
										mainIntent.getStringExtra("plan_id"), "45",((editText.getText().toString().trim().equals(""))? "无" : editText.getText().toString().trim()),
										textView.getText().toString() + " " + textHour.getText().toString(),"");
			
					
							} else {
								jsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID(), userData.GetAccount(), 
										mainIntent.getStringExtra("plan_id"), "40",((editText.getText().toString().trim().equals(""))? "无" : editText.getText().toString().trim()),
										textView.getText().toString() + " " + textHour.getText().toString(),"");
							}
						} else if (intent_flag.equals("devolve")) {
							// Transfer mode sends "49", an empty time argument and imid as the
							// final argument.
							jsonObj = infaceSytanex.GetPlanStatue(userData.GetCompanyID(), userData.GetAccount(),
									mainIntent.getStringExtra("plan_id"), "49", ((editText.getText().toString().trim().equals("")) ? "无" : editText.getText().toString().trim()), "",
									imid);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									if (jsonObj != null) {
										// Only code "0" sets flagStr, returns RESULT_OK and closes
										// the screen; codes 19, 20, 24 and 25 show their own
										// messages, and any other code is printed to standard
										// output while the screen stays open.
										if (jsonObj.getString("code").equals("0")) {
											Toast.makeText(GetContext(), getString(R.string.succeed),2400).show();
											flagStr = "flag";
											setResult(RESULT_OK, mainIntent);
											finish();
										} else if (jsonObj.getString("code").equals("19")) {
											Toast.makeText(GetContext(), getString(R.string.no_work),2400).show();
										} else if (jsonObj.getString("code").equals("20")) {
											Toast.makeText(GetContext(), getString(R.string.operate_fail),2400).show();
										} else if (jsonObj.getString("code").equals("24")) {
											Toast.makeText(GetContext(), "不能转移给发起人", 2400).show();
										} else if (jsonObj.getString("code").equals("25")) {
											Toast.makeText(GetContext(), "被转移人已有该工作,不能转移", 2400).show();
										} else {
											Toast.makeText(GetContext(), "数据有误，暂不能提交！", 2400).show();
											System.out.println("--------code----" + jsonObj.getString("code"));
										}
									} else {
										Toast.makeText(GetContext(), "数据有误，暂不能提交！", 2400).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}.start();
			} else {
				Toast.makeText(GetContext(),getString(R.string.no_net), 2400).show();
			}
			
		}
	}
	
	
	///延迟弹出框
	protected class DelayClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The fields are prefilled from the snapshot taken in onCreate, not from the time of
			// the click.
			final View begin_view = inflater.inflate(R.layout.begin_time_layout,
					null);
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
					.setTitle("设置延迟时间")
					.setView(begin_view)
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String begin_year_str = begin_year.getText()
											.toString();
									String begin_month_str = begin_month.getText()
											.toString();
									String begin_day_str = begin_day.getText()
											.toString();
									String begin_hour_str = begin_hour.getText()
											.toString();
									String begin_minute_str = begin_minute
											.getText().toString();
									// A non-numeric field makes parseInt throw. The catch then
									// clears both fields and shows the same toast as a time out of
									// range.
									try {
										// All five fields must be non-empty; otherwise the
										// "incomplete" toast is shown and both display fields are
										// cleared.
										if (begin_year_str != null
												&& begin_month_str != null
												&& begin_day_str != null
												&& begin_hour_str != null
												&& begin_minute_str != null
												&& !begin_year_str.equals("")
												&& !begin_month_str.equals("")
												&& !begin_day_str.equals("")
												&& !begin_hour_str.equals("")
												&& !begin_minute_str.equals("")) {
											// Accepts a year below 2050, a month up to 12, a day
											// that isDayFormated allows for that year and month,
											// an hour up to 24 and a minute below 60; any failure
											// shows "输入时间有误！".
											if (Integer
													.parseInt(begin_year_str) < 2050
													&& Integer
															.parseInt(begin_month_str) <= 12
													&& isDayFormated(Integer
															.parseInt(begin_year_str),
															Integer.parseInt(begin_month_str),
															Integer.parseInt(begin_day_str))
													&& Integer
															.parseInt(begin_hour_str) <= 24
													&& Integer
															.parseInt(begin_minute_str) < 60) {

												// calendar1 is only logged on the next line; the
												// shown date and time come from sb and the edited
												// strings.
												calendar1.set(
														Integer
																.parseInt(begin_year_str),
														Integer
																.parseInt(begin_month_str),
														Integer
																.parseInt(begin_day_str),
														Integer
																.parseInt(begin_hour_str),
														Integer
																.parseInt(begin_minute_str));
												Log.i("calendar1", "/***"
														+ calendar1.getTime()
																.toString()
														+ "***/");
												// parseInt drops leading zeros, so an entry of
												// "2024", "05", "07" is shown as "2024-5-7".
												StringBuilder sb = new StringBuilder();
												sb.append(
														Integer.parseInt(begin_year_str))
														.append("-")
														.append(Integer.parseInt(begin_month_str))
														.append("-")
														.append(Integer
																.parseInt(begin_day_str));

												// If CommonUtil.isRightTime rejects the trimmed hour
												// and minute, both fields are cleared and the
												// 24-hour format toast is shown.
												if (CommonUtil.isRightTime(
														CommonUtil
																.subString(begin_hour_str),
														CommonUtil
																.subString(begin_minute_str))) {
													Log.d("uuu",
															"结束时间 : "
																	+ mainIntent
																			.getExtras()
																			.getString(
																					"e_time"));
													Log.d("uuu", "延迟时间 : " + year
															+ "-" + month + "-"
															+ day + " " + hour
															+ ":" + minute);
													Log.d("uuu", "当前时间 : "
															+ begin_year_str
															+ "-"
															+ begin_month_str
															+ "-"
															+ begin_day_str
															+ " "
															+ begin_hour_str
															+ ":"
															+ begin_minute_str);
													// The first check compares the "e_time" extra with
													// the entered time. A result of zero or more leads
													// to a second check against the creation-time
													// snapshot; otherwise "e_time" is compared again. In
													// each branch only a result of zero or more fills
													// the fields.
													if (CommonUtil
															.isRightDate(
																	CommonUtil
																			.strToDateLong(mainIntent
																					.getExtras()
																					.getString(
																							"e_time")),
																	CommonUtil
																			.strToDateLong(new StringBuilder(
																					String.valueOf(begin_year_str))
																					.append("-")
																					.append(begin_month_str)
																					.append("-")
																					.append(begin_day_str)
																					.append(" ")
																					.append(begin_hour_str)
																					.append(":")
																					.append(begin_minute_str)
																					.toString())) >= 0) {
														// 结束时间 < 当前时间
														Log.d("uuu",
																"结束时间 < 当前时间 ");

														if (CommonUtil
																.isRightDate(
																		CommonUtil
																				.strToDateLong(new StringBuilder(
																						String.valueOf(year))
																						.append("-")
																						.append(month)
																						.append("-")
																						.append(day)
																						.append(" ")
																						.append(hour)
																						.append(":")
																						.append(minute)
																						.toString()),
																		CommonUtil
																				.strToDateLong(new StringBuilder(
																						String.valueOf(begin_year_str))
																						.append("-")
																						.append(begin_month_str)
																						.append("-")
																						.append(begin_day_str)
																						.append(" ")
																						.append(begin_hour_str)
																						.append(":")
																						.append(begin_minute_str)
																						.toString())) >= 0) {
															// 延迟时间 > 当前时间
															Log.d("uuu",
																	"延迟时间大");
															// The date is shown first, then sb is emptied and
															// reused for the hour and minute text.
															textView.setText(sb);
															sb.delete(
																	0,
																	sb.length());
															// Hours and minutes below 10 get a leading zero
															// before subString, so 9 and 5 become "09:05" in
															// textHour, which is the value the commit sends.
															if (10 > Integer
																	.parseInt(begin_hour_str))
																begin_hour_str = "0"
																		+ begin_hour_str;
															if (10 > Integer
																	.parseInt(begin_minute_str))
																begin_minute_str = "0"
																		+ begin_minute_str;
															sb.append(
																	CommonUtil
																			.subString(begin_hour_str))
																	.append(":")
																	.append(CommonUtil
																			.subString(begin_minute_str));
															textHour.setText(sb);// 显示小时分钟
														} else {
															// Clearing both fields makes the empty check in
															// CommitClick block submission until a valid time is
															// chosen.
															textView.setText("");
															textHour.setText("");
															Toast.makeText(
																	GetContext(),
																	"延迟时间不能比当前时间早！",
																	2400)
																	.show();
														}

													} else {
														// 结束时间 > 当前时间
														Log.d("uuu",
																"结束时间 > 当前时间 ");
														if (CommonUtil
																.isRightDate(
																		CommonUtil
																				.strToDateLong(mainIntent
																						.getExtras()
																						.getString(
																								"e_time")),
																		CommonUtil
																				.strToDateLong(new StringBuilder(
																						String.valueOf(begin_year_str))
																						.append("-")
																						.append(begin_month_str)
																						.append("-")
																						.append(begin_day_str)
																						.append(" ")
																						.append(begin_hour_str)
																						.append(":")
																						.append(begin_minute_str)
																						.toString())) >= 0) {
															// 延迟时间 > 结束时间
															textView.setText(sb);
															// Same reuse of sb as in the other branch: clear it,
															// then build the zero-padded hh:mm.
															sb.delete(
																	0,
																	sb.length());
															if (10 > Integer
																	.parseInt(begin_hour_str))
																begin_hour_str = "0"
																		+ begin_hour_str;
															if (10 > Integer
																	.parseInt(begin_minute_str))
																begin_minute_str = "0"
																		+ begin_minute_str;
															sb.append(
																	CommonUtil
																			.subString(begin_hour_str))
																	.append(":")
																	.append(CommonUtil
																			.subString(begin_minute_str));
															textHour.setText(sb);// 显示小时分钟
														} else {
															// 延迟时间 < 结束时间
															textView.setText("");
															textHour.setText("");
															Toast.makeText(
																	GetContext(),
																	"延迟时间不能早于结束时间！",
																	2400)
																	.show();
														}
													}
												} else {
													textView.setText("");
													textHour.setText("");
													Toast.makeText(
															GetContext(),
															"当前时间已为24时，时间格式设置错误",
															2400)
															.show();
												}

											} else {
												textView.setText("");
												textHour.setText("");
												Toast.makeText(GetContext(),
														"输入时间有误！",
														2400)
														.show();
											}
										} else {
											Toast.makeText(GetContext(),
													"请把时间信息输入完整",
													2400).show();
											textView.setText("");
											textHour.setText("");
										}

									} catch (Exception e) {
										// Any exception in the handler, not only parse errors,
										// clears both fields.
										textView.setText("");
										textHour.setText("");
										Toast.makeText(GetContext(), "输入时间有误！", 2400).show();
									}
								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling leaves any previously chosen date and time in
									// place.
									dialog.dismiss();
								}
							}).create();

			// A new dialog and view are built on every click, so edits from a cancelled dialog are
			// not kept.
			begin_dialog.show();
		}
	}

	
}
