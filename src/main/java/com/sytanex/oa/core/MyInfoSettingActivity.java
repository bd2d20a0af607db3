/*
 * Shows the signed-in user's profile: photo, ID, name and status. A background thread fetches the
 * profile JSON for the account and company. InitJson parses it into jsonObj, and uiHandler on the
 * main thread then fills the views through InitData or shows a toast. The head image is read from
 * a local cache folder, or downloaded there on another thread, and kept in the static head field.
 * Two rows open other screens; onRestart shows a progress dialog and reloads, and onDestroy stops
 * the shared location client and clears the application's location fields.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.PushApplication;
import com.sytanex.oa.http.InterfaceSytanex;
import com.sytanex.oa.util.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置，个人信息
 * 
 */
public class MyInfoSettingActivity extends BaseActivity
{

	private ImageView member_icon1;
	private ImageView member_login_state1;
	private TextView member_in_department1;
	private TextView member_name1;
	private RelativeLayout toDetail;

	private RelativeLayout toChange;
	private String jsonStr;

	/**
	 * Holds the most recent loading thread; each load in onCreate or onRestart replaces it.
	 */
	protected Thread thread = null;

	protected String Account = "";

	protected InterfaceSytanex infaceSytanex = InterfaceSytanex.GetInterfaceSytanex(this);
	
	private LocationClient mLocClient;
	
