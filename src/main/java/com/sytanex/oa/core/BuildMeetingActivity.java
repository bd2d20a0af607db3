/*
 * Lets the user arrange a meeting by gathering a title, place, content, participants, copy
 * recipients and a begin and end time, then checking them on save and submitting them through
 * infaceSytanex.PutWork on a worker thread. The worker reports success or failure to uiHandler,
 * which runs on the main thread and closes the screen on success. Participants and copy recipients
 * come from ApplicateAssistanceActivity: a click records in State which field is being chosen, and
 * onRestart copies the shared MemberStr into that field. The begin and end dialogs keep calendar1
 * no later than calendar2 and write accepted values into the four time TextViews that the save
 * reads.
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
import com.sytanex.oa.util.ExitApplication;

import java.util.Calendar;

/**
 * 布置会议界面
 */
public class BuildMeetingActivity extends BaseActivity {
	private EditText meeting_title;// 会议主题
	private EditText meeting_content;// 会议内容
	private EditText meeting_addres;// 会议地点
	private TextView partaker;// 参与人
	private TextView duplicator;// 抄送人
	private RelativeLayout meeting_partaker;// 参与人布局
	private RelativeLayout meeting_duplicator;// 抄送人布局
	private LinearLayout begin_button;// 开始时间布局
	private LinearLayout end_button;// 结束时间布局
	private TextView begin_time;//开始日期
	private TextView begin_hour_text;//开始时间
	private TextView end_time;//结束日期
	private TextView end_hour_text;//结束时间
	private LayoutInflater inflater;//自定义布局加载器
	private Calendar calendar;// 系统当前时间
	/**
	 * calendar1 and calendar2 hold the last accepted begin and end; each dialog compares its new
	 * value against the other one, and a value replaces its calendar only once accepted.
	 */
	private Calendar calendar1;// 自定义开始时间
	private Calendar calendar2;// 自定义结束时间
	/**
	 * Current hour and minute as unpadded strings, for example 9 and 5 at 09:05; they prefill both
	 * time dialogs.
	 */
	private String hour,minute;
	/**
	 * Current date with a 1-based month, used to prefill both time dialogs.
	 */
	private int year, month, day;
	/**
	 * Written by the save worker thread and read right after on that same thread to pick the
	 * message sent to uiHandler.
	 */
	boolean IsSucceed = false;
	/**
	 * Names the picker last opened, "参与人" or "抄送", so onRestart knows which TextView receives the
	 * chosen members; empty means no field is set to receive them.
	 */
	private String State="";
	/**
	 * Message 0 means the save succeeded: it closes the screen with RESULT_OK.
	 * Message 1 keeps the screen open so the user can save again.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Delete is called on both outcomes, as in the no-network path of SaveClick, each
				// time after the progress dialog there has been shown.
				Delete();
				Toast.makeText(GetContext(), getString(R.string.succeed),
						2400).show();
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case 1:

				Delete();
				Toast.makeText(GetContext(), getString(R.string.error),
						2400).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_meeting_building);
		// 在activity列表里面添加
		ExitApplication.add(this);
		LeftBtn = (ImageView) findViewById(R.id.meeting_build_Back);
		LeftBtn.setOnClickListener(new BackClick());
		RightBtn = (ImageView) findViewById(R.id.meeting_build_Save);
		RightBtn.setOnClickListener(new SaveClick());
		meeting_title = (EditText) findViewById(R.id.mine_meeting_theme);
		// setMaxEms sets the field width in ems and does not cap the text; the 3 to 20 character
		// rule is checked on save.
		meeting_title.setMaxEms(15);
		meeting_addres = (EditText) findViewById(R.id.mine_meeting_site);
		meeting_partaker = (RelativeLayout) findViewById(R.id.mine_meeting_partake);
		meeting_partaker.setOnClickListener(new PartakerClick());
		partaker=(TextView)findViewById(R.id.mine_meeting_partaker);
		meeting_duplicator = (RelativeLayout) findViewById(R.id.mine_meeting_duplicate);
		meeting_duplicator.setOnClickListener(new DuplicateClick());
		duplicator=(TextView)findViewById(R.id.mine_meeting_duplicator);
		begin_button = (LinearLayout) findViewById(R.id.mine_meeting_begin);
		begin_button.setOnClickListener(new BeginClick());
		end_button = (LinearLayout) findViewById(R.id.mine_meeting_end);
		end_button.setOnClickListener(new EndClick());
		begin_time=(TextView)findViewById(R.id.meeting_begin_time);
		begin_hour_text=(TextView)findViewById(R.id.meeting_begin_hour);
		end_time=(TextView)findViewById(R.id.meeting_end_time);
		end_hour_text=(TextView)findViewById(R.id.meeting_end_hour);
		meeting_content=(EditText)findViewById(R.id.mine_meeting_content);
		// Inflates the custom layouts of the begin and end time dialogs.
		inflater = LayoutInflater.from(GetContext());
		// All three start at the current moment including seconds and milliseconds, unlike the
		// cleared calendars the dialogs build.
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour=calendar.get(Calendar.HOUR_OF_DAY)+"";
		minute=calendar.get(Calendar.MINUTE)+"";
		// The month here is 1-based, but Calendar.MONTH is 0-based, so calendar2 sits one month
		// after the current date until an end time is chosen. The dialogs store the typed month
		// less one, so both calendars hold real dates.
		calendar2.set(Calendar.MONTH, month);
	}
	/**
	 * Runs on coming back from ApplicateAssistanceActivity or any other restart: a non-empty
	 * MemberStr goes to the field named by State, and State is cleared when MemberStr is empty.
	 * State is not cleared after a copy, so a later restart writes MemberStr into the same field
	 * again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (ApplicateAssistanceActivity.MemberStr != "") {
			if (State.equals("抄送")) {
				duplicator.setText(ApplicateAssistanceActivity.MemberStr);
			} else if (State.equals("参与人")) {
				partaker.setText(ApplicateAssistanceActivity.MemberStr);
			}
		} else {
			
			State="";
		}
	}

	@Override
	protected Context GetContext() {
		return this;
	}
	/**
	 * Back returns RESULT_OK like the back button does, and the key is still passed on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/* 返回 */
	protected class BackClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	/* 保存 */
	protected class SaveClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// 执行对话框设置及线程处理
			if (meeting_title.getText().toString().trim().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_title),
						2400).show();
			} else if (!meeting_title.getText().toString().equals("")
					&& meeting_title.getText().toString().length() < 3
					|| meeting_title.getText().toString().length() > 20) {
				// With && binding before ||, this branch fires for a title under 3 or over 20
				// characters, counting leading and trailing spaces: "ab" fails, while " ab "
				// passes with length 4.
				Toast.makeText(GetContext(),
						getString(R.string.title_length), 2400)
						.show();
			} else if (begin_time.getText().toString().equals("")) {
				// Only the date TextViews are tested; the dialogs set date and time text together,
				// so a set date comes with a set time.
				Toast.makeText(GetContext(), getString(R.string.no_starttime),
						2400).show();
			} else if (end_time.getText().toString().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_endtime),
						2400).show();
			} else if (meeting_content.getText().toString().trim().equals("")) {
				Toast.makeText(GetContext(), getString(R.string.no_conent),
						2400).show();
			} else if (partaker.getText().toString().equals("")) {
				// Participants are required, while copy recipients and place may stay empty.
				Toast.makeText(GetContext(), getString(R.string.no_partaker),
						2400).show();
			} else {
				// The progress dialog appears before the network check, so every later path calls
				// Delete.
				progressDialog = ProgressDialog.show(GetContext(),
						getString(R.string.str_dialog_title),
						getString(R.string.str_dialog_body), true);
				progressDialog.setCanceledOnTouchOutside(false);
				if (isNetworkConnected()) {
					// PutWork runs off the main thread and reads the view texts from the worker;
					// uiHandler, created on the main thread, carries the outcome back.
					thread = new Thread(new Runnable() {

						@Override
						public void run() {
							// Begin and end go out as the date text, a space and the time text, in
							// the form year-month-day hh:mm with unpadded date parts and two-digit
							// hour and minute.
							IsSucceed = infaceSytanex.PutWork(
									userData.GetAccount(),
									userData.GetCompanyID(),
									meeting_title.getText().toString(),
									partaker.getText().toString(),
									"3",
									duplicator.getText().toString(),
									begin_time.getText().toString()+" "+begin_hour_text.getText().toString(),
									end_time.getText().toString()+" "+end_hour_text.getText().toString(),
									meeting_content.getText().toString(),
									"1", meeting_addres.getText().toString(),
									"0", "", "");
							if (IsSucceed) {
								uiHandler.sendEmptyMessage(0);
							} else {
								uiHandler.sendEmptyMessage(1);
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
	}

	/* 参与人 */
	protected class PartakerClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(BuildMeetingActivity.this,
					ApplicateAssistanceActivity.class);
			// State is set before the picker starts so onRestart can route its result; the same
			// string is passed as the picker's title.
			intent.putExtra("statue", "0");
			State="参与人";
			intent.putExtra("title", State);
			startActivity(intent);

		}
	}
	/** 抄送人 */
	protected class DuplicateClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Same launch as PartakerClick, but State marks the copy-recipient field.
			Intent intent=new Intent(BuildMeetingActivity.this, ApplicateAssistanceActivity.class);
			intent.putExtra("statue", "0");
			State="抄送";
			intent.putExtra("title", State);
			startActivity(intent);
		}
	}
	/* 开始时间 */
	protected class BeginClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			View begin_view = inflater.inflate(R.layout.begin_time_layout,
					null);
			final EditText begin_year=(EditText)begin_view.findViewById(R.id.begin_year_select);
			final EditText begin_month=(EditText)begin_view.findViewById(R.id.begin_month_select);
			final EditText begin_day=(EditText)begin_view.findViewById(R.id.begin_day_select);
			final EditText begin_hour=(EditText)begin_view.findViewById(R.id.begin_hour_select);
			final EditText begin_minute=(EditText)begin_view.findViewById(R.id.begin_minute_select);
			// The dialog is prefilled with the onCreate date and time, not with the last chosen
			// begin.
			begin_year.setText(year+"");
			begin_month.setText(month+"");
			begin_day.setText(day+"");
			begin_hour.setText(hour);
			begin_minute.setText(minute);
			AlertDialog begin_dialog = new AlertDialog.Builder(GetContext())
					.setTitle("设置开始时间")
					.setView(begin_view)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String begin_year_str=begin_year.getText().toString();
							String begin_month_str=""+begin_month.getText().toString();
							String begin_day_str=begin_day.getText().toString();
							String begin_hour_str=begin_hour.getText().toString();
							String begin_minute_str=begin_minute.getText().toString();
							// Any empty field stops the dialog with a toast and leaves the shown
							// begin unchanged.
							if(begin_year_str.equals("")||begin_month_str.equals("")||begin_day_str.equals("")||begin_hour_str.equals("")||begin_minute_str.equals("")){
								Toast.makeText(BuildMeetingActivity.this, "请把时间信息输入完整", Toast.LENGTH_SHORT).show();
							}else{
								// Rejects a year of 2050 or later, a month above 12, a day that
								// isDayFormated refuses for that year and month, an hour above 24
								// or a minute of 60 or more; the month is checked as typed,
								// 1-based.
								if(Integer.parseInt(begin_year_str)>=2050||Integer.parseInt(begin_month_str)>12||!isDayFormated(Integer.parseInt(begin_year_str), Integer.parseInt(begin_month_str), Integer.parseInt(begin_day_str))||Integer.parseInt(begin_hour_str)>24||Integer.parseInt(begin_minute_str)>=60){
									Toast.makeText(GetContext(), "输入时间有误！", 2400).show();
								}else{
									// Clearing first leaves seconds and milliseconds at zero after set(), so
									// comparisons work to the minute. The time goes into calendar1 only once
									// it is accepted, so a cancelled or refused dialog leaves the shown one.
									Calendar begin=Calendar.getInstance();
									begin.clear();
									// Calendar months are 0-based, so the typed month is reduced
									// by one: typed 3 is stored as MARCH.
									begin.set(Integer.parseInt(begin_year_str), Integer.parseInt(begin_month_str)-1, Integer.parseInt(begin_day_str), Integer.parseInt(begin_hour_str), Integer.parseInt(begin_minute_str));
									if(begin_year_str.equals("")||begin_month_str.equals("")||begin_day_str.equals("")||begin_hour_str.equals("")||begin_minute_str.equals("")){
										StringBuilder sb=new StringBuilder();
										sb.append(year).append("-").append(month).append("-").append(day);
										begin_time.setText(sb);
										sb.delete(0, sb.length()-1);
										if(10>Integer.parseInt(hour)){
											hour="0"+hour;
										}
										if(10>Integer.parseInt(minute)){
											minute="0"+minute;
										}
										sb.append(hour).append(":").append(minute);
										begin_hour_text.setText(sb);
									}
									// A begin time is accepted only if its date and time are not
									// after calendar2. Until an end time is chosen, calendar2
									// holds the onCreate value, which is one month ahead.
									if(begin.compareTo(calendar2)<=0){
										// The accepted Calendar object itself becomes calendar1,
										// which EndClick compares against.
										calendar1=begin;
										StringBuilder sb=new StringBuilder();
										// The date text keeps the typed parts as entered, while
										// hour and minute are padded below: typed 7 and 5 show as
										// 07:05.
										sb.append(begin_year_str).append("-").append(begin_month_str).append("-").append(begin_day_str);
										begin_time.setText(sb);
										// Clearing the whole builder lets it be reused for the
										// time text.
										sb.delete(0, sb.length());
										if(10>Integer.parseInt(begin_hour_str)){
											begin_hour_str="0"+begin_hour_str;
										}
										if(10>Integer.parseInt(begin_minute_str)){
											begin_minute_str="0"+begin_minute_str;
										}
										sb.append(begin_hour_str).append(":").append(begin_minute_str);
										begin_hour_text.setText(sb);
									}else{
										Toast.makeText(GetContext(),
												R.string.begin_error,
												2400).show();
									}
								}
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel stores nothing, so calendar1 and the shown begin stay as they
							// were.
							dialog.dismiss();
						}}).create();
			begin_dialog.show();
		}

	}
	/* 结束时间 */
	protected class EndClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Works like BeginClick, but the check runs against calendar1 and an accepted value
			// replaces calendar2.
			View end_view = inflater.inflate(R.layout.end_time_layout,
					null);
			final EditText end_hour=(EditText)end_view.findViewById(R.id.end_hour_select);
			final EditText end_month=(EditText)end_view.findViewById(R.id.end_month_select);
			final EditText end_day=(EditText)end_view.findViewById(R.id.end_day_select);
			final EditText end_year=(EditText)end_view.findViewById(R.id.end_year_select);
			final EditText end_minute=(EditText)end_view.findViewById(R.id.end_minute_select);
			// Also prefilled with the onCreate date and time, so an end after a later chosen begin
			// needs editing before it is accepted.
			end_year.setText(year+"");
			end_month.setText(month+"");
			end_day.setText(day+"");
			end_hour.setText(hour);
			end_minute.setText(minute);
			AlertDialog end_dialog = new AlertDialog.Builder(GetContext())
					.setTitle("设置结束时间")
					.setView(end_view)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String end_year_str=end_year.getText().toString();
							String end_month_str=end_month.getText().toString();
							String end_day_str=end_day.getText().toString();
							String end_hour_str=end_hour.getText().toString();
							String end_minute_str=end_minute.getText().toString();
							if(end_year_str.equals("")||end_month_str.equals("")||end_day_str.equals("")||end_hour_str.equals("")||end_minute_str.equals("")){
								Toast.makeText(BuildMeetingActivity.this, "请把时间信息输入完整", Toast.LENGTH_SHORT).show();
							}else{
								// Same empty-field and range checks as the begin dialog.
								if(Integer.parseInt(end_year_str)>=2050||Integer.parseInt(end_month_str)>12||!isDayFormated(Integer.parseInt(end_year_str), Integer.parseInt(end_month_str), Integer.parseInt(end_day_str))||Integer.parseInt(end_hour_str)>24||Integer.parseInt(end_minute_str)>=60){
									Toast.makeText(GetContext(), "输入时间有误！", 2400).show();
								}else{
									// As for the begin: to the minute, and into calendar2 only once accepted.
									Calendar end=Calendar.getInstance();
									end.clear();
									// Again the month is reduced by one for Calendar, with seconds
									// and milliseconds left cleared.
									end.set(Integer.parseInt(end_year_str), Integer.parseInt(end_month_str)-1, Integer.parseInt(end_day_str), Integer.parseInt(end_hour_str), Integer.parseInt(end_minute_str));
									if(end_year_str.equals("")||end_month_str.equals("")||end_day_str.equals("")||end_hour_str.equals("")||end_minute_str.equals("")){
										StringBuilder sb=new StringBuilder();
										sb.append(year).append("-").append(end_month_str).append("-").append(day);
										end_time.setText(sb);
										sb.delete(0, sb.length()-1);
										if(10>Integer.parseInt(hour)){
											hour="0"+hour;
										}
										if(10>Integer.parseInt(minute)){
											minute="0"+minute;
										}
										sb.append(hour).append(":").append(minute);
										end_hour_text.setText(sb);
									}
									// This mirrors the begin check. An end time must not be before
									// calendar1; until a begin time is chosen, that is the onCreate time.
									if(end.compareTo(calendar1)>=0){
										// calendar2 now bounds later begin choices in BeginClick.
										calendar2=end;
										StringBuilder sb=new StringBuilder();
										// Shown in the same format as the begin: typed 14 and 30
										// give 14:30.
										sb.append(end_year_str).append("-").append(end_month_str).append("-").append(end_day_str);
										end_time.setText(sb);
										sb.delete(0, sb.length());
										if(10>Integer.parseInt(end_hour_str)){
											end_hour_str="0"+end_hour_str;
										}
										if(10>Integer.parseInt(end_minute_str)){
											end_minute_str="0"+end_minute_str;
										}
										sb.append(end_hour_str).append(":").append(end_minute_str);
										end_hour_text.setText(sb);
									}else{
										Toast.makeText(GetContext(),
												R.string.end_error,
												2400).show();
									}
								}
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel leaves calendar2 and the shown end time as they were.
							dialog.dismiss();
						}}).create();
			end_dialog.show();
		}

	}
}
