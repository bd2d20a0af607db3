/*
 * Shows one pending item in detail, such as a plan, notice, meeting or circle entry, chosen by the
 * integer "Type" extra. onCreate builds the screen and shows a progress dialog. If the network is
 * up, it fetches the item as a JSON string on a worker thread using the "plan_ID" extra, stores it
 * in jsonStr and signals uiHandler. On message 0 the handler runs InitJson, which splits the reply
 * into jsonObj, jsonArray and JsonArrayFile, then InitData, which fills the views, the attachment
 * rows and one inflated row per log entry. Touching a log row opens PendingInforItemActivity, and
 * touching an attachment downloads it on another thread, with the outcome posted back to uiHandler
 * as message 2 or 3.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingInforActivity extends BaseActivity
{
	String TAG = "PendingInforActivity";
	/**
	 * Launching intent; its extras (Type, Title, plan_ID, in_ID) are read throughout, and it is
	 * handed back as the result when leaving.
	 */
	protected Intent intent = null;

	/**
	 * Copy of the "Type" extra used by the worker thread; the main-thread code re-reads the extra
	 * instead.
	 */
	protected int type;
	protected TextView mywork_tile = null;
	protected TextView mywork_originator = null;
	protected TextView mywork_stime = null;
	protected TextView mywork_etime = null;
	protected FocuseTextView mywork_receiver = null;
	protected FocuseTextView mywork_duplicate = null;
	protected TextView mywork_file1 = null;
	protected TextView mywork_file2 = null;
	protected TextView mywork_content = null;
	protected LinearLayout duplicate_layout = null;
	protected LinearLayout file_layout1 = null;
	protected LinearLayout file_layout2 = null;
	/**
	 * Container for the inflated log rows; hidden for Types 1 and 2.
	 */
	protected LinearLayout LinearScroll = null;
	private ImageView mem_pic;

	protected TextView workState = null;

	protected TextView startTime = null;
	protected TextView endTime = null;
	protected LinearLayout endTime_layout = null;
	/**
	 * Attachment list from "plan_file"; only indexes 0 and 1 are ever read. Stays null for Type 6,
	 * since InitJson never fills it then.
	 */
	protected JSONArray JsonArrayFile = null;
	
	/**
	 * Result of the last attachment download. Its first character is a status flag ('0' selects
	 * message 2, anything else 3) and the rest is the text that uiHandler toasts. Written on a
	 * download thread and read on the main thread.
	 */
	protected String downStr="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_work);
		ExitApplication.add(this);
		intent = getIntent();
		// Bundle.getInt returns 0 for a missing key, so an absent "Type" takes the EventInforItem
		// fetch path and the work-building button.
		type = intent.getExtras().getInt("Type");
		
		System.out.println("1234-----------123"+type+"||"+jsonStr);
		LeftBtn = (ImageView) findViewById(R.id.personal_back_button);
		LeftBtn.setOnClickListener(new BackClick());
		RightBtn = (ImageView) findViewById(R.id.personal_building_button);
		RightBtn.setOnClickListener(new NewBuildingClick());
		mywork_tile = (TextView) findViewById(R.id.personal_work_caption);
		mem_pic=(ImageView) findViewById(R.id.mem_pic);
		
		TitleView=(TextView) findViewById(R.id.personal_workTitle);
		if(intent.getExtras().getString("Title")!=null)
		{
			TitleView.setText(intent.getExtras().getString("Title"));
		}
		
		mywork_originator = (TextView) findViewById(R.id.personal_work_originator);
		mywork_stime = (TextView) findViewById(R.id.personal_work_originated_stime);
		mywork_etime = (TextView) findViewById(R.id.personal_work_originated_etime);
		mywork_receiver = (FocuseTextView) findViewById(R.id.personal_work_receiver);
		mywork_file1 = (TextView) findViewById(R.id.work_file1);
		file_layout1 = (LinearLayout) findViewById(R.id.personal_work_fileLayout1);
		mywork_file2 = (TextView) findViewById(R.id.work_file2);
		file_layout2 = (LinearLayout) findViewById(R.id.personal_work_fileLayout2);

		duplicate_layout = (LinearLayout) findViewById(R.id.duplicateLayout);
		mywork_duplicate = (FocuseTextView) findViewById(R.id.personal_work_duplicate);
		mywork_content = (TextView) findViewById(R.id.personal_work_content);

		LinearScroll = (LinearLayout) findViewById(R.id.mywork_scrollview);

		startTime = (TextView) findViewById(R.id.personal_work_stime);
		endTime_layout = (LinearLayout) findViewById(R.id.personal_work_etimeLayout);
		endTime = (TextView) findViewById(R.id.personal_work_etime);
		workState = (TextView) findViewById(R.id.personal_work_state);

		mem_pic.setBackgroundDrawable(userData.GetHead());
		// The last argument makes the dialog cancelable with the back key, while the next line
		// stops touches outside it from closing it.
		progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		if (isNetworkConnected()) // 先判断网络是不是连接的
		{
			// Network calls run off the main thread and share only the reply string, through
			// jsonStr; parsing waits for the handler. A reply of exactly "17" means there is
			// nothing to show (message 1); any other reply goes to parsing (message 0).
			thread = new Thread(new Runnable()
			{
				public void run()
				{
					if (type==6)
					{
						// Type 6 uses a different request with company ID first; its reply is not
						// expected to carry a plan_file list.
						jsonStr = infaceSytanex.CircleInfor(userData.GetCompanyID(), userData.GetAccount(),intent.getExtras().getString("plan_ID"));
						if(jsonStr.equals("17"))
						{
							uiHandler.sendEmptyMessage(1);
						}
						else
						{
							uiHandler.sendEmptyMessage(0);
						}
					}
					else 
					{
						if(type==1)
						{
							// INVISIBLE, not GONE, so the create button keeps its space in the
							// layout. Views change on the UI thread only.
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									RightBtn.setVisibility(View.INVISIBLE);
								}
							});
							// Types 1 and 2 both use MeetingNotice with the type number as a
							// string; Type 1 passes the "in_ID" extra, while Type 2 always passes
							// "0".
							jsonStr = infaceSytanex.MeetingNotice(userData.GetAccount(),intent.getExtras().getString("plan_ID"),userData.GetCompanyID(),type+"",intent.getExtras().getString("in_ID"));
						}
						else if(type==2)
						{
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									RightBtn.setVisibility(View.INVISIBLE);
								}
							});
							jsonStr = infaceSytanex.MeetingNotice(userData.GetAccount(),intent.getExtras().getString("plan_ID"),userData.GetCompanyID(),type+"","0");
						}
						else
						{
							// Every other type, including 0, 3, 4 and 5, fetches through
							// EventInforItem by plan ID and company ID.
							jsonStr = infaceSytanex.EventInforItem(intent.getExtras().getString("plan_ID"), userData.GetCompanyID());
						}
						if(jsonStr.equals("17"))
						{
							uiHandler.sendEmptyMessage(1);
						}
						else
						{
							uiHandler.sendEmptyMessage(0);
						}
					}
				}
			});
			thread.start();
		}
		else
		{
			// Without a network no thread starts and no message ever arrives, so the screen keeps
			// its empty layout.
			progressDialog.dismiss();
			Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
		}
		
		// This runs right after the thread starts, so no data is shown yet. InitData later sets
		// duplicate_layout again from "copyName".
		if (intent.getExtras().getInt("Type") != 2)
		{
			duplicate_layout.setVisibility(View.GONE);
			
			if(intent.getExtras().getInt("Type") == 1)
			{
				// For Type 1 the first time label is relabeled and the second gets the
				// originated-time text, matching InitData, which puts plan_addtime in the second
				// field for this type. The state label and log list are hidden, and InitData's log
				// loop skips Type 1.
				startTime.setText("时间:");
				endTime.setText(getResources().getText(R.string.originated_time));
				workState.setVisibility(View.GONE);
				LinearScroll.setVisibility(View.GONE);
				if(userData.GetRoot()==false)
				{
					RightBtn.setVisibility(View.INVISIBLE);
				}
			}
		}
		else if (intent.getExtras().getInt("Type") == 2)
		{
			// Type 2 hides the log list too, but InitData still adds log rows to it, so they stay
			// invisible.
			duplicate_layout.setVisibility(View.VISIBLE);
			workState.setVisibility(View.GONE);
			LinearScroll.setVisibility(View.GONE);
			
		}
		else
		{
			duplicate_layout.setVisibility(View.VISIBLE);
		}

		// The create button stays visible only when the ID from PendingActivity.GetImID() equals
		// the signed-in account, and even then not for Type 5 or for Type 1 users without root.
		// Separately, the worker thread hides it for Types 1 and 2 whenever a fetch runs.
		if(PendingActivity.GetImID().equals(userData.GetAccount()))
		{
			if((intent.getExtras().getInt("Type") == 1 && userData.GetRoot()==false) || intent.getExtras().getInt("Type")==5)
			{
				RightBtn.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			RightBtn.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Must run on the main thread after InitJson. A JSONException in the plan-info part abandons
	 * the remaining fields and attachments, but the log rows below are still built.
	 */
	private void InitData()
	{


		try
		{
			if(jsonObj!=null)
			{
				mywork_tile.setText(jsonObj.getString("plan_title"));
				mywork_originator.setText(jsonObj.getString("addName"));
				mywork_stime.setText(jsonObj.getString("plan_stime"));
				// Type 1 shows the add time in the second time field; every other type shows
				// plan_etime.
				if(intent.getExtras().getInt("Type") == 1)
				{
					mywork_etime.setText(jsonObj.getString("plan_addtime"));
				}
				else
				{
					mywork_etime.setText(jsonObj.getString("plan_etime"));
				}
				
				mywork_receiver.setText(jsonObj.getString("exeName"));
				// An empty copyName hides the copy row and any other value shows it, replacing the
				// visibility onCreate chose.
				if (!jsonObj.getString("copyName").equals("") && jsonObj.getString("copyName") != null)
				{
					duplicate_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					duplicate_layout.setVisibility(View.GONE);
				}
				mywork_duplicate.setText(jsonObj.getString("copyName"));
				// plan_content arrives as HTML; it is reduced to plain text, then passed through
				// CommonUtil.ToDBC and CommonUtil.stringFilter before display.
				String content = Html.fromHtml(jsonObj.getString("plan_content")).toString();
				content = CommonUtil.stringFilter(CommonUtil.ToDBC(content));
				mywork_content.setText(content);

				// 设置附件
				if (JsonArrayFile != null && !JsonArrayFile.equals("null") && JsonArrayFile.length() > 0)
				{
					// At most two attachments are shown. A length of 1 hides the second row; any
					// other length reads index 1. An empty array hides both rows like no array.
					if(JsonArrayFile.length()==1)
					{
						mywork_file1.setText(JsonArrayFile.getJSONObject(0).getString("file_name"));
						mywork_file1.setOnTouchListener(FileClick1);
						file_layout2.setVisibility(View.GONE);
					}
					else
					{
						mywork_file1.setText(JsonArrayFile.getJSONObject(0).getString("file_name"));
						mywork_file1.setOnTouchListener(FileClick1);
						mywork_file2.setText(JsonArrayFile.getJSONObject(1).getString("file_name"));
						mywork_file2.setOnTouchListener(FileClick2);
						
					}
					
				}
				else
				{
					file_layout1.setVisibility(View.GONE);
					file_layout2.setVisibility(View.GONE);
				}

			}
			else
			{
				Toast.makeText(this, "数据获取失败，请稍后再试。", Toast.LENGTH_LONG).show();
			}

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		LayoutInflater inflater = getLayoutInflater();
		// jsonArray stays null when the reply did not parse.
		if (intent.getExtras().getInt("Type") != 1 && jsonArray != null)
		{

			// Each log entry becomes one inflated row inserted at index i, so rows keep the
			// array's order ahead of any views the layout already holds. jsonObj is reused here,
			// so after the loop it holds the last log entry rather than the plan info. A bad entry
			// is skipped and the loop continues.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				try
				{
					jsonObj = new JSONObject(jsonArray.getString(i));
					if(jsonObj!=null)
					{
						View ItemView = inflater.inflate(R.layout.mywork_scrollview_item, null);
						LinearLayout scrollviewLayout = (LinearLayout) ItemView.findViewById(R.id.mywork_scrollview_item);
						RelativeLayout ReLayout = (RelativeLayout) ItemView.findViewById(R.id.mywork_item_ReLayout);
						
						TextView pendingInfor_State = (TextView) ItemView.findViewById(R.id.mywork_item_state);
						pendingInfor_State.setText(jsonObj.getString("con"));

						TextView pendingInfor_res = (TextView) ItemView.findViewById(R.id.mywork_item_reason_content);
						TextView pendingInfor_check = (TextView) ItemView.findViewById(R.id.mywork_item_check);
						// Both check views get the same listener type with the same plan_id; the
						// touched view's ID decides the colour scheme.
						pendingInfor_check.setOnTouchListener(new OnItemClick(jsonObj.getString("plan_id"), scrollviewLayout, pendingInfor_check));

						LinearLayout LinLayout = (LinearLayout) ItemView.findViewById(R.id.mywork_item_LinLayout);
						TextView pendingInfor_issued_check = (TextView) ItemView.findViewById(R.id.mywork_item_issued_check);
						TextView pendingInfor_issued_State = (TextView) ItemView.findViewById(R.id.mywork_item_issued);
						pendingInfor_issued_State.setText(jsonObj.getString("con"));
						pendingInfor_issued_check.setOnTouchListener(new OnItemClick(jsonObj.getString("plan_id"), scrollviewLayout, pendingInfor_issued_check));

						// A "res" equal to the text "null" hides the reason block and keeps the
						// issued layout with its check link; any other text fills the reason and
						// hides the issued layout instead.
						if (jsonObj.getString("res").equals("null"))
						{
							ReLayout.setVisibility(View.GONE);
						}
						else
						{

							pendingInfor_res.setText(jsonObj.getString("res"));
							LinLayout.setVisibility(View.GONE);
						}
						LinearScroll.addView(ItemView, i);
					}
					else
					{
						Toast.makeText(this, "数据获取失败，请稍后再试。", Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

		}
	}
	/**
	 * The "data" field is itself a JSON string and is parsed again for each list: plan_info into
	 * jsonObj, plan_log into jsonArray and, except for Type 6, plan_file into JsonArrayFile. A
	 * failure stops at that step, so later fields keep their earlier values and only a stack trace
	 * is printed.
	 */
	protected void InitJson()
	{
		try
		{
			JSONObject jsonO = new JSONObject(jsonStr);
			jsonObj = new JSONObject(new JSONObject(jsonO.getString("data")).getString("plan_info"));
			jsonArray = new JSONArray(new JSONObject(jsonO.getString("data")).getString("plan_log"));
			if(intent.getExtras().getInt("Type") != 6)
			{
				JsonArrayFile = new JSONArray(new JSONObject(jsonO.getString("data")).getString("plan_file"));
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Built as a field initializer on the main thread, so the no-argument constructor binds it to
	 * that thread's looper and every case runs where views may be touched.
	 */
	private Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Parsing must come first, because InitData reads only the fields InitJson sets.
				case 0:
					InitJson();
					InitData();
					Delete();
					break;
				case 1:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.no_work), 2400).show();
					break;
				// Cases 2 and 3 show the same toast, the download text without its status
				// character; a downStr of "0abc" shows "abc".
				case 2:
					Toast.makeText(GetContext(),downStr.substring(1), 2400).show();
					break;
				case 3:
					Toast.makeText(GetContext(), downStr.substring(1), 2400).show();
					break;
			}
		}
	};

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	protected Context GetContext()
	{
		return this;
	}
	/**
	 * Back returns RESULT_OK with the launching intent and finishes, then still passes the key on
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}	
	protected class BackClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Each of Types 0 to 4 and 6 opens its own Build activity; Type 5 and any other value fall
	 * through and open nothing.
	 */
	protected class NewBuildingClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent newIntent = null;

			switch (intent.getExtras().getInt("Type"))
			{
				case 0:
					newIntent = new Intent(GetContext(), BuildWorkActivity.class);
					startActivity(newIntent);
					break;

				case 1:
					newIntent = new Intent(GetContext(), BulidNoticeActivity.class);
					startActivity(newIntent);
					break;

				case 2:
					newIntent = new Intent(GetContext(), BuildMeetingActivity.class);
					startActivity(newIntent);
					break;

				case 3:
					newIntent = new Intent(GetContext(), BuildSummaryActivity.class);
					startActivity(newIntent);
					break;
				case 4:
					newIntent = new Intent(GetContext(), BuildApproveActivity.class);
					startActivity(newIntent);
					break;
				case 6:
					newIntent = new Intent(GetContext(), BuildCircleActivity.class);
					startActivity(newIntent);
					break;
				
			}
		}
	}

	/**
	 * Touch handler for a log row's check views, holding the row's plan_id, the row layout and the
	 * touched text view.
	 */
	protected class OnItemClick implements View.OnTouchListener
	{
		String planId = "";
		LinearLayout scrollviewLayout = null;
		TextView textview = null;

		protected OnItemClick(String i, View view1, View view2)
		{
			planId = i;
			scrollviewLayout = (LinearLayout) view1;
			textview = (TextView) view2;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// DOWN, UP and MOVE are consumed; other actions, such as cancel, return false and
			// leave the pressed look as it was.
			boolean Flag = true;
			switch (v.getId())
			{
				case R.id.mywork_item_check:
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						scrollviewLayout.setBackgroundDrawable(null);
						textview.setTextColor(Color.BLUE);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						scrollviewLayout.setBackgroundColor(Color.WHITE);
						textview.setTextColor(Color.BLACK);
						// The detail screen opens on finger-up, after the row is restored,
						// carrying only the plan_id.
						Intent mainIntent = new Intent(PendingInforActivity.this, PendingInforItemActivity.class);
						mainIntent.putExtra("plan_ID", planId);
						startActivity(mainIntent);
					}
					else if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						scrollviewLayout.setBackgroundDrawable(getResources().getDrawable(R.color.white));
						textview.setTextColor(Color.BLACK);
					}
					else
					{
						Flag = false;
					}
					break;
				case R.id.mywork_item_issued_check:
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						scrollviewLayout.setBackgroundDrawable(null);
						textview.setTextColor(Color.BLACK);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						scrollviewLayout.setBackgroundColor(Color.WHITE);
						// The issued view uses the inverse colours: blue at rest and while moving,
						// black only while pressed.
						textview.setTextColor(Color.BLUE);
						Intent mainIntent = new Intent(PendingInforActivity.this, PendingInforItemActivity.class);
						mainIntent.putExtra("plan_ID", planId);
						startActivity(mainIntent);
					}
					else if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						scrollviewLayout.setBackgroundDrawable(getResources().getDrawable(R.color.white));
						textview.setTextColor(Color.BLUE);
					}
					else
					{
						Flag = false;
					}
					break;
				default:
					Flag = false;
					break;
			}
			return Flag;
		}

	}
	
	/**
	 * Starts the download on finger-down, not finger-up, so each press launches one new thread for
	 * attachment 0. The file goes into the directory CommonUtil.getFilePath gives for
	 * "/Sytanex/file", with a trailing slash added.
	 */
	private View.OnTouchListener FileClick1 = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean Flag = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				
				mywork_file1.setTextColor(GetContext().getResources().getColor(R.color.blue));
				new Thread()
				{

					public void run()
					{
						try
						{
							downStr = CommonUtil.downFileByUrl(JsonArrayFile.getJSONObject(0).getString("file_path"), CommonUtil.getFilePath("/Sytanex/file", PendingInforActivity.this)+"/");
							// A timeout or JSON error only prints its trace and posts no message,
							// so no toast appears.
							if (downStr.charAt(0)=='0')
							{
								uiHandler.sendEmptyMessage(2);
							}
							else
							{
								uiHandler.sendEmptyMessage(3);
							}
						}
						catch (SocketTimeoutException e)
						{
							e.printStackTrace();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						}
				}.start();
				
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				
				mywork_file1.setTextColor(GetContext().getResources().getColor(R.color.black));
			}
			else
			{
				// Other actions, including MOVE, are not consumed.
				Flag = false;
			}
			return Flag;
		}
	};
	/**
	 * Same as FileClick1 but for attachment index 1; InitData attaches it only when the list has
	 * two or more entries.
	 */
	private View.OnTouchListener FileClick2 = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean Flag = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				
				mywork_file2.setTextColor(GetContext().getResources().getColor(R.color.blue));
				
				new Thread()
				{

					public void run()
					{
						try
						{
							// Writes the same downStr field as FileClick1; the handler toasts
							// whatever value it holds when the message is handled.
							downStr = CommonUtil.downFileByUrl(JsonArrayFile.getJSONObject(1).getString("file_path"), CommonUtil.getFilePath("/Sytanex/file", PendingInforActivity.this)+"/");
							if (downStr.charAt(0)=='0')
							{
								uiHandler.sendEmptyMessage(2);
							}
							else
							{
								uiHandler.sendEmptyMessage(3);
							}
						}
						catch (SocketTimeoutException e)
						{
							e.printStackTrace();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						}
					}.start();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				mywork_file2.setTextColor(GetContext().getResources().getColor(R.color.black));
			}
			else
			{
				Flag = false;
			}
			return Flag;
		}
	};
}
