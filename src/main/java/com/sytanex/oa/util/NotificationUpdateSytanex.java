/*
 * Downloads an update package over HTTP, reports progress in a notification and hands the finished
 * file to the system installer. downFile runs the GET on a background thread, writes the body into
 * a Sytanex folder on external storage and posts messages to MyHandler: what 3 for progress, 2 for
 * the finished file, 4 for failure. The handler updates or cancels the notice with notificationId
 * on its looper's thread. For a finished file it calls Instanll, which opens the installer only
 * when the archive's package name and signatures match this app. cancelUpdate and download_precent
 * are shared between the download thread and the handler.
 */
package com.sytanex.oa.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sytanex.oa.activity.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 通知
 *
 */
public class NotificationUpdateSytanex{

	private Context context;
	private NotificationManager nm;
	private MyHandler myHandler; // 完成事件响应
	private RemoteViews views;
	private File tempFile = null;
	/**
	 * Checked once per read chunk; when true the loop stops and the partial file is deleted
	 * instead of installed.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Last reported percent. The download thread raises it only in steps of at least 5, and
	 * handler case 2 resets it to 0.
	 */
	private int download_precent=0;
	private Notification notification;
	/**
	 * Id of the progress notice. It is separate from id 0 used by showNotification and
	 * cancelNotification, so cancelNotification leaves the progress notice alone.
	 */
	private  int notificationId = 1234;
	/**
	 * The last path segment of this URL becomes the saved file name.
	 */
	private String sytanexUrl = "";
	public NotificationUpdateSytanex(Context context,String url){
		
		this.context=context;
		this.sytanexUrl = url;
		
	}
	/**
	 * 显示通知
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(){
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notification_icon, context.getResources().getString(R.string.app_name), System.currentTimeMillis());
		
		// 这个参数表示在Action中点击了此按钮后，Notification将会消失
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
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
		CharSequence contentTitle = context.getResources().getString(R.string.app_name)+"正在下载中...";
		CharSequence contentText = "点击进入"+context.getResources().getString(R.string.app_name)+"……";

		// 描述跳转页面的设置
		Intent notificationIntent = new Intent(context, context.getClass());
		notificationIntent.setAction("android.intent.action.MAIN");
		notificationIntent.addCategory("android.intent.category.LAUNCHER");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		// Id 0 is the same id NotificationExtend posts with, so this downloading notice replaces
		// the running notice.
		notificationManager.notify(0, notification);

	}
	//安装文件，一般固定写法
	private void Instanll(File file,Context context) {
		// A rejected archive is deleted, so a later install needs a fresh download.
		if (!isSignedLikeThisApp(file, context)) {
			file.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when starting an activity from a context that may not be an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 只安装与当前应用包名和签名一致的安装包
	private boolean isSignedLikeThisApp(File file, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			// Null means the file could not be parsed as a package; a different package name is
			// also rejected.
			if (archive == null || !context.getPackageName().equals(archive.packageName))
				return false;
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Requires at least one signature and an equal array, element by element and in the
			// same order, as the installed app.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package cannot be found, the archive counts as a mismatch.
			return false;
		}
	}
	
	private void downFile() {
		
		new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();

					HttpGet get = new HttpGet(sytanexUrl);
					HttpResponse response;

					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// If the server sends no length this is -1, so p stays negative and no
					// progress message is sent.
					long length = entity.getContentLength();

					InputStream is = entity.getContent();
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					if (is != null) {
						// mkdir creates only the last directory level, so its parent must already
						// exist.
						File rootFile = new File(CommonUtil.getFilePath("/Sytanex/",context));
						if (!rootFile.exists() && !rootFile.isDirectory())
							rootFile.mkdir();
						// The file name is the last URL segment; a URL ending in app.apk gives
						// /Sytanex/app.apk.
						tempFile = new File(Environment.getExternalStorageDirectory(),
								"/Sytanex/"+sytanexUrl.substring(sytanexUrl.lastIndexOf("/") + 1));
						// An earlier file with the same name is replaced.
						if (tempFile.exists())
							tempFile.delete();
						tempFile.createNewFile();
						BufferedInputStream bis = new BufferedInputStream(is);
						fos = new FileOutputStream(tempFile);
						bos = new BufferedOutputStream(fos);

						byte[] buf = new byte[1024];
						int ch = -1;
						double count = 0;
						int p = 0;
						while ((ch = bis.read(buf)) != -1) {
							if (cancelUpdate)
								break;
							bos.write(buf, 0, ch);
							count += ch;
							// Percent of the declared length. For example, 110,000 of 2,000,000
							// bytes gives 5, which is 5 above 0 and sends a message; the next one
							// is sent at 10.
							p = (int) ((count / length) * Double
									.valueOf(100));
							// 每增加5%才通知一次进度
							if (p - download_precent >= 5) {
								download_precent = p;
								// Case 3 reads download_precent, which was set just above, rather
								// than the Integer in obj.
								Message msg = myHandler.obtainMessage(3, p);
								myHandler.sendMessage(msg);
							}

						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}

					// After a cancel the partial file is deleted instead of being handed to the
					// installer.
					if (!cancelUpdate) {
						Message msg = myHandler.obtainMessage(2, tempFile);
						myHandler.sendMessage(msg);
					} else
						tempFile.delete();
				} catch (ClientProtocolException e) {
					// All three catches send the same what 4 message, which only cancels the
					// progress notice; its text is not displayed.
					Message msg = myHandler
							.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = myHandler
							.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = myHandler
							.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(msg);
				}

			}
		}.start();
	}
	/**
	 * 取消通知
	 */
	public void cancelNotification(){
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.cancel(0);
	    
	}
	/**
	 * Handles messages on the Looper given to the constructor, so notice updates and the install
	 * start run on that thread rather than the download thread.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null)
				switch (msg.what) {
				// Shows msg.obj's text as a short toast.
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				
				// Resets the progress, removes the progress notice, then verifies the file and
				// starts the install.
				case 2:
					download_precent = 0;
					nm.cancel(notificationId);
					Instanll((File) msg.obj,context); // 安装新版本
					break;
				case 3:
					views.setTextViewText(R.update_id.tvProcess, "已下载"
							+ download_precent + "%");
					views.setProgressBar(R.update_id.pbDownload, 100,
							download_precent, false);
					// Re-posting with the same notificationId updates the existing notice in
					// place.
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 4:
					nm.cancel(notificationId);
					break;

				}

		}

	}
}
