/*
 * Collects a new work item (title, executor, copy recipients, content, start and end date-time)
 * and submits it through infaceSytanex.PutWork on a background thread, reporting the result back
 * through uiHandler. The executor and copy fields are filled by launching
 * ApplicateAssistanceActivity; when this screen restarts, onRestart reads that activity's static
 * MemberStr and routes it by the State set just before launching. State and State_van together
 * pick the mode code sent with the submission. The start time must be accepted before the end
 * dialog opens, and both dialogs check their input against the date-time captured in onCreate,
 * clearing fields when a check fails.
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

public class BuildWorkActivity extends BaseActivity
{

	// 标题
	private EditText work_title;
	// 办理人员
	private RelativeLayout work_execute;
	/**
	 * Text sent as the executor to PutWork. It starts as the user's own account, and SaveClick
	 * compares it against that account to choose between 执行 and 申请协助.
	 */
	private TextView work_executor;
	// 抄送人员
	private RelativeLayout work_duplicate;
	/**
	 * Copy recipients, starting empty. Filled in onRestart only when State is 抄送, and sent to
	 * PutWork even when empty.
	 */
	private TextView work_duplicator;
	// 内容
	private EditText work_content;
	// 开始时间
	private TextView begin_time;
	/**
	 * Holds the accepted start time as HH:mm. It is set only after every start check passes, so
	 * EndClick treats it being non-empty as "start time chosen".
	 */
	private TextView begin_hour_text;
	private TextView end_time;
	private TextView end_hour_text;
	/**
	 * The dialog input fields are rebound each time a dialog is inflated, so they always point at
	 * the latest dialog's views.
	 */
	private EditText begin_year;
	private EditText begin_month;
	private EditText begin_day;
	private EditText begin_hour;
	private EditText begin_minute;
	private EditText end_year;
	private EditText end_month;
	private EditText end_day;
	private EditText end_hour;
	private EditText end_minute;
	// 时间选择按钮
	private LinearLayout begin_button;
	private LinearLayout end_button;

	//dialog
	private LayoutInflater inflater;
	/**
	 * Each dialog view is inflated anew on every click, so the previous dialog's inputs are not
	 * reused.
	 */
	private View begin_view;
	private View end_view;
	
	
	/**
	 * Read only in onCreate, to capture the moment the screen opened.
	 */
	private Calendar calendar;
	/**
	 * Captured once in onCreate, with month 1-based. They prefill both dialogs and act as "now" in
	 * isAfterCurrentTime, so the reference point is when the screen opened, not when Set is
	 * tapped.
	 */
	private int year,month,day ;
	/**
	 * Kept as strings because they are written straight into the dialog EditTexts, and they are
	 * unpadded; for example 9:05 gives "9" and "5".
	 */
	private String hour,minute;
	/**
	 * calendar1 is cleared on each start-dialog click and calendar2 in each end-dialog Set
	 * handler, before the typed values are stored into them.
	 */
	private Calendar calendar1 ;
	private Calendar calendar2 ;
	// 提交到服务器
	private boolean IsSucceed = false;
	/**
	 * Mode for the current pick or submission: 执行, 申请协助, 下发 or 抄送. It is set before the picker
	 * launches so onRestart knows which field to fill, and SaveClick overwrites it before
	 * submitting.
	 */
	private String State = "";
	/**
	 * 初值 "1" 表示尚未经 root 菜单选择。root 用户在选择页选定人员返回后，保存该选项的中文标签，提交时直接覆盖 State；
	 * 选择页未选人就返回时保持原值。
	 */
	private String State_van = "1";//判断当前状态的类型
	/**
	 * Binds the views and click handlers, defaults the executor to the user's own account and
	 * records the opening date-time used later as defaults and as the lower bound for the start
	 * time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_work_building);
		ExitApplication.add(this);
		LeftBtn = (ImageView) findViewById(R.id.work_build_Back);
		LeftBtn.setOnClickListener(new BackClick());
		RightBtn = (ImageView) findViewById(R.id.work_build_Save);
		RightBtn.setOnClickListener(new SaveClick());
		// 标题
		work_title = (EditText) findViewById(R.id.mine_edit_theme);
		// setMaxEms only limits the field's width; the 3 to 20 character rule is checked in
		// SaveClick.
		work_title.setMaxEms(15);
		// 办理人
		work_execute = (RelativeLayout) findViewById(R.id.mine_work_execute);
		work_execute.setOnClickListener(new ExecuteClick());
		work_executor = (TextView) findViewById(R.id.mine_work_executor);
		work_executor.setText(userData.GetAccount());
		// 抄送人
		work_duplicate = (RelativeLayout) findViewById(R.id.mine_work_duplicate);
		// 内容
		work_content = (EditText) findViewById(R.id.mine_edit_content);
		work_duplicate.setOnClickListener(new DuplicateClick());
		
		work_duplicator = (TextView) findViewById(R.id.mine_work_duplicator);
		work_duplicator.setText("");
		// 开始时间
		begin_button = (LinearLayout) findViewById(R.id.mine_work_begin);
		begin_button.setOnClickListener(new BeginClick());
		// 结束时间
		end_button = (LinearLayout) findViewById(R.id.mine_work_end);
		end_button.setOnClickListener(new EndClick());
		
		begin_time = (TextView) findViewById(R.id.begin_time);
		begin_hour_text = (TextView) findViewById(R.id.work_begin_hour);
		end_time = (TextView) findViewById(R.id.end_time);
		end_hour_text = (TextView) findViewById(R.id.work_end_hour);
		
		inflater = LayoutInflater.from(GetContext());
		
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3.
		month = calendar.get(Calendar.MONTH)+1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = ""+calendar.get(Calendar.HOUR_OF_DAY);
		minute = ""+calendar.get(Calendar.MINUTE);
		
		// Calendar is lenient by default, so a MONTH value of 12 or more rolls into the following
		// year. With month 3 the field becomes 15, meaning April of next year. The end dialog
		// clears calendar2 before using it.
		calendar2.set(Calendar.MONTH,month+12);
		// Default mode. Any picker launch or cancel moves State away from this value and back
		// again.
		State = "执行";
	}
	/**
	 * 判断输入时间是否不早于当前时间
	 */
	protected boolean isAfterCurrentTime(int year, int month, int day, int hour,
			int minute)
	{
		// Compares field by field, from year down to minute, against the opening time. Any field
		// that is smaller at the first difference gives false, and a match on every field gives
		// true. For example, with reference 9:30 on the same day, 9:29 reaches the minute test,
		// 30<=29 fails and the result is false, while 10:00 passes at the hour and stays true.
		boolean flag = true;
		if(this.year <= year)
		{
			if(this.year == year)
			{
				if(this.month<=month)
				{
					if(this.month==month)
					{
						if(this.day<=day)
						{
							if(this.day==day)
							{
								// Integer.parseInt accepts a leading zero, so hour or minute
								// values like "09" still compare numerically.
								if(Integer.parseInt(this.hour)<=hour)
								{
									if(Integer.parseInt(this.hour)==hour)
									{
										if(Integer.parseInt(this.minute)<=minute)
										{}
										else{
											flag = false;
										}
										
									}else{}
									
								}else{
									flag = false;
								}
							}else{}
							
						}else{
							flag = false;
						}
					}else{}
					
				}else{
					flag = false;
				}
			}else{}
			
		}else{
			flag = false;
		}
		return flag;
	}

	/**
	 * Runs when the user comes back from ApplicateAssistanceActivity. MemberStr is that activity's
	 * static selection, and State records which picker was opened.
	 */
	@Override
	public void onRestart(){
	super.onRestart();
	Log.v("1-"+State, ApplicateAssistanceActivity.MemberStr);
	
	// When a selection came back, it goes to the copy field for 抄送 and to the executor field for
	// 申请协助 or 下发.
	if(ApplicateAssistanceActivity.MemberStr != ""){
		
		  if(State.equals("抄送")){
		   work_duplicator.setText(ApplicateAssistanceActivity.MemberStr);
		  }
		  
		  if(State.equals("申请协助")){
		   work_executor.setText(ApplicateAssistanceActivity.MemberStr);
		   // Only root users fix State_van here. For others it stays "1", so SaveClick decides the
		   // mode again from the executor text.
		   if(userData.GetRoot()){
			   State_van = "申请协助";
		   }
		  }
		  
		  if(State.equals("下发")){
		   Log.v("0"+State, ApplicateAssistanceActivity.MemberStr);
		   work_executor.setText(ApplicateAssistanceActivity.MemberStr);
		   // 下发 is offered only in the root menu, so State_van is set without a root check.
		   State_van = "下发";
		  }
	}else{
		if(State.equals("抄送")){
			   State = "执行";
		}
		
		if(State.equals("申请协助")){
			State = "执行";
		}
		
		if(State.equals("下发")){
			State = "执行";
		}
	}
	
		
		}
	// 抄送人员点击事件
	private class DuplicateClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// statue "0" and the title 抄送 are passed to the picker. State is set first so
			// onRestart fills the copy field.
			Intent intent = new Intent(BuildWorkActivity.this, ApplicateAssistanceActivity.class);
			intent.putExtra("statue", "0");
			State = "抄送";
			intent.putExtra("title", State);
			
			startActivity(intent);
		}

	}

	// 办理人员点击事件
	private class ExecuteClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			// Non-root users get one option (申请协助); root users also get 下发, which launches the
			// picker with statue "1".
			if (userData.GetRoot() != true)
			{
				AlertDialog menuDialog = new AlertDialog.Builder(BuildWorkActivity.this).setTitle(R.string.execute)
						.setItems(new String[] { getString(R.string.applicate_assistance) }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case 0:
										Intent intent = new Intent(BuildWorkActivity.this, ApplicateAssistanceActivity.class);
										intent.putExtra("statue", "0");
										
										State = "申请协助";
										intent.putExtra("title", State);
										startActivity(intent);
										break;
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Cancelling the menu resets State so onRestart routes nothing.
								State = "执行";
							}
						}).create();
				menuDialog.show();
			} else
			{
				AlertDialog menuDialog = new AlertDialog.Builder(BuildWorkActivity.this).setTitle(R.string.execute)
						.setItems(new String[] { getString(R.string.applicate_assistance), getString(R.string.issued) }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case 0:
										Intent intent = new Intent(BuildWorkActivity.this, ApplicateAssistanceActivity.class);//申请协助
										intent.putExtra("statue", "0");
										State = "申请协助";
										intent.putExtra("title", State);
										startActivity(intent);
										break;
									case 1:
										Log.i("woshibairui", "下发部分");
										Intent intent1 = new Intent(BuildWorkActivity.this, ApplicateAssistanceActivity.class);
										intent1.putExtra("statue", "1");
										State = "下发";
										intent1.putExtra("title", State);
										startActivity(intent1);
										break;
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								State = "执行";
							}
						}).create();
				menuDialog.show();
			}

		}

	}

	@Override
	protected Context GetContext()
	{
		return this;
	}



	// 提交工作事件
	protected class SaveClick implements View.OnClickListener
	{
		/**
		 * Checks the fields in order and shows one toast for the first failure. Only when all
		 * pass, and no earlier submit thread is alive, does it start a submission.
		 */
		@Override
		public void onClick(View view)
		{
			//标题为空判断
			if (work_title.getText().toString().trim().equals(""))
			{
				Toast.makeText(GetContext(), getString(R.string.no_title), 2400).show();
			}
			//标题内容是否有效判断
			else if(!work_title.getText().toString().equals("")){
				// The length is measured on the untrimmed text, so 3 to 20 characters inclusive
				// counts spaces. Trimming is used only for the empty check.
				if(work_title.getText().toString().length()>=3 && work_title.getText().toString().length()<=20)
				{
					if (work_executor.getText().toString().equals(""))
					{
						Toast.makeText(GetContext(), getString(R.string.no_executor), 2400).show();
					} else if (begin_time.getText().toString().equals(""))
					{
						Toast.makeText(GetContext(), getString(R.string.no_starttime), 2400).show();
					} else if (end_time.getText().toString().equals(""))
					{
						Toast.makeText(GetContext(), getString(R.string.no_endtime), 2400).show();
					} else if (work_content.getText().toString().trim().equals(""))
					{
						Toast.makeText(GetContext(), getString(R.string.no_conent), 2400).show();
					} else if (thread == null || !thread.isAlive())
					{
						// 进度框可按返回键取消，但提交线程仍在运行；它结束前再点保存不会重复提交。
						progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true, true);
						progressDialog.setCanceledOnTouchOutside(false);
						Log.v("", "State = " + State);
						// With no root choice recorded, the mode is 执行 while the executor field
						// still shows the user's own account (its onCreate default), and 申请协助 for
						// any other text. A root choice in State_van overrides this. State
						// therefore always ends up as one of the three modes handled below.
						if(State_van.equals("1"))
						{
							State = "申请协助";
							if (work_executor.getText().toString().equals(userData.GetAccount()))
							{
								State = "执行";
							}
						}else{
							State =  State_van;
						
						}
						System.out.println("===========state==:"+State);
						// With no network, no thread is started; Delete() runs and a toast is
						// shown.
						if (isNetworkConnected()) {
							thread = new Thread(new Runnable() {
								public void run() {
									// The three calls differ only in the fifth argument: "0" for
									// 执行, "2" for 申请协助 and "1" for 下发. Start and end are sent as
									// the date text, a space, then the HH:mm text.
									if (State.equals("执行")) {
										IsSucceed = infaceSytanex.PutWork(userData
												.GetAccount(), userData
												.GetCompanyID(), work_title
												.getText().toString(),//标题
												work_executor.getText()
														.toString(), "0",//承办人
												work_duplicator.getText()
														.toString(), begin_time
														.getText().toString()//开始时间
														+ " "
														+ begin_hour_text
																.getText()
																.toString(),//开始时间
												end_time.getText().toString()//结束时间
														+ " "
														+ end_hour_text
																.getText()
																.toString(),//结束时间
												work_content.getText()
														.toString(), "1", "",
												"0", "", "");
										System.out.println("----->"
												+ IsSucceed);

									} else if (State
											.equals("申请协助")) {
										IsSucceed = infaceSytanex.PutWork(userData
												.GetAccount(), userData
												.GetCompanyID(), work_title
												.getText().toString(),
												work_executor.getText()
														.toString(), "2",
												work_duplicator.getText()
														.toString(), begin_time
														.getText().toString()
														+ " "
														+ begin_hour_text
																.getText()
																.toString(),
												end_time.getText().toString()
														+ " "
														+ end_hour_text
																.getText()
																.toString(),
												work_content.getText()
														.toString(), "1", "",
												"0", "", "");
										System.out.println("----->"
												+ IsSucceed);
									} else if (State
											.equals("下发")) {
										IsSucceed = infaceSytanex.PutWork(userData
												.GetAccount(), userData
												.GetCompanyID(), work_title
												.getText().toString(),
												work_executor.getText()
														.toString(), "1",
												work_duplicator.getText()
														.toString(), begin_time
														.getText().toString()
														+ " "
														+ begin_hour_text
																.getText()
																.toString(),
												end_time.getText().toString()
														+ " "
														+ end_hour_text
																.getText()
																.toString(),
												work_content.getText()
														.toString(), "1", "",
												"0", "", "");
										System.out.println("----->"
												+ IsSucceed);
									}

									// The result goes back as message 0 or 1 to uiHandler, so
									// dialog and activity work happens on the main thread.
									if (IsSucceed) {
										uiHandler
												.sendEmptyMessage(0);
									} else {
										uiHandler
												.sendEmptyMessage(1);
									}
								}
							});
							thread.start();
						} else {
							Delete();
							Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
						}

					}
				}
				else{
					Toast.makeText(GetContext(), getString(R.string.title_length), 2400).show();
				}
				
			}
			

		}
	}

	// 返回事件
	protected class BackClick implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Returns RESULT_OK with the launching intent, the same as the hardware back key and a
			// successful submit.
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}
	
	protected class BeginClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0)
		{
			//清空所有的时间数据
			calendar1.clear();
			
			// Inflates a fresh dialog and prefills it with the opening date-time, not with any
			// start already chosen.
			begin_view = inflater.inflate(R.layout.begin_time_layout, null);
			begin_year = (EditText) begin_view.findViewById(R.id.begin_year_select);
			begin_month = (EditText) begin_view.findViewById(R.id.begin_month_select);
			begin_day = (EditText) begin_view.findViewById(R.id.begin_day_select);
			begin_hour = (EditText) begin_view.findViewById(R.id.begin_hour_select);
			begin_minute = (EditText) begin_view.findViewById(R.id.begin_minute_select);
		
			begin_year.setText(""+year);
			begin_month.setText(""+month);
			begin_day.setText(""+day);
			begin_hour.setText(""+hour);
			begin_minute.setText(""+minute);
			
			AlertDialog begin_dialog = new AlertDialog.Builder(GetContext()).setTitle("设置开始时间")
					.setView(begin_view).setPositiveButton("设置", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							//获取输入时间
							String begin_year_str = begin_year.getText().toString();
							String begin_month_str = "" + begin_month.getText().toString();
							String begin_day_str = begin_day.getText().toString();
							String begin_hour_str = begin_hour.getText().toString();
							String begin_minute_str = begin_minute.getText().toString();
							
							// Any blank field clears only the start fields; the end time is left
							// as it was.
							if(begin_year_str.equals("")||begin_month_str.equals("")||begin_day_str.equals("")
								||begin_hour_str.equals("")||begin_minute_str.equals("")){
								Toast.makeText(BuildWorkActivity.this, "请把时间信息输入完整", Toast.LENGTH_SHORT).show();
								begin_time.setText("");
								begin_hour_text.setText("");
							}else{
								// Accepts year below 2050, month up to 12, a day that
								// isDayFormated allows for that year and month, hour up to 24 and
								// minute below 60. Failing values reach the 输入时间有误 branch, which
								// clears start and end.
								if(Integer.parseInt(begin_year_str)<2050&&Integer.parseInt(begin_month_str)<=12&&
									isDayFormated(Integer.parseInt(begin_year_str),Integer.parseInt(begin_month_str),Integer.parseInt(begin_day_str))&&
									Integer.parseInt(begin_hour_str)<=24&&Integer.parseInt(begin_minute_str)<60){
									calendar1.set(Integer.parseInt(begin_year_str),
										Integer.parseInt(begin_month_str),
										Integer.parseInt(begin_day_str),
										Integer.parseInt(begin_hour_str),
										Integer.parseInt(begin_minute_str));
								
							//输入为空时按当前时间拼接
							if(begin_year_str.equals("")||begin_month_str.equals("")||begin_day_str.equals("")
								||begin_hour_str.equals("")||begin_minute_str.equals("")){
								
								
								StringBuilder time_builder_begin = new StringBuilder();
								time_builder_begin.append(year).append("-").append(month).append("-").append(day);
								begin_time.setText(time_builder_begin);
								
								time_builder_begin.delete(0, time_builder_begin.length()-1);
								
								if(10>Integer.parseInt(hour)){
									hour = "0"+hour;
								}
								
								if(10>Integer.parseInt(minute)){
									minute = "0"+minute;
								}
								
								time_builder_begin.append(CommonUtil.subString(hour)).append(":").append(CommonUtil.subString(minute));
							}
							//记录开始时间
							StringBuilder time_builder_begin2 = new StringBuilder();
							time_builder_begin2.append(begin_year_str).append("-").append(begin_month_str).append("-").append(begin_day_str);
							begin_time.setText(time_builder_begin2);
							
							// Values below 10 get one leading "0", for example "5" becomes "05".
							// The builder is then reused for the HH:mm part.
							if(10>Integer.parseInt(begin_hour_str)){
								begin_hour_str = "0" + begin_hour_str;
							}
							
							if(10>Integer.parseInt(begin_minute_str)){
								begin_minute_str = "0" + begin_minute_str;
							}
							
							time_builder_begin2.delete(0, time_builder_begin2.length());
							time_builder_begin2.append(CommonUtil.subString(begin_hour_str)).append(":").append(CommonUtil.subString(begin_minute_str));
							//判断当前是否是24时制
							if(CommonUtil.isRightTime(CommonUtil.subString(begin_hour_str),CommonUtil.subString(begin_minute_str))){
								//判断是否在当前时间之前
								if(isAfterCurrentTime(Integer.parseInt(begin_year_str),Integer.parseInt(begin_month_str),
										Integer.parseInt(begin_day_str), Integer.parseInt(begin_hour_str), Integer.parseInt(begin_minute_str)))
								{
									// With no end time yet, the start is accepted as is.
									if(end_time.getText().toString().equals("")&&end_hour_text.getText().toString().equals(""))
									{
										begin_hour_text.setText(time_builder_begin2);
									}
									//判断开始日期时间
									else if(CommonUtil.isRightDate(CommonUtil.strToDateLong(begin_time.getText().toString()+" "+
												time_builder_begin2.toString()),
												CommonUtil.strToDateLong(end_time.getText().toString()+" "+
												end_hour_text.getText().toString())) >= 0){
										begin_hour_text.setText(time_builder_begin2);
									}else{
										begin_time.setText("");
										begin_hour_text.setText("");
										//清空结束时间
										end_time.setText("");
										end_hour_text.setText("");
										Toast.makeText(GetContext(), R.string.end_error, 2400).show();
									}
								
								}else{
									// A start earlier than the opening time clears start and end.
									begin_time.setText("");
									begin_hour_text.setText("");
									//清空结束时间
									end_time.setText("");
									end_hour_text.setText("");
									Toast.makeText(BuildWorkActivity.this, "开始时间不能比当前时间早", 2400).show();
								}
							
								
							}else{
								begin_time.setText("");
								begin_hour_text.setText("");
								//清空结束时间
								end_time.setText("");
								end_hour_text.setText("");
								Toast.makeText(BuildWorkActivity.this, "当前时间已为24时，时间格式设置错误", 2400).show();
							}
						}else{
							begin_time.setText("");
							begin_hour_text.setText("");
							//清空结束时间
							end_time.setText("");
							end_hour_text.setText("");
							Toast.makeText(GetContext(), "输入时间有误！", 2400).show();
							
						}
							}
							
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int arg1)
						{
							dialog.dismiss();
						}
					}).create();
			
			begin_dialog.show();
		}
	}

	protected class EndClick implements View.OnClickListener{

		/**
		 * The end dialog opens only once a start time has been accepted.
		 */
		@Override
		public void onClick(View arg0)
		{
			//判断是否选择开始时间
			if(begin_hour_text.getText().toString().equals("")){
				Toast.makeText(GetContext(), "请先设置开始时间！", 2400).show();
				
			}
			else{
				
				end_view = inflater.inflate(R.layout.end_time_layout, null);
				end_hour = (EditText) end_view.findViewById(R.id.end_hour_select);
				end_month = (EditText) end_view.findViewById(R.id.end_month_select);
				end_day = (EditText) end_view.findViewById(R.id.end_day_select);
				end_year = (EditText) end_view.findViewById(R.id.end_year_select);
				end_minute = (EditText) end_view.findViewById(R.id.end_minute_select);
				
				
				
				// Prefilled with the opening date-time, not the chosen start.
				end_year.setText(""+year);
				end_month.setText(""+month);
				end_day.setText(""+day);
				end_hour.setText(""+hour);
				end_minute.setText(""+minute);
				
				AlertDialog end_dialog = new AlertDialog.Builder(GetContext()).setTitle("设置结束时间")
						.setView(end_view).setPositiveButton("设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								
								calendar2.clear();
								//获得输入值
								String end_year_str = end_year.getText().toString();
								String end_month_str = end_month.getText().toString();
								String end_day_str = end_day.getText().toString();
								String end_hour_str = end_hour.getText().toString();
								String end_minute_str = end_minute.getText().toString();
								// A blank field clears only the end fields; the accepted start is
								// kept.
								if(end_year_str.equals("")||end_month_str.equals("")||end_day_str.equals("")
										||end_hour_str.equals("")||end_minute_str.equals("")){
										Toast.makeText(BuildWorkActivity.this, "请把时间信息输入完整", Toast.LENGTH_SHORT).show();
										end_time.setText("");
										end_hour_text.setText("");
									}else{
										if(Integer.parseInt(end_year_str)<2050&&Integer.parseInt(end_month_str)<=12&&
											isDayFormated(Integer.parseInt(end_year_str),Integer.parseInt(end_month_str),Integer.parseInt(end_day_str))&&
											Integer.parseInt(end_hour_str)<=24&&Integer.parseInt(end_minute_str)<60){
											//存入时间对象calendar2中
											calendar2.set(Integer.parseInt(end_year_str),
												Integer.parseInt(end_month_str),
												Integer.parseInt(end_day_str),
												Integer.parseInt(end_hour_str),
												Integer.parseInt(end_minute_str));
									
									//判断是否为空
									if(end_year_str.equals("")||end_month_str.equals("")||end_day_str.equals("")
											||end_hour_str.equals("")||end_minute_str.equals("")){
										StringBuilder time_builder_end = new StringBuilder();
										time_builder_end.append(year).append("-").append(end_month_str).append("-").append(day);
										end_time.setText(time_builder_end);
										time_builder_end.delete(0, time_builder_end.length()-1);
										
										if(10>Integer.parseInt(hour)){
											hour = "0"+hour;
										}
										
										if(10>Integer.parseInt(minute)){
											minute = "0"+minute;
										}
										
										time_builder_end.append(CommonUtil.subString(hour)).append(":").append(CommonUtil.subString(minute));
									}
									
									//记录结束时间
									StringBuilder time_builder_end2 = new StringBuilder();
									// end_time holds the new date before the checks, so each
									// rejection below clears it. Unlike the start, the end is not
									// checked against the opening time, only against the start.
									time_builder_end2.append(end_year_str).append("-").append(end_month_str).append("-").append(end_day_str);
									end_time.setText(time_builder_end2);
									
									time_builder_end2.delete(0, time_builder_end2.length());
									
									if(10>Integer.parseInt(end_hour_str)){
										end_hour_str = "0" + end_hour_str;
									}
									
									if(10>Integer.parseInt(end_minute_str)){
										end_minute_str = "0" + end_minute_str;
									}
									time_builder_end2.append(CommonUtil.subString(end_hour_str)).append(":").append(CommonUtil.subString(end_minute_str));
									if(CommonUtil.isRightTime(CommonUtil.subString(end_hour_str),CommonUtil.subString(end_minute_str))){
										
										// Keeps the end only while isRightDate of (accepted start,
										// candidate end) is not negative; otherwise only the end
										// is cleared.
										if(CommonUtil.isRightDate(CommonUtil.strToDateLong(begin_time.getText().toString()+" "+
												begin_hour_text.getText().toString()),
												CommonUtil.strToDateLong(end_time.getText().toString()+" "+
												time_builder_end2.toString())) >= 0){
											end_hour_text.setText(time_builder_end2);
										}else{
											end_time.setText("");
											end_hour_text.setText("");
											Toast.makeText(GetContext(), R.string.end_error, 2400).show();
										}
										
									}else{
										end_time.setText("");
										end_hour_text.setText("");
										Toast.makeText(BuildWorkActivity.this, "当前时间已为24时，时间格式设置错误", 2400).show();
									}
									
								}
								else{
									end_time.setText("");
									end_hour_text.setText("");
									Toast.makeText(GetContext(), "输入时间有误！", 2400).show();
								}
							}
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1)
							{
								dialog.dismiss();
								
							}
						}).create();
				
				end_dialog.show();
			}
			
			
			
		}
		
	}
	//重写按钮返回事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Back returns RESULT_OK and finishes, and the event is still passed to the
			// superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				setResult(RESULT_OK, getIntent());
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

	

	/**
	 * Created during activity construction on the main thread, so the worker's messages run there.
	 * On 0 it calls Delete(), shows success, sets the result and finishes. On 1 it calls Delete()
	 * and shows the error but keeps the screen open so the user can submit again.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 提交工作成功
				case 0:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.succeed), 2400).show();
					setResult(RESULT_OK, getIntent());
					finish();
					break;
				// 提交工作失败
				case 1:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.error), 2400).show();
					break;

			}
		}
	};

}