	/**
	 * Static, so every instance shares it. It stays null until an image is cached or downloaded,
	 * and is reset to null before each download.
	 */
	public static Drawable head = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfosetting);
		mLocClient = ((PushApplication) getApplication()).mLocationClient;
		Account = userData.GetAccount();

		member_icon1 = (ImageView) findViewById(R.id.member_icon1);
		member_login_state1 = (ImageView) findViewById(R.id.member_login_state1);
		member_in_department1 = (TextView) findViewById(R.id.member_in_department1);
		member_name1 = (TextView) findViewById(R.id.member_name1);

		toChange = (RelativeLayout) findViewById(R.id.rela_change);
		toChange.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyInfoSettingActivity.this, MyInforActivity.class);
				startActivity(intent);

			}
		});
		toDetail = (RelativeLayout) findViewById(R.id.toDetail);
		toDetail.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyInfoSettingActivity.this, MyInfoSetDetail.class);
				startActivity(intent);
			}
		});
		// Without a network the first load is skipped and no handler message is sent.
		if (isNetworkConnected())
		{
			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					// Runs off the main thread. An empty reply or the reply "11" counts as no data
					// and sends message 1.
					jsonStr = infaceSytanex.MyInforData(Account, userData.GetCompanyID());
					if (jsonStr.equals("") || jsonStr.equals("11"))
					{
						uiHandler.sendEmptyMessage(1);
					}
					else
					{
						// InitJson finishes before message 0 is sent, so jsonObj is already set
						// when the handler calls InitData.
						InitJson();
						uiHandler.sendEmptyMessage(0);
					}

				}
			});
			thread.start();
		}
	}

	private void InitJson()
	{
		try
		{
			JSONObject peopleO = new JSONObject(jsonStr);
			// Only code "0" replaces jsonObj. Any other code leaves it unchanged, so data from an
			// earlier load can still be shown.
			String code = peopleO.getString("code");
			if (code.equals("0"))
			{
				jsonObj = new JSONObject(peopleO.getString("data"));
			}
			// This runs on the loading thread, so the toast is shown from the main thread.
			if (jsonObj == null)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(MyInfoSettingActivity.this, "数据获取失败，请稍后再试。", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		catch (JSONException e)
		{
			// A malformed reply is only logged. Message 0 is still sent, and InitData works with
			// whatever jsonObj holds.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isNetworkConnected()
	{
		// Returns true when Wi-Fi or mobile is CONNECTED. isConnect is set to true in those cases
		// and to false only when mobile is DISCONNECTED. For example, Wi-Fi off and mobile
		// CONNECTING returns false and leaves isConnect as it was.
		boolean connected = true;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		System.out.println("isConnect 1= " + state);
		if (NetworkInfo.State.CONNECTED == state)
		{
			isConnect = true;
		}
		else
		{
			// a device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.DISCONNECTED
					: connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state)
			{
				isConnect = true;
			}
			else if (NetworkInfo.State.DISCONNECTED == state)
			{
				isConnect = false;
				connected = false;
			}
			else
				connected = false;
		}
		return connected;
	}

	@Override
	protected Context GetContext()
	{
		return this;
	}

	/**
	 * Runs on the thread that created it, the main thread here, so views and toasts can be touched
	 * when the loader's messages arrive.
	 */
	private Handler uiHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			// Message 0 fills the views, 1 reports no data and 2 reports no network; 3 to 5 show
			// sign-in toasts. Each case calls Delete(), and case 0 calls InitData first.
			switch (msg.what)
			{
				case 0:
					InitData();
					Delete();
					break;
				case 1:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.no_Infor), 2400).show();
					break;

				case 2:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
					break;
				case 3:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.signIn_Sucess), 2400).show();
					break;
				case 4:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.signIn_error), 2400).show();
					break;
				case 5:
					Delete();
					Toast.makeText(GetContext(), getString(R.string.signIn_time), 2400).show();
					break;
			}

		}
	};

	@SuppressWarnings("deprecation")
	private void InitData()
	{
		try
		{
			if (jsonObj != null)
			{
				// The photo URL is the fixed host plus the userPhoto path. The cache file name is
				// the "filename" entry that CommonUtil.getFileNameByPath returns for that URL.
				final String imagepath = "http://oa.officeapp.example" + jsonObj.getString("userPhoto");
				final String basepath = CommonUtil.getFilePath("/OfficeApp/head", this) + "/";
				Map<String, String> map2 = CommonUtil.getFileNameByPath(imagepath);
				String picpath = basepath + map2.get("filename");

				// A cached file under basepath is used when present. Otherwise a background thread
				// saves the image to basepath and shows it from there.
				if (CommonUtil.hasFile(picpath) != null)
				{
					head = CommonUtil.getImageDrawable(picpath);
					member_icon1.setBackgroundDrawable(CommonUtil.getImageDrawable(picpath));
				}
				else
				{
					head = null;
					// cache the head image locally, then show it
					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								// A failed download is rethrown unchecked on this thread, which
								// ends the thread before the icon is set.
								CommonUtil.downFileByUrl(imagepath, basepath);
							}
							catch (Exception e)
							{
								throw new RuntimeException(e);
							}
							if (CommonUtil.hasFile(picpath) != null)
							{
								final Drawable drawable = CommonUtil.getImageDrawable(picpath);
								// post hands the drawable to the main thread, since views may be
								// changed only there.
								member_icon1.post(new Runnable()
								{
									public void run()
									{
										head = drawable;
										member_icon1.setBackgroundDrawable(head);
									}
								});
							}
						}
					}.start();
				}
				// head is applied last: the cached image, or none until the download is shown.
				member_icon1.setBackgroundDrawable(head);
				member_in_department1.setText(jsonObj.getString("userId"));
				member_name1.setText(jsonObj.getString("userName"));
				// userStatus arrives as a string. Each value from 0 to 4 picks its own login_state
				// drawable; other values leave the status icon unchanged.
				int status = Integer.parseInt(jsonObj.getString("userStatus"));
				switch (status)
				{
					case 0:
						member_login_state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_working));
						break;

					case 1:
						member_login_state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_out));
						break;

					case 2:
						member_login_state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_travel));
						break;

					case 3:
						member_login_state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_leave));
						break;

					case 4:
						member_login_state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_state_furlongh));
						break;

				}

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
	
	@Override  
	public void onDestroy(){  
		// Stops the application's shared location client and resets madress, mlat, mlon and
		// mradius to empty strings.
		mLocClient.stop();
		((PushApplication) getApplication()).madress = "";
		((PushApplication) getApplication()).mlat = "";
		((PushApplication) getApplication()).mlon = "";
		((PushApplication) getApplication()).mradius = "";
		super.onDestroy();
	  }
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		
		// The dialog shows an indeterminate spinner, and touches outside it do not close it.
		progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true);
		progressDialog.setCanceledOnTouchOutside(false);

		if (isNetworkConnected())
		{
			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					jsonStr = infaceSytanex.MyInforData(Account, userData.GetCompanyID());
					if (jsonStr.equals("") || jsonStr.equals("11"))
					{
						uiHandler.sendEmptyMessage(1);
					}
					else
					{
						InitJson();
						uiHandler.sendEmptyMessage(0);
					}
				}
			});
			thread.start();
		}
		else
		{
			// Unlike onCreate, a missing network here sends message 2, which shows the no_net
			// toast.
			uiHandler.sendEmptyMessage(2);
		}
	}
}
