/*
 * Builds and submits a recurring task from a form of theme, content, a begin and an end date-time,
 * a repeat time with a set of weekdays, copy recipients and, for root users, distribution
 * recipients. The picker dialogs keep their results only as text in TextViews, and the begin and
 * end dialogs check each other by reading that text back. The year to minute fields, captured once
 * in initWidget, give the dialog defaults and the "now" used by isAfterCurrentTime. State records
 * which member picker was opened, so onRestart knows where ApplicateAssistanceActivity.MemberStr
 * goes. CommitClick sends the form through infaceSytanex.PutWork on a worker thread, and uiHandler
 * handles the outcome on the UI side.
 */
package com.sytanex.oa.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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

/**
 * 这个类用于创建并下发周期事务
 */

public class BuildCircleActivity extends BaseActivity {

	/**
	 * circle_hour, circle_minute and circle_second are assigned again from a freshly inflated
	 * layout each time the repeat dialog opens.
	 */
	private EditText circle_theme, circle_content, circle_hour, circle_minute,circle_second;

	private RelativeLayout circle_execute, circle_duplicate, circle_send;

	private LinearLayout begin_button, end_button;

	private LinearLayout circle_circle;

	/**
	 * These TextViews hold the form's values. CommitClick builds each timestamp as date text, a
	 * space, then hour text, so begin_time and begin_hour_text must stay in step.
	 */
	private TextView begin_time, end_time, circle_duplicator, circle_executor,
			begin_hour_text, end_hour_text, circle_time, circle_week;

	/**
	 * calendar is read once for the current time. The begin dialog clears and sets calendar1, and
	 * the end dialog does the same with calendar2.
	 */
	private Calendar calendar1, calendar2, calendar;

	/**
	 * Starts as "执行" and becomes "抄送" or "下发" just before a member picker opens. onRestart only
	 * checks for "下发".
	 */
	private String State;// 标记字符串

	/**
	 * A snapshot taken in initWidget and never refreshed, so "current time" means the moment the
	 * screen opened. month is 1 to 12.
	 */
	private int year, month, day, hour, minute;// 标记当前时间

	/**
	 * A comma-separated list of day numbers built by the repeat dialog. With Monday, Wednesday and
	 * Friday checked, the main branch gives "1,3,5". It is the last argument to PutWork.
	 */
	private String week_Index;// 星期取值范围

	/**
	 * Index 0 is Monday and index 6 is Sunday, the same order as weekdays, so checkBox[i] and
	 * weekdays[i] describe one day.
	 */
	private CheckBox[] checkBox;// 星期复选框

	private LayoutInflater inflater;

	private View linearLayout;

	private Boolean IsSucceed;

