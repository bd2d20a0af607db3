/*
 * Shows a paged list of pending plans for the account held in the static ImID. Each page is loaded
 * on a background thread, which posts a result code to uiHandler; uiHandler then shows the rows,
 * an empty image or a toast. Init runs on every resume, when the next button moves the page
 * window, and when a push message arrives, while onRestart resets the window to the first page. On
 * the user's own list, a stored version URL triggers an update prompt: downFile streams an APK to
 * external storage, reports progress and outcome to myHandler, and installs the file only when its
 * package name and signatures match the running app. Download state is shared between the worker
 * thread and myHandler through the cancelUpdate, tempFile and download_precent fields.
 */
package com.sytanex.oa.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.OnMessage;
import com.sytanex.oa.baidu.PushMessageReceiver;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingActivity extends BaseActivity implements PushMessageReceiver.EventHandler {
	/**
	 * Static, so every instance shows the same person's list. When it equals the signed-in
	 * account, the screen is treated as the user's own list: it gets its own title, the update
	 * check and exit on back.
	 */
	protected static  String ImID ="";
	/**
	 * Only used to build the title when someone else's list is shown.
	 */
	protected static String Name="";
	protected LinearLayout next_button;
	protected String TAG="PendingActivity";
	protected ImageView pendingImage_no=null;
	protected LinearLayout LinearView=null;
	protected RelativeLayout Pending_TitleLayout=null;
	protected ScrollView scrollView=null;
	protected JSONArray JsonArray=null;
	/**
	 * index is the first row requested, limit is the page size, and total is the last row covered
	 * so far. Starting from 1 and 5, one press of next gives 6 and 10, and a second press gives 11
	 * and 15.
	 */
	protected int index=1;
	protected int limit=5;
	protected int total=5;
	/**
	 * The APK being written by the download thread. It is deleted on cancel or when the signature
	 * check fails.
	 */
	private File tempFile = null;  
	/**
	 * Set by the dialog's cancel button on the UI thread and checked by the download loop after
	 * each chunk is read. downFile resets it, so an earlier cancel does not stop a new download.
	 */
	private boolean cancelUpdate = false;
	//用于下载时判断使用,避免多次刷新UI等
	private int download_precent=0;
	/**
	 * The progress dialog and its two views are rebuilt each time a download starts, and myHandler
	 * updates or dismisses them.
	 */
	private AlertDialog aldoalog = null;
	private ProgressBar pbDownload = null;
	private TextView tvProcess = null;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start as well as every return to the front, so the current page is always
		// refetched.
		Init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushMessageReceiver.ehList.remove(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pending);
		ExitApplication.add(this);
		// Registers for push callbacks, and onMessage reloads the list. Balanced by the remove in
		// onDestroy, so a closed list stops getting callbacks.
		PushMessageReceiver.ehList.add(this);
		// Copies the saved login fields from the "SP" preferences into the shared userData.
		// Missing keys become empty strings, and an empty "url" means no update prompt is shown.
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		userData.SetHead(CommonUtil.getImageDrawable(sp.getString("head", "")));
		userData.SetAccount(sp.getString("account", ""));
		userData.SetName(sp.getString("userName", ""));
		userData.SetRootManage(sp.getString("rootManage", ""));
		userData.SetCompanyID(sp.getString("company", ""));
		userData.SetGroupName(sp.getString("groupName", ""));
		userData.SetRoot(sp.getString("isManage", ""));
		userData.SetVersionUrl(sp.getString("url", ""));
		intent = getIntent();
		Pending_TitleLayout= (RelativeLayout) findViewById(R.id.Pending_TitleLayout);
		// Without the extra the flag is false and the title bar with its back button is hidden.
		boolean canBack =intent.getBooleanExtra("canBack",false);
	 if(canBack) {
			Pending_TitleLayout.setVisibility(View.VISIBLE);
		}
	 else{
			Pending_TitleLayout.setVisibility(View.GONE);
		}
		LeftBtn = (ImageView) this.findViewById(R.id.back_button);
		LeftBtn.setOnClickListener(new BcakClick());
		TitleView = (TextView) this.findViewById(R.id.pending_title);
		pendingImage_no=(ImageView) findViewById(R.id.pending_Nodata);
		scrollView=(ScrollView)findViewById(R.id.pending_scrollview);
		LinearView=(LinearLayout)findViewById(R.id.pending_Linearview); 
		next_button=(LinearLayout)findViewById(R.id.pending_ButtonView);
		next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Moves the window one page on: index becomes one past the rows already covered
				// and total grows by limit, then the new page is fetched.
				index=total+1;
				total=total+limit;
				Init();
			}
		});

		if(ImID.equals(userData.GetAccount()))
		{
			try{
				TitleView.setText("我的待办");
				// Any non-empty stored URL opens the prompt, while the download itself uses the
				// address given in doNewVersionUpdate.
				if(!userData.GetVersionUrl().equals("")){
					System.out.println("有更新");
					doNewVersionUpdate();
				}else{
					System.out.println("无更新");
				}

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

		}
		else {
			// Someone else's list is titled with the Name passed to SetImID.
			TitleView.setText(GetName()+"的待办");
		}


	}
	@Override
	public void onBind(String method, int errorCode, String content) {

	}
	@Override
	public void onNetChange(boolean isNetConnected) {

	}
	/**
	 * Returns RESULT_OK with the intent that launched the screen, then closes it.
	 */
	protected class BcakClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			PendingActivity.this.setResult(RESULT_OK, intent);
			PendingActivity.this.finish();
		}
	}

	/**
	 * Points the list at the signed-in account, so the screen becomes the user's own list.
	 */
	public static void SetImID(){
		ImID=userData.GetAccount();
	}
	public static void SetImID(String id,String name){
		ImID=id;
		Name=name;
	}
	public static  String GetImID(){
		return ImID;
	}
	public static  String GetName(){
		return Name;
	}
	private  void Init() {
		// The dialog can be cancelled with back but not by touching outside. Every uiHandler
		// branch and the offline branch call Delete.
		progressDialog = ProgressDialog.show(PendingActivity.this, getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		if(isNetworkConnected() )	{
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run(){
					try {
						// The network call runs on the worker thread. A reply that is not JSON or
						// has no "data" array throws JSONException and ends as code 3. JsonArray
						// is a field, so handler case 1 reads what this thread stored before
						// sending the message.
						JSONObject jsonObj=new JSONObject(infaceSytanex.Pending(ImID, userData.GetCompanyID(), index, limit));
						JsonArray=null;
						JsonArray=jsonObj.getJSONArray("data");

						// An empty page after the first sends code 4 and leaves the rows already
						// shown. An empty first page broadcasts "1-0" and sends code 0. A
						// non-empty page is judged by the server's "code".
						if(jsonObj!=null&&JsonArray!=null&&JsonArray.length()==0) {

							if(index>1) {
								uiHandler.sendEmptyMessage(4);

							}
							else{
								Intent userIntent = new Intent("com.sytanex.oa.USER_ACTION");
								userIntent.putExtra("type", "1-0");
								sendBroadcast(userIntent);
								System.out.println("发送空");
								uiHandler.sendEmptyMessage(0);
							}
						}
						else{
							// Only code "0" leads to rows being drawn; "11" and every other value
							// go to the two error branches.
							if(jsonObj.getString("code").equals("0"))
								uiHandler.sendEmptyMessage(1);
							else if(jsonObj.getString("code").equals("11"))
								uiHandler.sendEmptyMessage(2);
							else
								uiHandler.sendEmptyMessage(3);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						uiHandler.sendEmptyMessage(3);
					}
				}
			});
			thread.start();
		}
		else{
			Delete();
			// When offline no thread is started, so the dialog is closed here.
			Toast.makeText(GetContext(),getString(R.string.no_net), 2400).show();
		}
	}

	private void InitData(JSONArray jsonArr) {
		// Rows are replaced rather than appended, so the screen shows only the page just loaded.
		LinearView.removeAllViews();
		LayoutInflater inflater=getLayoutInflater();

		if(jsonArr.length()!=0) {
			// Tells listeners of com.sytanex.oa.USER_ACTION that there are pending items ("1-m"),
			// matching the "1-0" sent when there are none.
			Intent userIntent = new Intent("com.sytanex.oa.USER_ACTION");
			userIntent.putExtra("type", "1-m");
			sendBroadcast(userIntent);
			System.out.println("发送有");
		}
		// Fewer than 5 rows means this is the last page, so the next button is hidden; a full page
		// shows it again.
		if(jsonArr.length()<5)
		{
			next_button.setVisibility(View.GONE);
		}
		else
		{
			next_button.setVisibility(View.VISIBLE);
		}
		for (int i =0; i <jsonArr.length(); i++) {

			try {
				View ItemView=inflater.inflate(R.layout.pending_item, null);
				// Each element is parsed again from its string form, so an entry that is not an
				// object throws and is skipped.
				JSONObject jsonObj= new JSONObject(jsonArr.getString(i));
				if(jsonObj!=null)
				{
					//头像
					ImageView pendingImage_head=(ImageView)ItemView.findViewById(R.id.pending_item_headImg);
					//内部布局
					LinearLayout even_item = (LinearLayout) ItemView.findViewById(R.id.even_item);
					//计划内容
					TextView pending_item_content = (TextView) ItemView.findViewById(R.id.pending_item_content);
					//布局标题
					TextView pending_item_title = (TextView) ItemView.findViewById(R.id.pending_item_title);
					//查看详情
					TextView pending_item_Open=(TextView) ItemView.findViewById(R.id.pending_item_Open);
					//是否带有附件
					ImageView FileLayout=(ImageView)ItemView.findViewById(R.id.pending_item_attachment);
					pending_item_Open.setVisibility(View.GONE);

					//查看计划详情
					even_item.setOnTouchListener(new OnItemClick(jsonObj.getString("plan_id"), jsonObj.getString("plan_class"), even_item));

					//判断是否带附件
					if(jsonObj.getString("plan_file").equals("0"))
					{
						FileLayout.setVisibility(View.GONE);
					}
					// 计划状态
					TextView pending_item_state = (TextView) ItemView.findViewById(R.id.pending_item_state);
					//计划发起人
					TextView pending_item_name=(TextView)ItemView.findViewById(R.id.pending_item_name);
					//计划发起时间
					TextView pending_item_time = (TextView) ItemView.findViewById(R.id.pending_item_time);

					// The photo path from the reply is appended to a fixed host. The file name
					// taken from that URL names the cached copy, so two users with the same file
					// name share one cache entry.
					String imagepath="http://oa.example" + jsonObj.getString("user_photo");
					String basepath=CommonUtil.getFilePath("/Sytanex/head", this)+"/";
					Map<String,String> fileNameMap=CommonUtil.getFileNameByPath(imagepath);
					String picpath=basepath+ fileNameMap.get("filename");
					// Uses the cached avatar if a file with the same name exists under
					// /Sytanex/head. Otherwise a background thread saves a copy there and the
					// avatar is shown once it is saved.
					if(CommonUtil.hasFile(picpath)!=null)
					{
						pendingImage_head.setBackgroundDrawable(CommonUtil.getImageDrawable(picpath));
					}
					else
					{
						new Thread(){
							public void run(){
								try {
									CommonUtil.downFileByUrl(imagepath, basepath);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
								CommonUtil.showSavedImage(pendingImage_head, picpath);
							}}.start();
					}
					pending_item_title.setText(jsonObj.getString("plan_title"));
					// fromHtml turns the HTML content into plain text, so tags are not shown in
					// the row.
					String content=Html.fromHtml(jsonObj.getString("plan_content")).toString();
					System.out.println("这这这====================================================================================="+content);
					pending_item_content.setText(content);
					String state=jsonObj.getString("plan_statues");
					pending_item_state.setText(state);
					// The checks run top to bottom. A state containing "中" therefore always gets
					// the in-progress style, even if it also matches a later group, and anything
					// matching no group gets the requesting style.
					if(state.equals("进行中")||state.equals("申请取消中")||state.equals("申请延迟中")||state.equals("申请转移中")||state.contains("中"))
					{
						pending_item_state.setBackgroundResource(R.drawable.doing);
					}
					else if(state.equals("已完成")||state.equals("已转移")||state.equals("已取消")||state.equals("转移成功")||state.equals("已评估")||state.equals("已下发")||state.equals("已处理")||state.equals("审核通过")||state.contains("成功")||state.contains("完成"))
					{
						pending_item_state.setBackgroundResource(R.drawable.complete);
					}
					else if(state.equals("延迟未通过")||state.equals("取消不通过")||state.equals("审核未通过")||state.equals("转移不通过")||state.equals("已停止")||state.contains("不同意"))
					{
						pending_item_state.setBackgroundResource(R.drawable.dalay);
					}
					else
					{
						pending_item_state.setBackgroundResource(R.drawable.requesting);
					}
					pending_item_name.setText(jsonObj.getString("plan_addusername"));
					pending_item_time.setText(jsonObj.getString("plan_addtime"));
					// Rows with this state are built but not added, so a page can show fewer rows
					// than it received. The next button still follows the received count.
					if(!pending_item_state.getText().toString().equals("审核未通过"))
						LinearView.addView(ItemView);
				}
				else
				{
					Toast.makeText(this, "数据获取失败，请稍后再试。", Toast.LENGTH_LONG).show();
				}
			}  catch (JSONException e1)
			{
				e1.printStackTrace();
			}

		}
	}
	/**
	 * Works as a click handler through touch events. DOWN highlights the row and returns true, so
	 * the UP event is delivered; UP restores the background and opens the detail screen with ImID,
	 * the plan id, and plan_class sent as "Title". Any other action, such as MOVE or CANCEL,
	 * restores the background and returns false.
	 */
	public class OnItemClick implements View.OnTouchListener{
		private String planId="";
		private String title="";
		private View view;
		public OnItemClick(String i, String t, View v)
		{
			planId=i;
			title=t;
			view=v;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				view.setBackgroundResource(R.drawable.item_bg_bottom_down);
				return true;
			}
			else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				view.setBackgroundResource(R.drawable.item_bg_bottom);
				Intent mainIntent = new Intent(PendingActivity.this,PendingInforItemActivity.class);
				mainIntent.putExtra("account", ImID);
				mainIntent.putExtra("plan_ID", planId);
				mainIntent.putExtra("Title", title);
				PendingActivity.this.startActivity(mainIntent);
				return true;
			}
			else
			{
				view.setBackgroundResource(R.drawable.item_bg_bottom);
				return false;
			}
		}

	}
	@Override
	public void onRestart() {
		super.onRestart();
		// Back to the first page with no rows; the onResume that follows loads page one again.
		index=1;
		total=5;
		LinearView.removeAllViews();
	}
	protected Context GetContext() {
		return this;
	}

	/**
	 * Page-load result codes: 0 means the first page is empty, 1 means there is data in JsonArray,
	 * 2 means server code "11", 3 means any other code or a reply that cannot be read, 4 means a
	 * later page came back empty.
	 */
	private Handler  uiHandler =new Handler()	{
		public void handleMessage(Message m)		{
			switch (m.what){
				case 0:
					pendingImage_no.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					next_button.setVisibility(View.GONE);
					Delete();
					break;
				// Before posting, the worker stored the page in JsonArray, so InitData draws what
				// was just fetched.
				case 1:
					scrollView.setVisibility(View.VISIBLE);
					pendingImage_no.setVisibility(View.GONE);
					System.out.println(JsonArray.toString());
					InitData(JsonArray);
					Delete();
					break;
				// Code "11" is shown as no data and broadcasts "1-0" like an empty first page.
				case 2:
					scrollView.setVisibility(View.GONE);
					pendingImage_no.setVisibility(View.VISIBLE);
					Delete();
					Toast.makeText(GetContext(), getString(R.string.no_Infor), 2400).show();
					Intent userIntent = new Intent("com.sytanex.oa.USER_ACTION");
					userIntent.putExtra("type", "1-0");
					sendBroadcast(userIntent);
					break;
				case 3:
					scrollView.setVisibility(View.GONE);
					pendingImage_no.setVisibility(View.VISIBLE);
					Delete();
					Toast.makeText(GetContext(), getString(R.string.load_error), 2400).show();
					break;
				// Rows from the last non-empty page stay on screen, while index and total keep the
				// advanced values.
				case 4:
					scrollView.setVisibility(View.VISIBLE);
					pendingImage_no.setVisibility(View.GONE);
					Delete();
					Toast.makeText(GetContext(), getString(R.string.load_new), 2400).show();
					break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the user's own list back calls Exit. On someone else's list it returns RESULT_OK with
		// the launching intent. Both paths dismiss the progress dialog, and the key is still
		// passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ImID.equals(userData.GetAccount())) {
				System.out.println( "-----onkeydown111111----");
				Exit(GetContext());
			} else {
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			Delete();
		}

		return super.onKeyDown(keyCode, event);
	};
	/**
	 * 下载文件
	 *
	 * @param url
	 */
	private void downFile(final String url) {
		cancelUpdate = false;
		new Thread() {   //起线程下载
			@Override
			public void run() {
				try {
					// 第一步:创建一个HttpClient对象
					HttpClient httpClient = new DefaultHttpClient();

					// 设置一些请求的参数
					// 连接超时
					HttpParams httpParams = httpClient.getParams();
					// Connecting may take 5 seconds and each read may wait up to 35 seconds before
					// an exception sends code 4.
					HttpConnectionParams.setConnectionTimeout(httpParams,
							5 * 1000);
					HttpConnectionParams.setSoTimeout(httpParams, 35 * 1000);

					// 第二步:创建一个GET请求
					HttpGet httpGet = new HttpGet(url);

					// 第三步:执行Get请求,得到HttpResponse
					HttpResponse httpResponse = httpClient.execute(httpGet);

					// 第四步:得到综合体
					HttpEntity httpEntity = httpResponse.getEntity();
					// 文件长度
					long length = httpEntity.getContentLength();
					// 得到连接的文件流对象
					InputStream is = httpEntity.getContent();

					if (is != null) {
						//本地存储文件地址
						File rootFile = new File(
								Environment.getExternalStorageDirectory(),"/sytanex");

						if (!rootFile.exists() && !rootFile.isDirectory()) {
							rootFile.mkdir();
						}

						// The local name is the last path segment of the URL, and an older file
						// with that name is replaced.
						tempFile = new File(
								Environment.getExternalStorageDirectory(),
								"/sytanex/" + url.substring(url.lastIndexOf("/") + 1));
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();

						// 将文件流写入到本地文件
						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);

						// 总的读取长度
						long count = 0;

						byte[] buffer = new byte[1024];
						int len = -1;
						// The flag is checked after a read returns, so the chunk read just before
						// a cancel is not written.
						while ((len = bis.read(buffer)) != -1 && !cancelUpdate) {
							bos.write(buffer, 0, len);

							count += len; // 总的读取长度
							// 当前所占百分比结果
							int precent = (int) ((((double) count) / length) * 100);
							// 判断读取数据的进度,如果进度每大大的于5就更新一次（避免一次更新太快UI处理不过来，同时也避免不更新）。
							if(precent - download_precent >= 5){
								download_precent = precent;
								Message message = myHandler.obtainMessage(3, precent );
								// 将数据传送给Handler的handleMessage()进行处理
								myHandler.sendMessage(message);
							}
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}
					// A cancelled download is deleted. A finished one is installed only if the
					// archive passes the signature check, and otherwise it is deleted and reported
					// as failed.
					if(!cancelUpdate){
						if (hasSameSignature(tempFile)) {
							Message message = myHandler.obtainMessage(2, tempFile);
							myHandler.sendMessage(message);
						} else {
							if (tempFile != null) {
								tempFile.delete();
							}
							Message message = myHandler.obtainMessage(4, "下载更新文件失败");
							myHandler.sendMessage(message);
						}
					}else{
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}
	/**
	 * 校验安装包与当前应用的包名和签名一致
	 */
	private boolean hasSameSignature(File file) {
		// A missing file, an archive the package manager cannot read, an unsigned archive or a
		// different package name all give false. Arrays.equals then compares the signatures in
		// order, so a different count or order also fails.
		if (file == null || !file.exists()) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 *执行消息的Handler
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					case 0:
						Toast.makeText(GetContext(), msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						aldoalog.dismiss();
						download_precent = 0;
						Instanll((File) msg.obj,
								PendingActivity.this.GetContext());
						System.out.println("下载完成，启动安装");
						break;
					case 3:
						System.out.println("已下载"+download_precent+"%");
						// Reads the field rather than msg.obj; they hold the same value because
						// the field is set before the message is sent.
						tvProcess.setText("已下载"+download_precent+"%");
						pbDownload.setProgress(download_precent);
						break;
					case 4:
						aldoalog.dismiss();
						// The dialog references are cleared because a retry builds new ones in
						// DownMiss.
						aldoalog = null;
						tvProcess = null;
						pbDownload = null;
						download_precent = 0;
						System.out.println("下载失败");
						DownMiss();
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * 安装文件，一般固定写法
	 *
	 * @param file
	 */
	private void Instanll(File file, Context context) {
		// Hands the file to the system installer through a VIEW intent with the APK MIME type.
		// NEW_TASK lets the call work from a context that is not an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	/**
	 * 软件更新
	 */
	private void doNewVersionUpdate() {
		// The update button inflates the progress layout, shows a cancellable dialog and then
		// starts the download. The other button only closes the prompt.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(Html.fromHtml("<font color=white>发现OfficeApp有新版本，是否更新？</font>"))
				.setIcon(R.drawable.exiticon)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						View MainLayout = LayoutInflater.from(PendingActivity.this).inflate(
								R.layout.update, null);
						pbDownload = (ProgressBar) MainLayout
								.findViewById(R.update_id.pbDownload);
						tvProcess = (TextView) MainLayout
								.findViewById(R.update_id.tvProcess);
						pbDownload.setMax(100);
						aldoalog = new AlertDialog.Builder(PendingActivity.this).create();
						aldoalog.setView(MainLayout);
						aldoalog.setTitle("");
						aldoalog.setMessage("OfficeApp正在下载中...");
						// This button closes the dialog and stops the download, whose partial file
						// is then deleted.
						aldoalog.setButton2("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								cancelUpdate = true;
								dialog.dismiss();
							}

						});
						aldoalog.show();
						downFile("http://www.example/OfficeApp.apk");
					}
				})
				.setNegativeButton("暂不更新",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}
	/**
	 * 下载失败，询问是否重新更新
	 */
	private void DownMiss() {
		// Same flow as doNewVersionUpdate, offered after a failed download, but its progress
		// dialog has no title line.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage("软件更新失败，是否重新更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						View MainLayout = LayoutInflater.from(PendingActivity.this).inflate(
								R.layout.update, null);
						pbDownload = (ProgressBar) MainLayout
								.findViewById(R.update_id.pbDownload);
						tvProcess = (TextView) MainLayout
								.findViewById(R.update_id.tvProcess);
						pbDownload.setMax(100);
						aldoalog = new AlertDialog.Builder(PendingActivity.this).create();
						aldoalog.setView(MainLayout);
						aldoalog.setMessage("OfficeApp正在下载中...");
						aldoalog.setButton2("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								cancelUpdate = true;
								dialog.dismiss();
							}

						});
						aldoalog.show();
						downFile("http://www.example/OfficeApp.apk");
					}
				})
				.setNegativeButton("暂不更新",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}
	@Override
	public void onMessage(OnMessage message) {

		// Reloads the current page with the same index and limit, so a push brings the shown list
		// up to date.
		Init();
	}
	@Override
	public void onNotify(String title, String content) {
	}

}
