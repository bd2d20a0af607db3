/*
 * Shows the list of superiors fetched from the server and lets the user tick several of them.
 * onCreate resets BuildApproveActivity.HeigherupStr and shows a progress dialog. When a network is
 * present, it starts a worker thread that calls InitJson; that thread posts 0 or 1 to uiHandler,
 * which on the main thread builds one row per entry through InitData. Touching a row adds or
 * removes that entry's user_imid in returnList, using the visibility of the row's flag view as the
 * selection marker. The save button joins returnList with commas into HeigherupStr, while the back
 * button and any key press leave it empty.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.sytanex.oa.util.ExitApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上级领导列表。按键或点击返回按钮执行不保存操作；
 * 点击保存按钮将选中的所有imid存入BuildApproveActivity.HeigherupStr并返回。
 */
public class HeigherupActivity extends BaseActivity {

	protected LayoutInflater layoutInflater;
	protected LinearLayout listView;
	
	/**
	 * Parallel arrays indexed like jsonArray; an entry stays null when building that row threw a
	 * JSONException before it was assigned.
	 */
	protected RelativeLayout[] relatLayout = null;
	protected ImageView[] imageSelect = null;
	protected TextView[] falge = null;
	
	protected StringBuffer sb = new StringBuffer();
	/**
	 * Holds the user_imid values of the currently selected rows, in the order they were selected.
	 */
	protected List returnList = new ArrayList();
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.heigherup);
		Log.d("uuu", "开始初始化");
		ExitApplication.add(this);
		// Cleared first so that leaving by back, by a key press, or saving with nothing selected
		// hands the caller an empty string.
		BuildApproveActivity.HeigherupStr = "";

		this.LeftBtn = (ImageView) this
				.findViewById(R.id.heigherup_back_button);
		this.LeftBtn.setOnClickListener(new BackClick());
		this.RightBtn = (ImageView) this
				.findViewById(R.id.heigherup_save_button);
		this.RightBtn.setOnClickListener(new SaveClick());

		layoutInflater = LayoutInflater.from(this);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// A member_icon placeholder is shown while loading, for an empty URI and on failure;
		// bitmaps are cached in memory and on disc and drawn with corners rounded by 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.member_icon)
				.showImageForEmptyUri(R.drawable.member_icon)
				.showImageOnFail(R.drawable.member_icon).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		listView = (LinearLayout) this.findViewById(R.id.heigherup_layout);
		Log.d("uuu", "开始显示dialog");
		progressDialog = ProgressDialog.show(this.GetContext(),
				this.getString(R.string.str_dialog_title),
				getString(R.string.str_dialog_body), true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		Log.d("uuu", "开始判断网络是否可用");
		if (isNetworkConnected()) {
			Log.d("uuu", "网络可用");
			// The request runs off the main thread and only a message code crosses back; the data
			// itself reaches InitData through the inherited jsonArray field that InitJson fills
			// before the message is sent.
			thread = new Thread(new Runnable() {
				public void run() {
					JSONArray js = InitJson();
					if(js != null && js.length() > 0){
						Log.d("uuu","得到数据成功");
						uiHandler.sendEmptyMessage(0);
					}else{
						Log.d("uuu","得到数据异常");
						uiHandler.sendEmptyMessage(1);
					}
				}
			});
			thread.start();
		} else {
			this.progressDialog.dismiss();
			Toast.makeText(this.GetContext(), this.getString(R.string.no_net),
					2400).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Delete();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Code 0 means a non-empty list arrived; code 1 covers a failed request,
	 * a non-zero server code or an empty list.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 加载数据完成
				InitData();
				Log.d("uuu","显示完成");
				Delete();
				break;
			case 1:
				// 取消dialog
				Log.d("uuu","dialog消失,并提示");
				Delete();
				Toast.makeText(GetContext(), getString(R.string.no_heigherup), 2400).show();
				break;
			default:
				break;
			}
		};
	};

	private void InitData() {
		// Sized from the whole array so indexes match jsonArray even when some rows fail to build.
		relatLayout = new RelativeLayout[jsonArray.length()];
		imageSelect = new ImageView[jsonArray.length()];
		falge = new TextView[jsonArray.length()];
		layoutInflater = LayoutInflater.from(GetContext());
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObj = new JSONObject(jsonArray.getString(i));
				if (jsonObj != null) {
					View convertView = layoutInflater
							.inflate(R.layout.member, null);
					relatLayout[i] = (RelativeLayout) convertView
							.findViewById(R.id.member_relatLayout);
					relatLayout[i].setOnTouchListener(new listClick(i));
					ImageView ImageHead = (ImageView) convertView
							.findViewById(R.id.member_head_icon);
					TextView text = (TextView) convertView
							.findViewById(R.id.member_name);
					imageSelect[i] = (ImageView) convertView
							.findViewById(R.id.select_button);
					Log.d("uuu","展示数据======> 请求头像");
					// The photo path from the server is appended to a fixed host to form the URL.
					// A missing user_photo throws here, so that row keeps its touch listener but
					// is never added to the layout, and its flag stays null.
					imageLoader.displayImage("http://oa.example"
							+ jsonObj.getString("user_photo"), ImageHead,
							options, animateFirstListener);
					Log.d("uuu","展示数据======> 请求头像完成");
					text.setText(jsonObj.getString("user_truename"));
					falge[i] = (TextView) convertView
							.findViewById(R.id.member_flag);
					listView.addView(relatLayout[i]);
				} else {
					Toast.makeText(this, "数据获取失败，请稍后再试", 2400).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按键时执行不保存数据的返回操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, discards the selection and finishes with RESULT_OK, so the
		// caller reads an empty HeigherupStr.
		BuildApproveActivity.HeigherupStr = "";
		this.setResult(RESULT_OK, getIntent());
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 请求上级领导列表数据
	 */
	private JSONArray InitJson() {
		JSONArray array = null;
		Log.d("uuu","开始请求上级领导列表");
		JSONObject json = infaceSytanex.GetHeigheruper(userData.GetAccount(),
				userData.GetCompanyID());
		if (json != null) {
			try {
				// Only code "0" counts as success: the data string is then parsed into the shared
				// jsonArray and returned. Otherwise null is returned and the worker thread posts
				// 1.
				if (json.getString("code").equals("0")) {
					Log.d("uuu","请求数据正确");
					jsonArray = new JSONArray(json.getString("data"));
					array = jsonArray;
					Log.d("uuu","请求数据中的data : " + jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	
	@Override
	protected Context GetContext() {
		return this;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of URIs already faded in is shared by every
		 * listener instance and outlives the activity.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only the first time a URI finishes loading in the process;
				// later loads of the same URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * 左上角返回按钮，不保存数据
	 *
	 */
	protected class BackClick implements View.OnClickListener {
		public void onClick(View v) {
			BuildApproveActivity.HeigherupStr = "";
			HeigherupActivity.this.setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	/**
	 * 右上角保存按钮
	 *
	 */
	protected class SaveClick implements View.OnClickListener {
		public void onClick(View v) {
			// finish() only requests the close, so the string built below is in place before the
			// calling activity receives the result.
			HeigherupActivity.this.setResult(RESULT_OK, getIntent());
			finish();
			StringBuffer sb = new StringBuffer();
			// Example: returnList [a, b] builds "a,b,", and dropping the last character gives
			// "a,b".
			for (int i = 0; i < returnList.size(); i++) {
				sb.append(returnList.get(i) + ",");
			}
			if (sb.length() > 0) {
				BuildApproveActivity.HeigherupStr = sb.substring(0,
						sb.length() - 1);
			}

			// With nothing selected, sb is empty and substring(0, -1) throws; the exception is
			// swallowed, so HeigherupStr keeps the empty value set in onCreate.
			try {
				BuildApproveActivity.HeigherupStr = sb.substring(0,
						sb.length() - 1);
				System.out.println("HeigherupStr  = "
						+ BuildApproveActivity.HeigherupStr);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 上级领导列表项的选中与取消
	 *
	 */
	protected class listClick implements View.OnTouchListener {
		int index = 0;

		protected listClick(int index) {
			this.index = index;
		}

		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			System.out.println("index--->" + index);
			// Returning true on ACTION_DOWN claims the gesture, so this listener also receives the
			// ACTION_UP that does the toggling.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				flag = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				String temp;
				// An INVISIBLE flag marks a selected row. The touched row's flag is set to GONE so
				// the loop below picks it out, together with any other row whose flag is GONE. It
				// is then set to its new state.
				if (falge[index].getVisibility() == View.INVISIBLE) {
					imageSelect[index]
							.setBackgroundResource(R.drawable.select_pressed);
					falge[index].setVisibility(View.GONE);

					// Deselect: removes the imid of each GONE-flagged row, then shows the flag
					// again so the row reads as unselected.
					for (int i = 0; i < jsonArray.length(); i++) {

						try {
							// A row that failed to build has no flag and is never selected.
							if (falge[i] != null && falge[i].getVisibility() == View.GONE) {
								temp = jsonArray.getJSONObject(i).getString(
										"user_imid");
								returnList.remove(temp);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					falge[index].setVisibility(View.VISIBLE);
					flag = true;
					return flag;
				} else {
					falge[index].setVisibility(View.GONE);
					imageSelect[index]
							.setBackgroundResource(R.drawable.select_press);

					// Select: adds the imid of each GONE-flagged row, then hides the flag as
					// INVISIBLE. Example: tapping row 2 while its flag is visible adds its
					// user_imid; tapping it again removes the imid and makes the flag visible.
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							System.out.println(falge[i] != null && falge[i].getVisibility() == View.GONE);
							if (falge[i] != null && falge[i].getVisibility() == View.GONE) {
								temp = jsonArray.getJSONObject(i).getString(
										"user_imid");
								returnList.add(temp);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					System.out.println("添加后List的长度------->" + returnList.size());
					falge[index].setVisibility(View.INVISIBLE);
					flag = true;
					return flag;
				}
				
			}
			return flag;
		}
	}

}