	/**
	 * Labels joined into circle_week, taken by checkbox index.
	 */
	private String weekdays[] = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };// 星期显示

	/**
	 * Receives the worker thread's outcome: what 0 means PutWork returned true and what 1 means
	 * false. The Handler is created with the activity, so these UI calls run on that thread and
	 * not on the worker.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.succeed), 2400)
						.show();
				// Hands the launching intent back with RESULT_OK before closing, so the starting
				// activity sees a successful save.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case 1:
				Delete();
				Toast.makeText(GetContext(), getString(R.string.error), 2400)
						.show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initWidget, which looks up every view in it.
		setContentView(R.layout.mine_circle_building);
		
		ExitApplication.add(this);
		initWidget();
	}

	/**
	 * Returns the activity itself. Toasts, dialogs and the inflater in this class all use it.
	 */
	@Override
	protected Context GetContext() {
		return this;
	}

	/**
	 * circle_execute and circle_send are both looked up from mine_circle_execute, so they point to
	 * the same row, and the lint suppression covers that repeated lookup.
	 */
	@SuppressLint("CutPasteId")
	protected void initWidget() {
		LeftBtn = (ImageView) findViewById(R.id.circle_build_Back);
		RightBtn = (ImageView) findViewById(R.id.circle_build_Save);
		circle_theme = (EditText) findViewById(R.id.mine_circle_theme);
		circle_content = (EditText) findViewById(R.id.mine_circle_content);

		circle_execute = (RelativeLayout) findViewById(R.id.mine_circle_execute);

		circle_duplicate = (RelativeLayout) findViewById(R.id.mine_circle_duplicate);
		begin_button = (LinearLayout) findViewById(R.id.mine_circle_begin);

		end_button = (LinearLayout) findViewById(R.id.mine_circle_end);
		circle_circle = (LinearLayout) findViewById(R.id.mine_circle_circle);

		circle_duplicator = (TextView) findViewById(R.id.mine_circle_duplicator);// 抄送人
		begin_time = (TextView) findViewById(R.id.begin_time);// 开始时间
		begin_hour_text = (TextView) findViewById(R.id.circle_begin_hour);
		circle_executor = (TextView) findViewById(R.id.mine_circle_executor);
		// The executor defaults to the signed-in account. Only a distribution pick in onRestart
		// replaces it.
		circle_executor.setText(userData.GetAccount());

		end_time = (TextView) findViewById(R.id.end_time);// 结束时间
		end_hour_text = (TextView) findViewById(R.id.circle_end_hour);
		circle_time = (TextView) findViewById(R.id.circle_hour);// 循环时间
		circle_week = (TextView) findViewById(R.id.circle_week);// 星期设置时间
		circle_send = (RelativeLayout) findViewById(R.id.mine_circle_execute);

		inflater = LayoutInflater.from(GetContext());

		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR);// 得到当前年份
		// Calendar months start at 0, so adding 1 gives the 1 to 12 value shown in the dialogs and
		// used in comparisons.
		month = calendar.get(java.util.Calendar.MONTH) + 1;
		day = calendar.get(java.util.Calendar.DAY_OF_MONTH);// 得到当前日
		hour = calendar.get(Calendar.HOUR_OF_DAY);// 得到当前小时
		minute = calendar.get(Calendar.MINUTE);// 得到当前分钟
		// Calendar is lenient by default, so an out-of-range month rolls into the next year. In
		// March, month is 3, so MONTH 15 becomes April of the following year.
		calendar2.set(Calendar.MONTH, month + 12);
		State = "执行";

		LeftBtn.setOnClickListener(new BackClick());// 返回
		RightBtn.setOnClickListener(new CommitClick());// 保存
		circle_duplicate.setOnClickListener(new DuplicateClick());// 抄送
		begin_button.setOnClickListener(new BeginClick());// 开始
		end_button.setOnClickListener(new EndClick());// 结束
		circle_circle.setOnClickListener(new CircleClick());

		// 如果是系统管理员就有下发权限，否则就没有
		if (userData.GetRoot()) {
			circle_send.setOnClickListener(new CircleSendClick());
		}

	}

	/**
	 * Compares the given fields with the snapshot in order: year, then month, day, hour and
	 * minute. It returns true when they are equal or later. With a snapshot of 14:30 on the same
	 * day, 14:29 gives false and 14:30 gives true, because only a smaller minute fails. A later
	 * year skips every inner check and stays true.
	 */
	protected boolean isAfterCurrentTime(int cyear, int cmonth, int cday,
			int chour, int cminute) {
		boolean IsRight = true;
		if (cyear <= year) {
			if (cyear == year) {
				if (cmonth <= month) {
					if (cmonth == month) {
						if (cday <= day) {
							if (cday == day) {
								if (chour <= hour) {
									if (chour == hour) {
										if (cminute < minute) {
											IsRight = false;
										}
									} else {
										IsRight = false;
									}
								}
							} else {
								IsRight = false;
							}
						}
					} else {
						IsRight = false;
					}
				}
			} else {
				IsRight = false;
			}
		}

		return IsRight;
	}

	private class BackClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			BuildCircleActivity.this.finish();
		}
	}

	/**
	 * Opens the member picker in copy mode ("statue" "0"). It sets State first so onRestart writes
	 * the picked members into circle_duplicator.
	 */
	private class DuplicateClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BuildCircleActivity.this,ApplicateAssistanceActivity.class);
			intent.putExtra("statue", "0");
			State = "抄送";
			intent.putExtra("title", State);
			BuildCircleActivity.this.startActivity(intent);
		}

	}

	/**
	 * Distribution mode ("statue" "1"). It is attached only for root users, and setting State to
	 * "下发" makes onRestart fill circle_executor.
	 */
	private class CircleSendClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent1 = new Intent(BuildCircleActivity.this,ApplicateAssistanceActivity.class);
			intent1.putExtra("statue", "1");
			State = "下发";
			intent1.putExtra("title", State);
			BuildCircleActivity.this.startActivity(intent1);
		}
	}

	/**
	 * Runs when the user comes back from the member picker. It reads the static MemberStr left
	 * there and writes it to the executor or the copy field according to the State recorded at
	 * launch.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (ApplicateAssistanceActivity.MemberStr != "") {
			if (State.equals("下发")) {
				circle_executor
						.setText(ApplicateAssistanceActivity.MemberStr);
			} else {
				circle_duplicator
						.setText(ApplicateAssistanceActivity.MemberStr);
			}
		}

	}

	/**
	 * Each open clears calendar1 and fills the fields with the screen-open snapshot, not with any
	 * begin time already chosen.
	 */
	protected class BeginClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			calendar1.clear();
			View begin_view = inflater.inflate(R.layout.begin_time_layout, null);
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
					.setTitle("设置开始时间")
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

									try {
										if (!begin_year_str.equals("")
												&& !begin_month_str.equals("")
												&& !begin_day_str.equals("")
												&& !begin_hour_str.equals("")
												&& !begin_minute_str
														.equals("")

										) {
											// Year must be below 2050, month at most 12, the day
											// must pass isDayFormated, hour at most 24 and minute
											// below 60. Non-numeric text throws
											// NumberFormatException, and the catch below reports
											// it, so the dialog closes with the fields unchanged.
											if ((Integer
													.parseInt(begin_year_str) < 2050)
													&& (Integer
															.parseInt(begin_month_str) <= 12)
													&& (isDayFormated(
															Integer.parseInt(begin_year_str),
															Integer.parseInt(begin_month_str),
															Integer.parseInt(begin_day_str)))
													&& (Integer
															.parseInt(begin_hour_str) <= 24)
													&& (Integer
															.parseInt(begin_minute_str) < 60)) {
												calendar1.set(
														Integer.parseInt(begin_year_str),
														Integer.parseInt(begin_month_str),
														Integer.parseInt(begin_day_str),										
														Integer.parseInt(begin_hour_str),
														Integer.parseInt(begin_minute_str));
												if (begin_year_str.equals("")
														|| begin_month_str
																.equals("")
														|| begin_day_str
																.equals("")
														|| begin_hour_str
																.equals("")
														|| begin_minute_str
																.equals("")) {
													StringBuilder sb = new StringBuilder();
													sb.append(year).append("-").append(month).append("-").append(day);
													begin_time.setText(sb);
													
													sb.delete(0, sb.length()-1);
													sb.append(hour).append(":").append(minute);
												}
												// The date text is written before the time checks.
												// Every failing branch below clears it again, so a
												// rejected entry leaves no half-set begin.
												StringBuilder sb = new StringBuilder();
												sb.append(begin_year_str).append("-").append(begin_month_str).append("-").append(begin_day_str);
												begin_time.setText(sb);

												// Single-digit values are padded, so "7" and "5"
												// become "07" and "05" and sb reads "07:05".
												// Integer.parseInt on the padded text still gives 7
												// and 5.
												if(10 > Integer.parseInt(begin_hour_str)){
													begin_hour_str="0"+begin_hour_str;
												}
												if(10 > Integer.parseInt(begin_minute_str)){
													begin_minute_str="0"+begin_minute_str;
												}
												
												sb.delete(0, sb.length());
												sb.append(CommonUtil.subString(begin_hour_str))
												.append(":").append(CommonUtil.subString(begin_minute_str));
												
												// Continues only when CommonUtil.isRightTime accepts
												// the padded hour and minute. Otherwise the outer
												// else clears all four begin and end fields.
												if (CommonUtil.isRightTime(
														CommonUtil.subString(begin_hour_str),
														CommonUtil.subString(begin_minute_str))) {
													if (isAfterCurrentTime(
															Integer.parseInt(begin_year_str),
															Integer.parseInt(begin_month_str),
															Integer.parseInt(begin_day_str),
															Integer.parseInt(begin_hour_str),
															Integer.parseInt(begin_minute_str))) {
														// When any end date or time is already shown, the
														// new begin is compared with it through
														// CommonUtil.isRightDate. A result of zero or more
														// keeps the begin, and any other result clears both
														// begin and end so the user picks them again.
														if (!(end_time
																.getText()
																.toString()
																.equals(""))
																|| !(end_hour_text
																		.getText()
																		.toString()
																		.equals(""))) {
															if (CommonUtil.isRightDate(
																			CommonUtil.strToDateLong(begin_time.getText().toString() + " " + sb.toString()),
																					CommonUtil.strToDateLong(end_time.getText().toString() + " " + end_hour_text.getText().toString())) >= 0) {
																begin_hour_text
																		.setText(sb);
															} else {
																begin_time
																		.setText("");
																begin_hour_text
																		.setText("");
																end_time.setText("");
																end_hour_text
																		.setText("");
																Toast.makeText(
																		GetContext(),
																		R.string.end_error,
																		2400)
																		.show();
															}
														} else begin_hour_text.setText(sb);
													} else {
														/*
														 * 开始时间早于当前时间,不能设置
														 */
														begin_time.setText("");
														begin_hour_text
																.setText("");
														end_time.setText("");
														end_hour_text.setText("");
														Toast.makeText(
																GetContext(),
																"开始时间不能比当前时间早",
																2400).show();
													}
												} else {
													begin_time.setText("");
													begin_hour_text.setText("");
													end_time.setText("");
													end_hour_text.setText("");
													Toast.makeText(
															GetContext(),
															"当前时间已为24时，时间格式设置错误",
															2400).show();
												}
											} else {
												begin_time.setText("");
												begin_hour_text.setText("");
												end_time.setText("");
												end_hour_text.setText("");
												Toast.makeText(GetContext(),
														"输入时间有误！", 2400)
														.show();
											}

										} else {
											// An incomplete entry clears only the begin fields.
											// Any end values stay.
											Toast.makeText(
													BuildCircleActivity.this,
													"请把时间信息输入完整", Toast.LENGTH_SHORT).show();
											begin_time.setText("");
											begin_hour_text.setText("");
										}

									} catch (@SuppressWarnings("unused") Exception e) {
										// Catches parse failures and any exception from the
										// CommonUtil calls, without changing the fields.
										Toast.makeText(GetContext(), "输入时间有误！", 2400).show();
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
	 * Requires a begin time first, because the end check builds its comparison string from
	 * begin_time and begin_hour_text.
	 */
	protected class EndClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if ((begin_hour_text.getText().toString().equals(""))) {
				Toast.makeText(GetContext(), "请先设置开始时间！", 2400).show();
			} else {
				View end_view = inflater.inflate(R.layout.end_time_layout, null);
				final EditText end_hour = (EditText) end_view
						.findViewById(R.id.end_hour_select);
				final EditText end_month = (EditText) end_view
						.findViewById(R.id.end_month_select);
				final EditText end_day = (EditText) end_view
						.findViewById(R.id.end_day_select);
				final EditText end_year = (EditText) end_view
						.findViewById(R.id.end_year_select);
				final EditText end_minute = (EditText) end_view
						.findViewById(R.id.end_minute_select);

				// The fields are prefilled from the screen-open snapshot, not from the begin time.
				end_year.setText(year + "");
				end_month.setText(month + "");
				end_day.setText(day + "");
				end_hour.setText(hour + "");
				end_minute.setText(minute + "");

				AlertDialog end_dialog = new AlertDialog.Builder(GetContext())
						.setTitle("设置结束时间")
						.setView(end_view)
						.setPositiveButton("设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cleared on every confirm, before any validation, so
										// calendar2 is empty after a rejected entry.
										calendar2.clear();
										
										String end_year_str = end_year.getText().toString();
										String end_month_str = end_month.getText().toString();
										String end_day_str = end_day.getText().toString();
										String end_hour_str = end_hour.getText().toString();
										String end_minute_str = end_minute.getText().toString();

										try {
											if (!end_year_str.equals("")
													&& !end_month_str.equals("")
													&& !end_day_str
															.equals("")
													&& !end_hour_str
															.equals("")
													&& !end_minute_str
															.equals(""))
											{
												
												if ( (Integer.parseInt(end_year_str) < 2050 )
														&& (Integer.parseInt(end_month_str) <= 12  )
														&& (isDayFormated(
																Integer.parseInt(end_year_str),
																Integer.parseInt(end_month_str),
																Integer
																		.parseInt(end_day_str)))
														&& (Integer
																.parseInt(end_hour_str) <= 24)
														&& (Integer
																.parseInt(end_minute_str) < 60))
												{

													calendar2.set(
															Integer.parseInt(end_year_str),
															Integer.parseInt(end_month_str),
															Integer.parseInt(end_day_str),
															Integer.parseInt(end_hour_str),
															Integer.parseInt(end_minute_str));
													
													if (!end_year_str
															.equals("")
															&& !end_month_str
																	.equals("")
															&& !end_day_str
																	.equals("")
															&& !end_hour_str.equals("")) {
														end_minute_str.equals("");
													}
													// Follows the same pattern as the begin dialog: date
													// text first, then a zero-padded "HH:mm" in sb.
													StringBuilder sb = new StringBuilder();
													sb.append(end_year_str).append("-").append(end_month_str).append("-").append(end_day_str);

													end_time.setText(sb);

													sb.delete(0, sb.length());
													if(10 > Integer.parseInt(end_hour_str)){
														end_hour_str="0"+end_hour_str;
													}
													if(10 > Integer.parseInt(end_minute_str)){
														end_minute_str="0"+end_minute_str;
													}
													
													sb.append(CommonUtil.subString(end_hour_str)).append(":").append(CommonUtil.subString(end_minute_str));
													
													// After isRightTime passes, the stored begin text is
													// compared with the new end through isRightDate.
													// Zero or more keeps the end. Otherwise only the end
													// fields clear and the begin stays.
													if (CommonUtil.isRightTime(
															CommonUtil.subString(end_hour_str),
															CommonUtil.subString(end_minute_str))) {
														/*
														 * 这里比较开始时间和结束时间是否正确
														 */
														if (CommonUtil.isRightDate(
																CommonUtil.strToDateLong(begin_time.getText().toString() + " " + begin_hour_text.getText().toString()),
																		CommonUtil.strToDateLong(end_time.getText().toString() + " " + sb.toString())) >= 0) {
															end_hour_text.setText(sb);
														} else {
															/* 开始,结束时间有误 */
															end_time.setText("");
															end_hour_text.setText("");
															Toast.makeText(
																	GetContext(),
																	R.string.end_error,
																	2400).show();
														}
													} else {
														end_time.setText("");
														end_hour_text
																.setText("");
														Toast.makeText(
																GetContext(),
																"当前时间已为24时，时间格式设置错误",
																2400).show();
													}
												} else {
													// Out-of-range values clear only the end fields.
													end_time.setText("");
													end_hour_text.setText("");
													Toast.makeText(
															GetContext(),
															"输入时间有误！",
															2400).show();
												}

											} else {
												Toast.makeText(
														BuildCircleActivity.this,
														"请把时间信息输入完整",
														Toast.LENGTH_SHORT).show();
												end_time.setText("");
												end_hour_text.setText("");
											}

										} catch (Exception e) {
											Toast.makeText(GetContext(), "输入时间有误！", 2400).show();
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
				end_dialog.show();
			}
		}
	}
/**
 * 编辑循环时间
 *
 */
	protected class CircleClick implements View.OnClickListener {
		/**
		 * The layout is inflated again on each tap, so earlier entries are not shown. Monday to
		 * Friday are checked by default each time.
		 */
		@Override
		public void onClick(View v) {

			linearLayout = inflater.inflate(R.layout.circle_time_item, null);
			circle_hour = (EditText) linearLayout.findViewById(R.id.circle_hour);
			circle_minute = (EditText) linearLayout.findViewById(R.id.circle_minute);									
			circle_second = (EditText) linearLayout.findViewById(R.id.circle_second);
									
			checkBox = new CheckBox[7];
			checkBox[0] = (CheckBox) linearLayout.findViewById(R.id.Monday);
			checkBox[1] = (CheckBox) linearLayout.findViewById(R.id.Tuesday);
			checkBox[2] = (CheckBox) linearLayout.findViewById(R.id.Wednesday);
			checkBox[3] = (CheckBox) linearLayout.findViewById(R.id.Thursday);
			checkBox[4] = (CheckBox) linearLayout.findViewById(R.id.Friday);
			checkBox[5] = (CheckBox) linearLayout.findViewById(R.id.Saturday);
			checkBox[6] = (CheckBox) linearLayout.findViewById(R.id.Sunday);
									
			checkBox[0].setChecked(true);
			checkBox[1].setChecked(true);
			checkBox[2].setChecked(true);
			checkBox[3].setChecked(true);
			checkBox[4].setChecked(true);
									
			AlertDialog ad = new AlertDialog.Builder(GetContext())
			.setTitle(R.string.setting_circle)
			.setView(linearLayout)
			.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener(){
				@Override
				public void onClick( DialogInterface dialog, int which){												
					// sb1 collects the repeat time, sb the weekday labels and sb2 the day numbers.
					StringBuilder sb1 = new StringBuilder();
					String hour_text = circle_hour.getText().toString();
					String minute_text = circle_minute.getText().toString();
					String second_text = circle_second.getText().toString();
					StringBuilder sb = new StringBuilder();
					StringBuilder sb2 = new StringBuilder();
					
					// Both outputs are cleared before validation. Any rejected entry, including a
					// non-numeric one caught below, leaves them empty even if an earlier setting
					// had passed.
					circle_week.setText("");
					circle_time.setText("");
					
					try {
					if((!hour_text.equals("")) && (!minute_text.equals("")) && (!second_text.equals(""))){
						if(circle_time.getText().toString().equals("")){
							
							// Hours up to 24 pass this check, minutes and seconds must be below
							// 60, and CommonUtil.isRightTime is applied as well. A non-numeric or
							// overlong entry throws NumberFormatException, caught below.
							if(Integer.parseInt(hour_text) <= 24 && Integer.parseInt(minute_text) < 60 && Integer.parseInt(second_text) < 60 ){
								
								// isRightTime sees only the hour and minute. Seconds are checked
								// only by the < 60 test above.
								if(CommonUtil.isRightTime(hour_text, minute_text)){//判断时间格式是否正确
									//设置循环时间为：
									if((!hour_text.equals("")) && (!minute_text.equals("")) && (!second_text.equals(""))){
										// Values are joined unpadded, so 8, 0 and 30 give
										// "8:0:30", unlike the padded begin and end times.
										sb1.append(hour_text).append(":").append(minute_text).append(":").append(second_text);
										circle_time.setText(sb1);
									}																		
									if(circle_week.getText().toString().equals("")){
										// With Monday, Wednesday and Friday checked, sb becomes
										// "周一,周三,周五," and sb2 "1,3,5,". The trailing commas are
										// cut below.
										for (int i = 0; i < 7; i++) {
											if (checkBox[i].isChecked()) {
												sb.append(weekdays[i]).append(",");
												sb2.append(i+1).append(",");
											}
										}																			
										// An empty sb means no day was checked. Both outputs are
										// cleared, so CommitClick later rejects the form for a
										// blank repeat time.
										if(sb.length() > 0){
						// 获取字符串，去除最后一个","号
										String weeks = sb.substring(0,sb.length() - 1);
										week_Index = sb2.substring(0,sb2.length() - 1);
										circle_time.setText(sb1);
										circle_week.setText(weeks);
										}else {
											circle_week.setText("");
									    	circle_time.setText("");
											Toast.makeText(BuildCircleActivity.this, "至少要选择一天作为重复下发时间", 2400).show();
																				}																			
																			}else {
																				
																				circle_time.setText("");
																				sb.delete(0, circle_week.getText().toString().length()-1);
																				
																				// This branch appends i rather than i + 1, so Monday
																				// and Wednesday give "0,2". With nothing checked,
																				// week_Index is set to the empty string.
																				for (int i = 0; i < 7; i++) {
																					if (checkBox[i].isChecked()) {
																						sb.append(weekdays[i]).append(",");
																						sb2.append(i).append(",");
																					}
																				}
																				
																				if(sb2.length() > 0){
																				week_Index = sb2.substring(0,sb2.length() - 1);	
																				}else {
																					week_Index = sb2.substring(0,sb2.length());
																				}
																				if(sb.length() > 0){
																					circle_week.setText(sb.toString().substring(0, sb.length()-1));																				
																				}else{
																					circle_week.setText("");
																					circle_time.setText("");
																					Toast.makeText(BuildCircleActivity.this, "至少要选择一天作为重复下发时间", 2400).show();
																				}
																			}
																		}else {
																			circle_week.setText("");
																			circle_time.setText("");
																			Toast.makeText(
																					GetContext(),
																					"当前时间已为24时，时间格式设置错误",
																					2400)
																					.show();
																		}
																	} else {
																		
																		circle_week.setText("");
																		circle_time.setText("");
																		Toast.makeText(
																				GetContext(),
																				"循环时间格式不正确,请重新设置",
																				2400).show();
																	}
																}else {
																	sb1.delete(0, circle_time.getText()
																			.toString().length()-1);
																	if(Integer.parseInt(hour_text) <= 24 && Integer.parseInt(minute_text) < 60 && Integer.parseInt(second_text) < 60){
																	if((!hour_text.equals("")) && (!minute_text.equals("")) && (!second_text.equals(""))){
																	sb1.append(hour_text).append(":").append(minute_text).append(":").append(second_text);																														
																	circle_time.setText(sb1);
																	}																												
																	}else{
																		circle_week.setText("");
																		circle_time.setText("");
																		Toast.makeText(
																				GetContext(),
																				"循环时间格式不正确,请重新设置",
																				2400).show();
																	}
																}
															}else {
																circle_week.setText("");
																circle_time.setText("");
																Toast.makeText(GetContext(), "请设置循环时间",2400).show();																				
															}
					} catch (NumberFormatException e) {
						Toast.makeText(GetContext(), "循环时间格式不正确,请重新设置", 2400).show();
					}
									}
								})    
								.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
									
								})
								.create();
								
								ad.show();

	}
		
	}
