/*
 * Posts and removes one status-bar notice saying the app is running. The constructor stores a
 * Context. showNotification builds a lights-only notice whose tap relaunches that context's class
 * through a MAIN/LAUNCHER intent. cancelNotification removes the notice by the same fixed id, so
 * it only ever targets the notice that showNotification posts.
 */
package com.sytanex.oa.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytanex.oa.activity.R;

/**
 * 通知
 *
 */
public class NotificationExtend{

	private Context context;
	
	public NotificationExtend(Context context){
		this.context=context;
	}
	/**
	 * 显示通知
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(){
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts with id 0. NotificationUpdateSytanex also posts and cancels id 0, so the two
		// classes replace each other's notice.
		Notification notification = new Notification(R.drawable.notification_icon, context.getResources().getString(R.string.app_name), System.currentTimeMillis());
		
		// 这个参数表示在Action中点击了此按钮后，Notification将会消失
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Ongoing keeps the notice through a clear-all, while auto-cancel still drops it once
		// tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// DEFAULT_SOUND：使用默认提示声音。
		// DEFAULT_VIBRATE：使用默认手机震动。
		// DEFAULT_LIGHTS：使用默认闪光提示。
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// 此处是ledARGB完整代码，定义的是闪光颜色
        notification.ledARGB = 0xff0000ff;
        notification.ledOnMS = 5000;//闪光时间，毫秒

		//配置通知
		CharSequence contentTitle = context.getResources().getString(R.string.app_name)+"正在运行中";
		CharSequence contentText = "点击进入"+context.getResources().getString(R.string.app_name)+"……";

		// 描述跳转页面的设置
		Intent notificationIntent = new Intent(context, context.getClass());
		notificationIntent.setAction("android.intent.action.MAIN");
		notificationIntent.addCategory("android.intent.category.LAUNCHER");
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same PendingIntent
		// and replaces its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		notificationManager.notify(0, notification);

	}
	/**
	 * 取消通知
	 */
	public void cancelNotification(){
		Log.d("eim","=-===============> "+context);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Id 0 matches the id used by notify in showNotification.
	    notificationManager.cancel(0);
	}
}
