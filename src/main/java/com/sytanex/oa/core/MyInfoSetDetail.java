/*
 * Shows and changes the user's notification settings: push on or off, sound, vibration, and the
 * do-not-disturb time range. Sound and vibration are flipped locally in the shared preference
 * helper. The push switch is sent to a push server on a worker thread and only saved locally after
 * the server answers code 0, with the result passed back through mHandler. The time range is
 * edited on a separate screen and shown again each time this one resumes.
 */
package com.sytanex.oa.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.BaiduHttpUtil;
import com.sytanex.oa.baidu.PushApplication;
import com.sytanex.oa.baidu.SharePreferenceUtil;
import com.sytanex.oa.baidu.Url;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoSetDetail extends Activity{

	private ImageView back;//返回按钮
	private ImageView noticeswitch;//推送开关
	private ImageView voiceswitch;//声音开关
	private ImageView shockswitch;//震动开关
	private RelativeLayout tosettime;//免打扰时间设置模块
	private TextView timeshow;//时间显示
	
	private String getResult;
	private SharePreferenceUtil mSpUtil;
	private PushApplication mApplication;
	private SharedPreferences sp=null;

	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed in onResume rather than onCreate so that times changed on the SetTime screen
		// appear on return.
		timeshow.setText(""+mSpUtil.getStime()+"-"+mSpUtil.getEtime());
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfosetdetail);
		
		mApplication = PushApplication.getInstance();
		mSpUtil=mApplication.getSpUtil();
		
		// Supplies only the "account" value; it is an empty string if nothing is stored.
		sp = getSharedPreferences("SP", Activity.MODE_PRIVATE);
		noticeswitch=(ImageView) findViewById(R.id.noticeswitch);
		voiceswitch=(ImageView) findViewById(R.id.voiceswitch);
		shockswitch=(ImageView) findViewById(R.id.shockswitch);
		timeshow=(TextView) findViewById(R.id.timeshow);
		
		
		getshare();
		noticeswitch.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				 // Asks for the opposite of the stored state: currently on sends 0, off sends 1.
				 // The icon does not change until the server confirms.
				 if (mSpUtil.getNotic()) {
					 System.out.println("---------0");
					setPushSwitch(0);
					
				} else {
					 System.out.println("---------1");
					setPushSwitch(1);	
					
				}
			}
		});
		
		
		voiceswitch.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				 if (mSpUtil.getVoices()) {
					//检测到开
					 voiceswitch.setBackgroundResource(R.drawable.off);
					 mSpUtil.setVoices(false);
					
				} else {
					//检测到关 
					 voiceswitch.setBackgroundResource(R.drawable.on);
					 mSpUtil.setVoices(true);
					
				}
			}
		});
		
		shockswitch.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				 if (mSpUtil.getShock()) {
					//检测到开
					 shockswitch.setBackgroundResource(R.drawable.off);
					 mSpUtil.setShock(false);
					
				} else {
					//检测到关 
					 shockswitch.setBackgroundResource(R.drawable.on);
					 mSpUtil.setShock(true);
					
				}
			}
		});
		
		
		tosettime=(RelativeLayout) findViewById(R.id.tosettime);
		tosettime.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyInfoSetDetail.this, SetTime.class));
			}
		});
		
		//个人设置页面的返回处理
		back = (ImageView) findViewById(R.id.myinfosetdetail_data_Back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	/**
	 * Sets each switch icon from the stored flag; each branch writes back the value it just read,
	 * so stored settings are left unchanged.
	 */
	private void getshare() {
		
		if (mSpUtil.getNotic()) {
			//检测到开
			noticeswitch.setBackgroundResource(R.drawable.on);
			mSpUtil.setNotic(true);
			
		} else {
			//检测到关 
			noticeswitch.setBackgroundResource(R.drawable.off);
			mSpUtil.setNotic(false);
			
		}
		
		if (mSpUtil.getVoices()) {
			//检测到开
			voiceswitch.setBackgroundResource(R.drawable.on);
			mSpUtil.setVoices(true);
			
		} else {
			//检测到关 
			voiceswitch.setBackgroundResource(R.drawable.off);
			mSpUtil.setVoices(false);
			
		}
		
		if (mSpUtil.getShock()) {
			//检测到开
			shockswitch.setBackgroundResource(R.drawable.on);
			mSpUtil.setShock(true);
			
		} else {
			//检测到关 
			shockswitch.setBackgroundResource(R.drawable.off);
			mSpUtil.setShock(false);
			
		}
	}

	/**
	 * Created on the main thread, so it can update icons and show toasts; arg1 carries the
	 * requested state, so code 0 applies exactly that state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(getResult);
					
					if (jsonObject.getInt("code")==0) {
						if (msg.arg1==1) {
							noticeswitch.setBackgroundResource(R.drawable.on);
							mSpUtil.setNotic(true);
						}else {
							noticeswitch.setBackgroundResource(R.drawable.off);
							mSpUtil.setNotic(false);
						}
						
					}else {
						Toast.makeText(MyInfoSetDetail.this, "设置失败！", Toast.LENGTH_SHORT).show();
					}
					
					
				}catch ( JSONException e ) {
					e.printStackTrace();
				}
			break;

			default:
			}
		}
	};
	
	/**
	 * getResult is written here and read by mHandler; the message is sent only after the write, so
	 * the handler sees this request's reply.
	 */
	void setPushSwitch(final int isOpen) {
		new Thread(new Runnable() {
			public void run() {
				try {
					
					// The JSON is built by concatenation and appended to the URL. The account goes
					// in unquoted and the times quoted, so account 1001 with isOpen 1 starts
					// {"number":1001,"is_open":1, and the times follow as strings.
					getResult = BaiduHttpUtil.sendPost1(Url.SETPUSH
							+ "{\"number\":"
							+ sp.getString("account", "")
							+ ",\"is_open\":"+isOpen+",\"s_time\":\""+mSpUtil.getStime()+"\",\"e_time\":\""+mSpUtil.getEtime()+"\"}");

					System.out.println("---------the setPushSwitch--------getResult:"
							+ Url.SETPUSH
							+ "{\"number\":"
							+ sp.getString("account", "")
							+ ",\"is_open\":"+isOpen+",\"s_time\":\""+mSpUtil.getStime()+"\",\"e_time\":\""+mSpUtil.getEtime()+"\"}");
					
					
					System.out.println("---------the setPushSwitch--------getResult:"+getResult);
					
					
					Message msg=new Message();
					msg.what = 1;
					msg.arg1=isOpen;
					// A new push state is sent along with the current do-not-disturb times, so the
					// server receives the whole setting at once.
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MyInfoSetDetail.this, "设置失败，请保持网络通畅~", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	
}
