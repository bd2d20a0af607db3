/*
 * Base class for the app's screens. On creation each screen registers with ExitApplication. Its
 * stop and resume hooks show or cancel a status-bar notification, depending on whether the whole
 * app has gone to the background. Subclasses supply GetContext(), which is used during
 * construction to build the shared InterfaceSytanex client and the notification helper. Network
 * work follows a shared pattern: show progressDialog, check isNetworkConnected(), run the request
 * on thread, then call Delete() to dismiss the dialog and drop the thread; the back key also calls
 * Delete().
 */
package com.sytanex.oa.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.dialog.DefaultDialog;
import com.sytanex.oa.http.InterfaceSytanex;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;
import com.sytanex.oa.util.NotificationExtend;
import com.sytanex.oa.util.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Activity管理类，实现了一些窗口需要的基本功能 
 */

public abstract class BaseActivity extends Activity{

	protected Intent intent = null;//创建一个新窗口要用到的
	/**
	 * GetContext() runs here from the base constructor, before any subclass field initialisers, so
	 * an override must not rely on subclass fields; BuildApproveActivity simply returns this.
	 */
	protected InterfaceSytanex infaceSytanex = InterfaceSytanex.GetInterfaceSytanex(GetContext());
	protected ImageView LeftBtn = null;
	protected ImageView RightBtn = null;
	protected TextView TitleView = null;
	protected String jsonStr = null;//http请求回的json对象
	protected JSONArray jsonArray = null;
	protected JSONObject jsonObj = null;

	protected long firstTime = 0;//记录首次按下返回键的时间
	protected boolean isConnect;//判断网络是否可用


	/**
	 * Static, so one User instance is shared by every activity; BuildApproveActivity reads the
	 * account and company ID from it when submitting.
	 */
	public static User userData = new User();//当前所登录用户信息
	protected ProgressDialog progressDialog = null;//网络请求的进度框

	//==============常用线程请求服务器======================
	protected Thread thread = null;//多线程网络请求
	//======================================

	protected String TAG_VAN = "vangogh_>>>>>>>>>>>>>>>";//调试用
	
	/**
	 * Built during construction like infaceSytanex above, so the same rule applies to GetContext().
	 */
	private NotificationExtend notification = new NotificationExtend(this.GetContext());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//activity入栈  
	    ExitApplication.add(this);
		
	
	}
 
	protected abstract Context GetContext();//重写返回当前窗口的上下文

	/**
	 * 检测网络 
	 * @return 返回当前网络状态
	 */
	protected boolean isNetworkConnected() {
		// Starts true and is cleared only when Wi-Fi is not connected and mobile is not connected
		// either.
		boolean connected = true;
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 检测wifi网络 
		NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		System.out.println("isConnect 1= " + state); 
		if (NetworkInfo.State.CONNECTED == state) {
			isConnect = true; 
		} else { 	
			// 检测gprs net work
			// a device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info
			state = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.DISCONNECTED
					: manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			// Mobile CONNECTED sets isConnect. DISCONNECTED clears both isConnect and the result.
			// Any other state, such as CONNECTING, returns false but leaves isConnect at its
			// previous value.
			if (NetworkInfo.State.CONNECTED == state) {
				isConnect = true;
			} else if (NetworkInfo.State.DISCONNECTED == state) {
				isConnect = false;
				connected = false;
			} else {
				connected = false;
			}		
		}
		return connected;

	}


	/**
	 * 退出系统方法
	 * @param context 当前Activity窗口
	 */
	public void Exit(final Context context){
		DefaultDialog dilog=new DefaultDialog(context){
			@Override
			protected void doPositive(int which) {
				//销毁通知栏  
                NotificationManager notificationManager = (NotificationManager) BaseActivity.this.getSystemService(NOTIFICATION_SERVICE);  
                // Runs only when the user confirms; cancels this app's notifications, including
                // the one posted from onStop.
                notificationManager.cancelAll(); 
				/*
				 *应用转到后台运行 
				 */
				Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The home intent moves the task to the background before the registered
                // activities are finished and System.exit(0) ends the process.
                BaseActivity.this.startActivity(i);
                //kill 整个应用
               ExitApplication.exitAll();
                System.exit(0);
			}
		};

		// Shows the confirmation dialog; nothing is torn down unless its positive button calls
		// doPositive.
		dilog.GetDefaultDialog("退出应用", getResources().getString(R.string.str_Exit), R.drawable.exiticon, "退出", "取消");
	}


	/**
	 * 删除线程 释放内存 
	 */

	protected void Delete()
	{
		//线程操作 
				if(progressDialog != null && progressDialog.isShowing()){
					//线程操作 
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.dismiss();
					// Cleared so the next request creates a fresh dialog and a second Delete()
					// call skips this block.
					progressDialog = null;
				}
				if (thread!=null&&thread.isAlive()){
					try {
					     
						Thread.sleep(100);
						
						thread.interrupt();
						thread.isInterrupted();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The reference is dropped after interrupting, so a later request starts a new
					// thread.
					thread=null;
				}
	}

	@Override
	protected void onStop() {
		// The notification appears only when the app as a whole, not just this screen, has gone to
		// the background; onResume cancels it once the app is in front again.
		super.onStop(); 
		//判断当前activity是否处于前台    
        if (CommonUtil.isApplicationBroughtToBackground(this.GetContext()))    
            //通知
        	notification.showNotification();
	}

	@Override
	protected void onResume() {
		super.onResume();
		////判断当前activity是处于前台    
        if (!CommonUtil.isApplicationBroughtToBackground(this.GetContext()))    
            //关闭通知
        	notification.cancelNotification(); 
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true is returned) after Delete(), so Activity's default back
		// handling does not run; a subclass that should close must finish itself, as
		// BuildApproveActivity does.
		boolean flag= true;
		if(keyCode== KeyEvent.KEYCODE_BACK){		
			//删除线程 释放内存 
			Delete();		
		}else{
			flag=super.onKeyDown(keyCode, event);
		}		
		return flag;
	}

	/**
	 * 判断输入的日期是否准确
	 * @param cyear 年份
	 * @param cmonth 月份
	 * @param cday 天
	 * @return 日期是否准确
	 */
	protected boolean isDayFormated(final int cyear, final int cmonth,
			final int cday) {
		boolean returnValue = true;

		// Checks the day against the month's length. For example, (2023, 4, 31) fails the 30-day
		// branch, (2024, 2, 29) passes because 2024 % 4 == 0, (2023, 2, 29) returns false, and
		// month 13 falls to the last else.
		if (cmonth == 1 || cmonth == 3 || cmonth == 5 || cmonth == 7
				|| cmonth == 8 || cmonth == 10 || cmonth == 12) {
			if (cday > 31) {
				returnValue = false;
			}
		} else if (cmonth == 4 || cmonth == 6 || cmonth == 9 || cmonth == 11) {
			if (cday > 30) {
				returnValue = false;
			}
		} else if (cmonth == 2) {
			if ((cyear % 4 == 0) && (cday <= 29)) {// 闰年
				;
			} else if (!(cyear % 4 == 0) && (cday <= 28)) {
				;
			} else {
				returnValue = false;
			}
		} else {
			returnValue = false;// 月份错误
		}
		// The branches above check only upper bounds; this adds the lower bound, so day 0 or below
		// is rejected for every month.
		return returnValue && cday >= 1;
	}


}
