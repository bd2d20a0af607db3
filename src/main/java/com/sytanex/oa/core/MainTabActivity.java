/*
 * Hosts five tab screens inside one ActivityGroup: each bottom-bar click swaps the tab icons,
 * clears the static linearLayout container and embeds the chosen child activity's window view in
 * it. Two badge views (pending_t, event_t) reflect flags kept in SharePreferenceUtil, with type 1
 * for pending and types 2 to 8 for events. Those flags are read again in onResume and on each push
 * message delivered through PushMessageReceiver.ehList. A USER_ACTION broadcast receiver, live
 * only between onResume and onPause, can change them too. onCreate must find the views before
 * wiring listeners and showing tab 0, and the Back key asks before ending the whole process.
 */
package com.sytanex.oa.core;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.OnMessage;
import com.sytanex.oa.baidu.PushApplication;
import com.sytanex.oa.baidu.PushMessageReceiver;
import com.sytanex.oa.baidu.SharePreferenceUtil;
import com.sytanex.oa.dialog.DefaultDialog;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;
import com.sytanex.oa.util.NotificationExtend;
import com.sytanex.oa.util.SytanexOaService;

public class MainTabActivity extends ActivityGroup implements PushMessageReceiver.EventHandler {
	// 初始化全局 linearlayout 以供ActivityGroup使用
	public static LinearLayout linearLayout = null;
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private LinearLayout linearClassify;
	private LinearLayout linearMessage;
	private LinearLayout linearCollect;
	private LinearLayout linearPersonal;
	private LinearLayout linearFavor;
	private ImageView img_pending;
	private ImageView img_event;
	private ImageView img_build;
	private ImageView img_depart;
	private ImageView img_info;
	private ImageView img_build2;
	private ImageView event_t, pending_t;
	private Intent intent = null;
	/**
	 * Tab indexes 0 to 4, in bottom-bar order; switchActivity's switch cases use the same numbers.
	 */
	public final int Four = 4;
	public final int THREE = 3;
	public final int TWO = 2;
	public final  int ONE = 1;
	public final int ZERO = 0;
	private String id, name, number;
	String personalName = "";
	String MerchantName = "";

	private NotificationExtend notification;

	private MyReceiver1 myReceiver;
	private IntentFilter intentFilter;
	
