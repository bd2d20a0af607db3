/*
 * Lets the user tick company members in a tree of groups and hands back their user_imid values,
 * joined by commas, in the static MemberStr. onCreate fetches the top group on a worker thread,
 * and uiHandler puts its name on the top row. Touching the top row fetches that group's members
 * and child groups, and GetView turns them into rows. Expanding a department row fetches that
 * group the same way and calls GetView again inside it, so the tree is built one level at a time.
 * Ticks are kept in list across rebuilds, and SaveClick joins them into MemberStr before finishing
 * with RESULT_OK.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicateAssistanceActivity extends BaseActivity {
	protected Intent intent = null;
	protected RelativeLayout topLayout = null;
	protected ImageView topFlage = null;
	protected TextView topName = null;
	protected TextView topTotal = null;
	protected LinearLayout company_list = null;
	protected LayoutInflater inflater = null;
	/**
	 * Hands a department's data from its worker thread to the handler that builds its rows. It is
	 * set to null before each fetch, so a request that returns nothing builds an empty list rather
	 * than the previous department's rows.
	 */
	protected JSONObject JsonObj = null;
	/**
	 * Result read by the caller. Only SaveClick fills it, and onCreate resets it, so leaving by
	 * the back key or the back button leaves it empty.
	 */
	public static String MemberStr = "";
	/**
	 * Holds the user_imid of each ticked member. It is cleared whenever the top group is toggled,
	 * which rebuilds every row. A department's rows, built again when it is expanded, show the
	 * ticks this list holds, so ticks in other departments survive.
	 */
	protected List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applicate_assistance);
		ExitApplication.add(this);
		MemberStr="";
		intent = this.getIntent();
		LeftBtn = (ImageView) this.findViewById(R.id.back_button);
		LeftBtn.setOnClickListener(new BackClick());
		RightBtn = (ImageView) this.findViewById(R.id.commit_button);
		RightBtn.setOnClickListener(new SaveClick());
		TitleView = (TextView) this.findViewById(R.id.statue_title);
		// The launching intent must carry extras with "title" and "statue". statue is passed to
		// every staff request.
		TitleView.setText(intent.getExtras().getString("title"));
		topLayout = (RelativeLayout) this.findViewById(R.id.applicate_top_Layout);
		this.topLayout.setOnTouchListener(new TopClick());
		topFlage = (ImageView) this.findViewById(R.id.applicate_top_flag);
		topName = (TextView) this.findViewById(R.id.applicate_top_name);
		topTotal = (TextView) this.findViewById(R.id.applicate_top_total);
		inflater = LayoutInflater.from(this);
		company_list = (LinearLayout) this.findViewById(R.id.company_members);
		this.progressDialog = ProgressDialog.show(this.GetContext(), this.getString(R.string.str_dialog_title),this.getString(R.string.str_dialog_body), true);
		this.progressDialog.setCanceledOnTouchOutside(false);
		if (this.isNetworkConnected()) 
		{// 检查网络连接
			thread = new Thread(new Runnable() {
				@Override
				public void run() 
				{
					// Group id "0" asks for the top level. The result stays in jsonObj, which
					// TopClick later reads for the top group's id and counts.
					jsonObj = InitJson("0", intent.getExtras().getString("statue"));
					if (jsonObj != null) {
						uiHandler.sendEmptyMessage(0);// 可以更新界面
					} else {
						uiHandler.sendEmptyMessage(1);// 不可更新
					}
				}
			});
			thread.start();// 开启线程
		} else {
			// Without a network, nothing is fetched, and the top row keeps no name.
			this.progressDialog.dismiss();
			Toast.makeText(this.GetContext(), this.getString(R.string.no_net),
					2400).show();
		}
	}

	@Override
	protected Context GetContext() {
		return this;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views for messages
	 * sent from worker threads.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 means the root loaded, 1 means nothing came back, 2 means show the
			// root's members (fetched by the worker, in msg.obj), and 3 means the root has no users
			// and no child groups, so nothing is rebuilt.
			switch (msg.what) 
			{
			case 0:
				try {
					// A missing group_name is only logged, and the top name stays unset.
					topName.setText(jsonObj.getString("group_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Delete();
				break;
			case 1:
				Delete();
				Toast.makeText(
						ApplicateAssistanceActivity.this.GetContext(),
						ApplicateAssistanceActivity.this.getString(R.string.no_departmentStaff),
						2400).show();
				break;
			case 2:
				// Clears the earlier rows, so expanding the top group again does not stack a
				// second copy.
				company_list.removeAllViews();
				company_list.addView(GetView((JSONObject) msg.obj));
				Delete();
				break;
			case 3:
				Delete();
				break;
			}
		}
	};
	/**
	 * Builds one level of the tree from a group's data: one row for each entry of group_userInfo,
	 * then one collapsible row for each entry of group_child. A null argument gives an empty
	 * layout. An exception that reaches the outer catch, such as a missing key, stops the build
	 * and returns the rows made so far.
	 */
	private View GetView(JSONObject jsonObject) {
		LinearLayout MainLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout, null);
		TextView member_name = null;
		ImageView member_head = null;
		final TextView[] text;
		final String[] textStr;
		
		try {
			if (jsonObject != null) {
				// Android's org.json getString returns an array's text, so an array passes this
				// check, and only an empty string skips the block.
				if (!jsonObject.getString("group_userInfo").equals("")) {
					final JSONArray jsonArray = jsonObject.getJSONArray("group_userInfo");
					// text keeps each row's flag view, which the row's own listener reads through
					// index. A visible flag means the member is not ticked.
					text = new TextView[jsonArray.length()];
					textStr = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						final int index = i;
						RelativeLayout TwoLayout = (RelativeLayout) inflater.inflate(R.layout.member, null);
						Log.v("","=========TwoLayout====="+TwoLayout.getHeight());
						member_name = (TextView) TwoLayout.findViewById(R.id.member_name);
						member_head = (ImageView) TwoLayout.findViewById(R.id.member_head_icon);
						text[i] = (TextView) TwoLayout.findViewById(R.id.member_flag);
						
						TwoLayout.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								boolean result=true;
								View view = v.findViewById(R.id.select_button);
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									v.setBackgroundResource(R.drawable.member_item_press);
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									v.setBackgroundResource(R.drawable.member_item_default);
									try {
										// The flag's visibility is the tick state. Hiding it ticks
										// the member and adds the user_imid to list, and showing
										// it again unticks the member and removes one copy of the
										// id.
										if (text[index].getVisibility() == View.VISIBLE) {
											text[index].setVisibility(View.GONE);
											textStr[index] = jsonArray.getJSONObject(index) .getString("user_imid");
											view.setBackgroundResource(R.drawable.select_press);
											list.add(jsonArray.getJSONObject(index).getString("user_imid"));
										} else if (text[index].getVisibility() == View.GONE) {
											view.setBackgroundResource(R.drawable.select_default);
											text[index].setVisibility(View.VISIBLE);
											textStr[index]="";
											list.remove(jsonArray.getJSONObject(index).getString("user_imid"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// Any other action, such as a move or a cancel, restores the
									// normal background and returns false.
									result=false;
									v.setBackgroundResource(R.drawable.member_item_default);
								}
								return result;
							}
						});
						try {
							member_name.setText(jsonArray.getJSONObject(i).getString("user_truename"));
							// Restores the tick of a member already in list, so ticks survive when
							// this level is built again.
							if (list.contains(jsonArray.getJSONObject(i).optString("user_imid"))) {
								text[i].setVisibility(View.GONE);
								TwoLayout.findViewById(R.id.select_button).setBackgroundResource(R.drawable.select_press);
							}
							// A cached photo lives under /Sytanex/head with the file name taken
							// from this URL. When it is missing, it is downloaded in the background
							// and shown from the saved file once it is there.
							final String imagepath = "http://oa.example"+ jsonArray.getJSONObject(i).getString("user_photo");
							//判断本地是否存在
							//本地路径
							final String basepath = CommonUtil.getFilePath("/Sytanex/head", ApplicateAssistanceActivity.this)+"/";
							Map<String, String> map2 = CommonUtil.getFileNameByPath(imagepath);
							final String picpath = basepath+ map2.get("filename");
							if (CommonUtil.hasFile(picpath) != null) {
								member_head.setBackgroundDrawable(CommonUtil.getImageDrawable(picpath));
							} else {
								final ImageView head = member_head;
								//开启下载线程
								new Thread() {
									public void run() {
										try {
											CommonUtil.downFileByUrl(imagepath, basepath);
										} catch (Exception e) {
											throw new RuntimeException(e);
										}
										CommonUtil.showSavedImage(head, picpath);
									}
								}.start();
							}
							// A row is added only when its fields and photo path were read without
							// a JSONException. Otherwise the row is skipped and the loop goes on.
							MainLayout.addView(TwoLayout);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
				// The same empty-string check as for users decides whether any department rows are
				// built.
				if (!jsonObject.getString("group_child").equals("")) {
					final JSONArray jsonArray = jsonObject.getJSONArray("group_child");
					for (int i = 0; i < jsonArray.length(); i++) {
						final int index = i;
						final LinearLayout OneLayout =(LinearLayout) inflater.inflate(R.layout.department_list, null);
						final RelativeLayout TwoLayout = (RelativeLayout) OneLayout.findViewById(R.id.applicate_assistance_button);
						TextView department_name = (TextView) OneLayout.findViewById(R.id.applicate_department_name);
						department_name.setText(jsonArray.getJSONObject(i).getString("group_name"));
						TextView department_total = (TextView) OneLayout.findViewById(R.id.applicate_department_total);
						// The count shown comes from group_userCount as the server sent it. It is
						// not counted here.
						department_total.setText(jsonArray.getJSONObject(i).getString("group_userCount"));
						final ImageView image_flag = (ImageView) OneLayout.findViewById(R.id.applicate_assistance_flag);
						final LinearLayout department_child_list = (LinearLayout) OneLayout.findViewById(R.id.department_child);
						TwoLayout.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent event) {
								boolean result = true;
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									TwoLayout.setBackgroundResource(R.drawable.applicate_pressed);
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									// A hidden child list means the department is collapsed.
									// Expanding always fetches the group again and rebuilds its
									// rows, while collapsing only hides them.
									if (department_child_list.getVisibility() == View.GONE) {
										JsonObj = null;
										image_flag.setBackgroundResource(R.drawable.flag_pressed);
										progressDialog = ProgressDialog
												.show(ApplicateAssistanceActivity.this
														.GetContext(),	ApplicateAssistanceActivity.this.getString(R.string.str_dialog_title),
														ApplicateAssistanceActivity.this.getString(R.string.str_dialog_body), true,true);
										progressDialog.setCanceledOnTouchOutside(false);

										// Made here on the main thread, so the rebuild runs there.
										// Calling GetView on the fetched data gives the next level
										// its own expandable rows.
										final Handler mHandler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												if (msg.what == 0) {
													// The rows built again show the ticks kept in list,
													// so ticks in other departments are not dropped.
													department_child_list.removeAllViews();
													department_child_list.addView(GetView(JsonObj));
													ApplicateAssistanceActivity.this.Delete();
												}
											}
										};

										if (isNetworkConnected()) {// 检查网络连接
											thread = new Thread(new Runnable() {
												@Override
												public void run() {
													Looper.prepare();
													try {
														// index picks this row's own entry, so each
														// department fetches its own group_id.
														JsonObj = InitJson(jsonArray.getJSONObject(index).getString("group_id"), 
																intent.getExtras().getString("statue"));
														mHandler.sendEmptyMessage(0);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
											thread.start();// 开启线程
										} else {
											ApplicateAssistanceActivity.this.Delete();
											Toast.makeText(
															ApplicateAssistanceActivity.this.GetContext(),
															ApplicateAssistanceActivity.this.getString(R.string.no_net),
															2400)
													.show();
										}
										// The list is shown at once and stays empty until mHandler
										// fills it.
										department_child_list.setVisibility(View.VISIBLE);
									} else {
										image_flag.setBackgroundResource(R.drawable.flag_default);
										department_child_list.setVisibility(View.GONE);
									}
									TwoLayout.setBackgroundResource(R.drawable.applicate_default);
								} else {
									TwoLayout
											.setBackgroundResource(R.drawable.applicate_default);
									result=false;
								}
								return result;
							}
						});
						MainLayout.addView(OneLayout);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MainLayout;
	}
	/**
	 * Appends the ids in list to MemberStr with a comma between each pair and none after the last
	 * one. For ids a, b and c it adds "a,b,c"; an empty list adds nothing.
	 */
	protected void ToString() {
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				MemberStr = MemberStr + (list.get(i).toString());
			} else {
				MemberStr = MemberStr + (list.get(i).toString()) + ",";
			}
		}
		Log.v("MemberStr", MemberStr);
	}
	/**
	 * Asks for one group's staff and returns the reply's data object only when code is "0". Any
	 * other code, a null reply or a missing key gives null. Every caller runs it on a worker
	 * thread.
	 */
	protected JSONObject InitJson(String groupID, String statue) {
		JSONObject result = null;
		JSONObject jsonObj = infaceSytanex.GetDepartmentStaff(
				userData.GetAccount(), userData.GetCompanyID(), groupID, statue);
		if (jsonObj != null) {
			try {
				if (jsonObj.getString("code").equals("0")) {
					result = jsonObj.getJSONObject("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Finishes with RESULT_OK but never builds MemberStr, so the caller receives no picks.
	 */
	protected class BackClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ApplicateAssistanceActivity.this.setResult(RESULT_OK, ApplicateAssistanceActivity.this.getIntent());
			ApplicateAssistanceActivity.this.finish();
		}
	}

	/**
	 * Builds MemberStr from list before finishing, which is the only way picks reach the caller.
	 */
	protected class SaveClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ApplicateAssistanceActivity.this.ToString();
			ApplicateAssistanceActivity.this.setResult(RESULT_OK, ApplicateAssistanceActivity.this.getIntent());
			ApplicateAssistanceActivity.this.finish();
		}
	}
	/**
	 * Toggles the top group, and every release clears list, on expanding and collapsing alike.
	 * Expanding reads the loaded jsonObj. A group with no users and no child groups sends message
	 * 3; a null jsonObj or any error sends message 1. Otherwise the group is fetched again by its
	 * group_id and sent to uiHandler as message 2.
	 */
	protected class TopClick implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result=true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				topLayout.setBackgroundResource(R.drawable.applicate_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				list.clear();
				if (topTotal.getVisibility() == View.VISIBLE) {
					topFlage.setBackgroundResource(R.drawable.flag_pressed);
					topTotal.setVisibility(View.GONE);
					try {
						progressDialog = ProgressDialog.show(ApplicateAssistanceActivity.this.GetContext(),
										ApplicateAssistanceActivity.this.getString(R.string.str_dialog_title),
										ApplicateAssistanceActivity.this.getString(R.string.str_dialog_body), true);
						progressDialog.setCanceledOnTouchOutside(false);
					} catch (Exception e) {
					}
					if (isNetworkConnected()) {// 检查网络连接
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									if (jsonObj != null) {
										// Both counts are compared as strings, so only the exact
										// text "0" counts as empty.
										if (jsonObj.getString("group_userCount").equals("0")&& jsonObj.getString("group_childGroup").equals("0")) {
											uiHandler.sendEmptyMessage(3);
										} else {
											uiHandler.obtainMessage(2, InitJson(jsonObj.getString("group_id"),
													intent.getExtras().getString("statue"))).sendToTarget();// 可以更新界面
										}
									} else {
										uiHandler.sendEmptyMessage(1);
									}
								} catch (Exception e) {
									e.printStackTrace();
									uiHandler.sendEmptyMessage(1);
								}
							}
						});
						thread.start();// 开启线程
					} else {
						ApplicateAssistanceActivity.this.Delete();
						Toast.makeText(
										ApplicateAssistanceActivity.this.GetContext(),
										ApplicateAssistanceActivity.this.getString(R.string.no_net),
										2400).show();
					}
					// The list is shown at once and is filled when message 2 arrives.
					company_list.setVisibility(View.VISIBLE);
				} else if (topTotal.getVisibility() == View.GONE) {
					topFlage.setBackgroundResource(R.drawable.flag_default);
					topTotal.setVisibility(View.VISIBLE);
					company_list.setVisibility(View.GONE);
				}
				topLayout.setBackgroundResource(R.drawable.applicate_default);
			} else {
				result=false;
				topLayout.setBackgroundResource(R.drawable.applicate_default);
			}
			return result;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen like BackClick, and returning true stops the default back
		// handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Delete();
			this.setResult(RESULT_OK, this.getIntent());
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