/**
 * 	提交周期事务，主题、开始和结束时间、周期时间及内容不能为空
 *
 */
	protected class CommitClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (circle_theme.getText().toString().trim().equals("")) {

				Toast.makeText(GetContext(), getString(R.string.no_title), 2400)
						.show();

			}else if(!circle_theme.getText().toString().equals("") 
					&& (circle_theme.getText().toString().length() < 3 || circle_theme.getText().toString().length() > 20)){
				
				Toast.makeText(GetContext(),getString(R.string.title_length),2400).show();

			}

			else if (begin_time.getText().toString().equals("")) {
				Toast.makeText(GetContext(),
						getString(R.string.no_starttime), 2400).show();
			}

			else if (end_time.getText().toString().equals("")) {
				Toast.makeText(GetContext(),
						getString(R.string.no_endtime), 2400).show();
			}

			else if (circle_time.getText().toString().equals("")) {
				Toast.makeText(GetContext(),
						"周期时间不能为空!", 2400).show();
			}

			else if (circle_content.getText().toString().trim().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_conent),
						2400).show();
			} else if (thread == null || !thread.isAlive()) {

				// The progress dialog opens before the network check, so both outcomes must call
				// Delete(). The fourth argument makes it indeterminate, the fifth lets Back cancel
				// it, and touches outside do not. Cancelling it does not stop a running submit, so
				// a save tapped before that ends is not sent again.
				progressDialog = ProgressDialog.show(GetContext(),
						getString(R.string.str_dialog_title),
						getString(R.string.str_dialog_body), true, true);
				// Only Back can dismiss the progress dialog, as set up in the call above.
				progressDialog.setCanceledOnTouchOutside(false);
				if (isNetworkConnected()) {
					// The thread field is reused, and the check above refuses a new save while
					// this run is alive.
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Begin and end are sent as the date text, a space, then the padded
							// time. week_Index carries the 1-based day list. The executor is the
							// user's own account unless a distribution pick replaced it.
							IsSucceed = infaceSytanex.PutWork(userData.GetAccount(),
									userData.GetCompanyID(), circle_theme.getText().toString(),circle_executor.getText().toString(), "0",
									circle_duplicator.getText().toString(),
									begin_time.getText().toString() + " "+ begin_hour_text.getText().toString(),
									end_time.getText().toString() + " "+ end_hour_text.getText().toString(),
									circle_content.getText().toString(),"1", "", "1", circle_time.getText().toString(),week_Index);
							// The result is passed to uiHandler instead of handled here, because
							// this code runs off the UI thread.
							if (IsSucceed)
								uiHandler.sendEmptyMessage(0);
							else
								uiHandler.sendEmptyMessage(1);
						}
					});
					thread.start();
				} else {
					// Without a network the dialog that was just shown is handled through Delete()
					// at once, and no thread is started.
					Delete();
					Toast.makeText(GetContext(), getString(R.string.no_net),
							2400).show();
				}

			}
		}

	}

	/**
	 * Back finishes the activity and then still calls the superclass handler, so the default key
	 * handling runs as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