	private PushApplication mApplication;
	private SharePreferenceUtil mSpUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class);
		// Registers this activity for push callbacks; onDestroy removes it so that messages stop
		// reaching views of a finished activity.
		PushMessageReceiver.ehList.add(this);
		// 开启service
		Intent serviceIntent = new Intent(MainTabActivity.this,
				SytanexOaService.class);
		startService(serviceIntent);
		
		mApplication = PushApplication.getInstance();
		// mSpUtil must be set here, because onResume, onMessage and the receiver all read or write
		// badge flags through it.
		mSpUtil = mApplication.getSpUtil();
		
		getShare(); // 获取存储的用户信息
		myReceiver = new MyReceiver1();
		intentFilter = new IntentFilter("com.sytanex.oa.USER_ACTION"); // 实例化intentFilter，设置需要匹配的广播
		// Must run before vidgetListener and switchActivity, which dereference the layout fields
		// and the static container and would throw NullPointerException if they were still null.
		getVidgetById();
		vidgetListener();
		// Opens the pending tab at start; the icon images are not changed here, only in the click
		// listener.
		switchActivity(this.ZERO);
	}

	String nickName;
	String sesseion_id;
	String user_pass;

	private void getShare() {
		getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private void vidgetListener() {
		linearClassify.setOnClickListener(listener); // 待办
		linearMessage.setOnClickListener(listener); // 事件消息
		linearCollect.setOnClickListener(listener); // 建立
		linearPersonal.setOnClickListener(listener); // 部门文档
		linearFavor.setOnClickListener(listener); // 我的信息

	}

	private void getVidgetById() {
		// 添加图标监听事件
		linearClassify = (LinearLayout) findViewById(R.id.linear_pending);
		linearMessage = (LinearLayout) findViewById(R.id.linear_event);
		linearCollect = (LinearLayout) findViewById(R.id.linear_build);
		linearPersonal = (LinearLayout) findViewById(R.id.linear_depart);
		linearFavor = (LinearLayout) findViewById(R.id.linear_info);
		// 取得全局 LinearLayout 容器，以供ActivityGroup 使用
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		// 底部图标
		img_pending = (ImageView) findViewById(R.id.img_pending);
		img_event = (ImageView) findViewById(R.id.img_event);
		img_build = (ImageView) findViewById(R.id.img_build);
		img_depart = (ImageView) findViewById(R.id.img_depart);
		img_info = (ImageView) findViewById(R.id.img_info);
		img_build2 = (ImageView) findViewById(R.id.img_build2);
		// 实例化一个NotificationExtend
		notification = new NotificationExtend(MainTabActivity.this);
		// 角标，红点
		event_t = (ImageView) findViewById(R.id.event_t);
		pending_t = (ImageView) findViewById(R.id.pending_t);

	}

	/**
	 * Each case sets exactly one "_" drawable (the selected look) and resets the other icons, then
	 * switches tabs. img_build always gets build_bg; the build tab's selected state is shown on
	 * img_build2 instead.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		@SuppressLint("ResourceAsColor")
		public void onClick(View v) {

			
			switch (v.getId()) {
			case R.id.linear_pending:
				// 修改底部图标
				img_pending.setImageResource(R.drawable.pending_);
				img_event.setImageResource(R.drawable.event);
				img_build.setImageResource(R.drawable.build_bg);
				img_depart.setImageResource(R.drawable.department);
				img_info.setImageResource(R.drawable.myinfor);
				img_build2.setImageResource(R.drawable.build);
				switchActivity(MainTabActivity.this.ZERO); // 切换activity
				break;

			// 事件进程
			case R.id.linear_event:
				img_pending.setImageResource(R.drawable.pending);
				img_event.setImageResource(R.drawable.event_);
				img_build.setImageResource(R.drawable.build_bg);
				img_depart.setImageResource(R.drawable.department);
				img_info.setImageResource(R.drawable.myinfor);
				img_build2.setImageResource(R.drawable.build);
				switchActivity(MainTabActivity.this.ONE);
				break;
			// 建立
			case R.id.linear_build:
				img_pending.setImageResource(R.drawable.pending);
				img_event.setImageResource(R.drawable.event);
				img_build.setImageResource(R.drawable.build_bg);
				img_depart.setImageResource(R.drawable.department);
				img_info.setImageResource(R.drawable.myinfor);
				img_build2.setImageResource(R.drawable.build_);
				switchActivity(MainTabActivity.this.TWO);
				break;
			// 部门文档
			case R.id.linear_depart:
				img_pending.setImageResource(R.drawable.pending);
				img_event.setImageResource(R.drawable.event);
				img_build.setImageResource(R.drawable.build_bg);
				img_depart.setImageResource(R.drawable.department_);
				img_info.setImageResource(R.drawable.myinfor);
				img_build2.setImageResource(R.drawable.build);
				switchActivity(MainTabActivity.this.THREE);
				break;
			// 我的信息
			case R.id.linear_info:
				img_pending.setImageResource(R.drawable.pending);
				img_event.setImageResource(R.drawable.event);
				img_build.setImageResource(R.drawable.build_bg);
				img_depart.setImageResource(R.drawable.department);
				img_info.setImageResource(R.drawable.myinfor_);
				img_build2.setImageResource(R.drawable.build);
				switchActivity(MainTabActivity.this.Four);
				break;
			
			}

		}
	};

	/**
	 * Maps an index to a child activity and an id. For example, 2 gives BulidActivity under the id
	 * "BulidActivity". An index outside 0 to 4 matches no case, so the container is cleared and
	 * nothing is added back.
	 */
	private void switchActivity(int next) {
		// 清空 linearLayout 所有的视图, 保证同时只显示一个视图
		linearLayout.removeAllViews();
		switch (next) {
		case 0:
			intent = new Intent(this, PendingActivity.class);
			startActivity("PendingActivity");

			break;
		case 1:
			intent = new Intent(this, EventMainActivity.class);
			startActivity("EventMainActivity");
			break;
		case 2:
			intent = new Intent(this, BulidActivity.class);
			startActivity("BulidActivity");
			break;
		case 3:
			intent = new Intent(this, DepartmentActivity.class);
			startActivity("DepartmentActivity");
			break;
		case 4:
			intent = new Intent(this, MyInfoSettingActivity.class);
			startActivity("MyInfoSettingActivity");
			break;
			
		}

	}

	/**
	 * The name is the LocalActivityManager id of the embedded activity. None of the names passed
	 * from switchActivity equals "ClassifyActivity", so every call from this class adds
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void startActivity(String name) {
		// 开辟一个新 Activity
		if (name.equals("ClassifyActivity")) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// The child runs inside this group, and its decor view is placed in the container to fill
		// it. Because switchActivity empties the container first, only one child view is shown at
		// a time.
		Window window = getLocalActivityManager().startActivity(name, intent);
		// 获得 Window 的视图
		View view = window.getDecorView();
		// 将其到视图添加到容器中
		linearLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog only asks; the process ends only if the user
		// confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On confirmation, cancels every notification of this app, sends the user to the home
			// screen, closes the activities tracked by ExitApplication, and then kills the
			// process.
			DefaultDialog dilog = new DefaultDialog(MainTabActivity.this) {

				protected void doPositive(int which) {
					NotificationManager notificationManager = (NotificationManager) MainTabActivity.this.getSystemService(
							Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();

					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MainTabActivity.this.startActivity(home);
					ExitApplication.exitAll();
					System.exit(0);

				}
			};

			dilog.GetDefaultDialog("退出应用",
					MainTabActivity.this.getResources().getString(
							R.string.str_Exit), R.drawable.exiticon, "退出", "取消");
			// Returning true consumes Back, so the default handling does not finish this activity
			// while the dialog is open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 如果应用程序退到后台运行时
		if (CommonUtil.isApplicationBroughtToBackground(this)) {
			// Shows the app's notification only when the app has gone to the background, not when
			// another of its own activities covers this one.
			notification.showNotification();

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushMessageReceiver.ehList.remove(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Type 1 drives the pending badge, and any of types 2 to 8 drives the event badge. For
		// example, if only type 5 is true, event_t is visible and pending_t is invisible.
		// onMessage repeats this mapping, so the two must be changed together.
		if(mSpUtil.getType(1)){
			pending_t.setVisibility(View.VISIBLE);
		}else{
			pending_t.setVisibility(View.INVISIBLE);
		}
		if(mSpUtil.getType(2)||mSpUtil.getType(3)||mSpUtil.getType(4)||mSpUtil.getType(5)|| mSpUtil.getType(6)
				||mSpUtil.getType(7) ||mSpUtil.getType(8)){
			event_t.setVisibility(View.VISIBLE);
		}else{
			event_t.setVisibility(View.INVISIBLE);
		}

		// Registered on each resume and paired with the unregister in onPause, so broadcasts are
		// handled only while the activity is in the foreground.
		registerReceiver(myReceiver, intentFilter);// 动态注册广播
		//如果app 退到后台，取消通知
		if (CommonUtil.isApplicationBroughtToBackground(this)) {
			// Clears the notification shown in onStop when the app returns to view.
			notification.cancelNotification();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must match the register call in onResume; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(myReceiver);

	}

	@Override
	public void onMessage(OnMessage message) {
		
		// Called for each push message; rereads the stored flags instead of reading the message,
		// so badges follow whatever the push side has saved.
		if(mSpUtil.getType(1)){
			pending_t.setVisibility(View.VISIBLE);
		}else{
			pending_t.setVisibility(View.INVISIBLE);
		}
		if(mSpUtil.getType(2)||mSpUtil.getType(3)||mSpUtil.getType(4)||mSpUtil.getType(5)|| mSpUtil.getType(6)
				||mSpUtil.getType(7) ||mSpUtil.getType(8)){
			event_t.setVisibility(View.VISIBLE);
		}else{
			event_t.setVisibility(View.INVISIBLE);
		}
		

	}

	/**
	 * Required by PushMessageReceiver.EventHandler; bind results are not used by this screen.
	 */
	@Override
	public void onBind(String method,  int errorCode, String content) {

	}

	/**
	 * Left empty; only onMessage updates the badges.
	 */
	@Override
	public void onNotify(String title, String content) {

	}

	/**
	 * Network changes have no effect on this screen.
	 */
	@Override
	public void onNetChange(boolean isNetConnected) {

	}

	/**
	 * Listens for com.sytanex.oa.USER_ACTION while the activity is resumed. "1-0" clears the
	 * pending flag and "1-m" sets it.
	 */
	public class MyReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any type other than "1-0" or "1-m", null included, hides the event badge but leaves
			// flags 2 to 8 as they are. If one of those flags is still set, the next onResume or
			// push message shows the badge again.
			String type = intent.getStringExtra("type");
			System.out.println("type----->" + type);
			if ("1-0".equals(type)) {
				mSpUtil.setType(1, false);
				pending_t.setVisibility(View.INVISIBLE);

			} else if ("1-m".equals(type)) {
				mSpUtil.setType(1, true);
				pending_t.setVisibility(View.VISIBLE);


			} else {
				event_t.setVisibility(View.INVISIBLE);

			}

		}

	}

}
