/*
 * Shows the company members as a grid of head images, ROW_MAX per row, with a strip of options
 * under the row of the tapped head. onCreate and onRestart show a progress dialog and start a
 * thread; when userData.GetRoot() is true, that thread fetches the member list into jsonStr and
 * InitJson parses it into jsonArray. In every case the thread then sends message 0, so uiHandler
 * rebuilds the views on the UI thread and calls Delete. A user for whom GetRoot() is false sees
 * only their own head, which opens MyInforActivity. itemView, IndexX and IndexY are shared by
 * InitData and the click listener and track the one open option strip.
 */
package com.sytanex.oa.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.CommonUtil;
import com.sytanex.oa.util.ExitApplication;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 主要用于部门人员查询
 */
public class DepartmentActivity extends BaseActivity {
	
	/**
	 * The signed-in user's own head image, used only in the single-head view built for a user for
	 * whom GetRoot() is false.
	 */
	protected Drawable headDraw = null;							

	protected LayoutInflater inflater = null;		
	/*
	 * 默认值为3，用于控制每行的个数
	 */
	protected int ROW_MAX = 3;
	
	/*
	 * ItemLayout[i]为LinearLayout，用于生成功能选项
	 */
	protected LinearLayout[] ItemLayout = null;
	/*
	 * itemView为ItemLayout[i]的子视图，用于添加功能选项，即图片：待办、工作、信息
	 */
	protected View itemView = null;
	/*
	 * IndexX的值为点击的ItemHeadView的识别号/ROW_MAX
	 * IndexY的值为上次点击的ItemHeadView的识别号
	 */
	protected int IndexX = -1;
	protected int IndexY = -1;

	protected LinearLayout linearlayoutMain = null;
	
	/**
	 * Created in a field initializer with no Looper, so it is bound to the main thread; the
	 * loading threads post here because views may only be changed on that thread.
	 */
	private Handler uiHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		// Sent after loading whether or not the fetch ran, so the grid or the single own head
    		// is always built before Delete is called.
    		case 0:
    			InitData();
    			Delete();
    			break;
    		default:
    			break;
    		}
    	}
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.department_members);
		
	// 添加Activity到堆栈
		ExitApplication.add(this);
		
		headDraw = userData.GetHead();
		
		TitleView = (TextView)findViewById(R.id.department_name);
		// GetRootManage picks the title only; GetRootManage and GetRoot are separate flags, and
		// GetRoot alone decides whether the member list is fetched.
		if(userData.GetRootManage())
		{
			TitleView.setText("全部成员");
		}
		else if(!userData.GetGroupName().equals(""))
		{
			TitleView.setText(userData.GetGroupName());
		}
		linearlayoutMain = (LinearLayout)findViewById(R.id.llmain_1);
		inflater = LayoutInflater.from(this);
		
	    // Shown before the thread starts and left until Delete runs from the handler or the
	    // offline branch.
	    progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true, true);
	    progressDialog.setCanceledOnTouchOutside(false);
	    
	    System.out.println(userData.GetRoot()+ "");
	    if (isNetworkConnected())
	    {
	    	thread = new Thread(new Runnable() {  
	            public void run() {  
	            	// Without GetRoot no request is made and jsonArray stays as it was.
	            	if(userData.GetRoot())
	            	{
	            		jsonStr = infaceSytanex.GetDepaertment(userData.GetAccount(), userData.GetCompanyID());
	            		InitJson();
	            	}
	              	uiHandler.sendEmptyMessage(0);
	            }  
	        });
	        thread.start();
	    }
	    else
	    {
	    	// Offline, no thread starts and no views are built, so the screen keeps whatever rows
	    	// it already had.
	    	Delete();
			Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
	    }
	}
	
	/**
	 * With GetRoot it builds the grid from jsonArray; otherwise it builds one head from userData
	 * alone, with no network data.
	 */
	private void InitData()
	{
		// Cleared first because this runs again after every reload from onRestart. Otherwise the
		// rows would be added twice. The open options went with the old rows.
		linearlayoutMain.removeAllViews();
		itemView = null;
		// A stale IndexY equal to a new head's id would make that head's first tap close a strip
		// instead of opening one.
		IndexY = -1;
		if(userData.GetRoot())
		{
			Type1LayoutView();
		}
		else
		{
			View view = inflater.inflate(R.layout.maplistviewitem, null);
			TextView type1name = (TextView)view.findViewById(R.id.main_type1_name);
			type1name.setText(userData.GetName());
			ImageView type1image = (ImageView)view.findViewById(R.id.main_type1_image);
			type1image.setBackgroundDrawable(headDraw);
			linearlayoutMain.addView(view);
			// Opens the user's own info with isEdit "0" and clears MyInforActivity.IsMyInfor after
			// launching.
			type1image.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					Intent in = new Intent(DepartmentActivity.this,MyInforActivity.class);
					in.putExtra("account", userData.GetAccount());
					in.putExtra("ismanage", "0");	
					in.putExtra("isEdit", "0");
					in.putExtra("canBack", true);
					startActivity(in);
					MyInforActivity.IsMyInfor = false;
				}});
		}
	}
	
	/*
	 * 初始化Type1的 LayoutView，每行ROW_MAX个成员头像，每行下方为功能选项布局
	 */
	@SuppressWarnings("deprecation")
	public void Type1LayoutView() {
		
		LinearLayout mLinearLayout = null;
		// The first value from getPhoneScreenSize is used as the screen width and split into
		// ROW_MAX equal cells.
		int SCREENWIDTH = CommonUtil.getPhoneScreenSize(getWindowManager()).get(0);
		int CELL_WIDTH = SCREENWIDTH/ROW_MAX;
		int position = 0;
		
		if(jsonArray != null)
		{
			// One slot per started row, plus one spare: 7 members give 7/3+1 = 3 slots for rows
			// starting at 0, 3 and 6; 6 members also give 3 slots, of which 2 are used.
			ItemLayout = new LinearLayout[(jsonArray.length()/ROW_MAX + 1)];
			for (int i = 0; i < jsonArray.length(); ++i) {
				try {
					JSONObject jsonObj;
					jsonObj = new JSONObject(jsonArray.getString(i));
					if (jsonObj != null) {
						// Members 0, 3, 6, … start a new row; the head row and its option row are
						// created together so ItemLayout[position] always sits under its heads.
						if (i % ROW_MAX == 0)
						{					
							mLinearLayout = null;
							mLinearLayout = new LinearLayout(this);
							mLinearLayout.setOrientation(LinearLayout.HORIZONTAL); 
							// linearlayoutMain therefore alternates head row, option row, head
							// row, and so on; an opened strip appears directly below its heads.
							linearlayoutMain.addView(mLinearLayout);
							ItemLayout[position] = new LinearLayout(this);
							ItemLayout[position].setOrientation(LinearLayout.HORIZONTAL); 
							linearlayoutMain.addView(ItemLayout[position]);
							++ position;
							Log.v("", "-position = " + position + "  , i =  " + i);
						}
						// Heads are added only once a head row exists.
						if(mLinearLayout!=null){
							String imagepath = "http://oa.example" + jsonObj.getString("user_photo");
							String typename = jsonObj.getString("user_truename");
							View headView = inflater.inflate(R.layout.maplistviewitem,null);
							TextView type1name = (TextView)headView.findViewById(R.id.main_type1_name);							
							type1name.setText(typename);
							
							ImageView type1image = (ImageView)headView.findViewById(R.id.main_type1_image);
							if (imagepath == null) {
								type1image.setVisibility(View.GONE);
							} else {
								Drawable drawable_iamge;
								String basepath = CommonUtil.getFilePath("/OaClient/head", this) +"/";
								Map<String,String> map2 = CommonUtil.getFileNameByPath(imagepath);
								// The cache file is named from the photo URL, so every member with
								// the same photo path shares one file under /OaClient/head.
								String picpath = basepath + map2.get("filename");
								// A cached head file is used if present. Otherwise a background
								// thread saves the image under basepath, so the next build finds
								// the file, and shows it from there.
								if(CommonUtil.hasFile(picpath)!=null){
									drawable_iamge = CommonUtil.getImageDrawable(picpath);
								}else{
									drawable_iamge = null;
									new Thread(){
										public void run() {
											try {
												
												CommonUtil.downFileByUrl(imagepath, basepath);
											} catch (Exception e) {
												throw new RuntimeException(e);
											}
											CommonUtil.showSavedImage(type1image, picpath);
										}
									}.start();
								}
								type1image.setBackgroundDrawable(drawable_iamge);							
							}
							
							// The id is the member's index in jsonArray; the click listener relies
							// on this for the row (id/ROW_MAX), the column (id%ROW_MAX) and the
							// JSON lookup.
							headView.setId(i);
							mLinearLayout.addView(headView);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headView.getLayoutParams();  
							headView.setLayoutParams(params);
							// With a 720-pixel screen and ROW_MAX 3, CELL_WIDTH is 240 and XSpace
							// is (240-1)/4 = 59.
							int width = 1;
							//计算左边距
							int XSpace = (CELL_WIDTH - width) / 4;
							headView.setPadding(width, 5,0,5);
							// params is the same object the head holds, so the margin takes effect
							// at the next layout pass.
							params.leftMargin = XSpace;
							headView.setOnClickListener(headViewClickListener);
						}
					}
					else 
					{
						Toast.makeText(this, "数据获取失败，请稍后再试", 2400).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/*
	 * 解析部门成员数据
	 */
	private void InitJson()
	{
		try
		{
			JSONObject json;
			json = new JSONObject(jsonStr);
			if (json != null) {
				 // Only a response with code "0" replaces jsonArray; any other code leaves the
				 // previous list, or null on the first load, so no grid is built.
				 if(json.getString("code").equals("0")){
					 jsonArray = new JSONArray(json.getString("data"));
				 }
			} else
				Toast.makeText(this, "数据获取失败，请稍后再试", 2400).show();
		}catch (JSONException e) {
			e.printStackTrace();
			// A failed request or a body that is not JSON ends here, on the loading thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GetContext(), "数据获取失败，请稍后再试", 2400).show();
				}
			});
		}
	}
	
	/*
	 * 该点击监听器主要完成SelectItem选项添加操作
	 */
	private View.OnClickListener headViewClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Taps toggle one option strip at a time; only one strip is ever attached across all
			// rows.
			if(userData.GetRoot())
			{
				if(itemView != null)
				{
					/*
					 * 隐藏并移除上次添加的 itemView
					 */
					itemView.setVisibility(View.GONE);
					// IndexX still holds the previous head's row here, so the old strip is removed
					// from the row it was added to.
					ItemLayout[IndexX].removeView(itemView);
				}
				Log.v("",IndexX + " - " + v.getId()/ROW_MAX);
				// Tapping the head whose strip is open only closes it; IndexX is left as is, since
				// no strip is attached until another tap.
				if(IndexY == v.getId())
				{
					IndexY = -1;
				}
				else
				{
					// Member 4 with ROW_MAX 3 gives IndexX 1, so the strip goes into the second
					// option row.
					IndexX = v.getId()/ROW_MAX;
					IndexY = v.getId();
					itemView = inflater.inflate(R.layout.options_item,null);
					ItemLayout[IndexX].addView(itemView);
				}
				// After a closing tap, itemView is the detached strip, so these listeners are set
				// on a view that is no longer shown.
				final ImageView pending_btn = (ImageView) itemView.findViewById(R.id.pending_btn);
				pending_btn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						// Returning true on DOWN keeps this view receiving the matching UP, where
						// the pressed image is reset and the screen opens.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							pending_btn.setBackgroundResource(R.drawable.pending_btn_press);
							return true;
						}

						if (event.getAction() == MotionEvent.ACTION_UP) {
							pending_btn.setBackgroundResource(R.drawable.pending_btn_default);
							Intent in = new Intent(DepartmentActivity.this, PendingActivity.class);
							try {
								// v is the tapped head, so v.getId() indexes the same member in
								// jsonArray that the head was built from.
								PendingActivity.SetImID(new JSONObject(jsonArray.getString(v.getId())).getString("user_imid"), 
										new JSONObject(jsonArray.getString(v.getId())).getString("user_truename"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							in.putExtra("canBack", true);
							startActivity(in);
							return true;
						}
						return false;
					}

				});
				final ImageView work_btn = (ImageView) itemView.findViewById(R.id.work_btn);
				work_btn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							work_btn.setBackgroundResource(R.drawable.work_btn_press);
							return true;
						}

						if (event.getAction() == MotionEvent.ACTION_UP) {
							work_btn.setBackgroundResource(R.drawable.work_btn_default);

							Intent in = new Intent(DepartmentActivity.this, EventInforActivity.class);
							try {
								PendingActivity.SetImID(new JSONObject(jsonArray.getString(v.getId())).getString("user_imid"), 
										new JSONObject(jsonArray.getString(v.getId())).getString("user_truename"));
								// A member whose user_imid equals the signed-in account gets the
								// title "我的工作"; any other member gets their name followed by
								// "的工作".
								if(userData.GetAccount().equals(new JSONObject(jsonArray.getString(v.getId())).getString("user_imid").toString()))
								{
									in.putExtra("Title", "我的工作");		
								}
								else
								{
									in.putExtra("Title", new JSONObject(jsonArray.getString(v.getId())).getString("user_truename").toString() + "的工作");		
								}	
								in.putExtra("Type", 0);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(in);
							return true;
						}
						return false;
					}

				});
				final ImageView infor_btn = (ImageView) itemView.findViewById(R.id.infor_btn);
				infor_btn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							infor_btn.setBackgroundResource(R.drawable.infor_btn_press);
							return true;
						}

						if (event.getAction() == MotionEvent.ACTION_UP) {
							infor_btn.setBackgroundResource(R.drawable.infor_btn_default);
							try {
								Intent in = new Intent(DepartmentActivity.this, MyInforActivity.class);
								// This listener runs only inside the GetRoot branch, so the
								// account and manager flag come from the tapped member's JSON.
								if(userData.GetRoot())
								{
									in.putExtra("account", new JSONObject(jsonArray.getString(v.getId())).getString("user_imid").toString());
									in.putExtra("ismanage", new JSONObject(jsonArray.getString(v.getId())).getString("user_isgroupmanage").toString());
								}
								else
								{
									in.putExtra("account", userData.GetAccount());
									in.putExtra("ismanage", "0");
								}
								in.putExtra("canBack", true);
								startActivity(in);
								// IsMyInfor is set after startActivity, and true only when the
								// tapped member is the signed-in user.
								if(userData.GetAccount().equals(new JSONObject(jsonArray.getString(v.getId())).getString("user_imid").toString()))
								{
									MyInforActivity.IsMyInfor = true;
								}
								else
								{
									MyInforActivity.IsMyInfor = false;
								}							
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return true;
						}
						return false;
					}

				});						
				
				final ImageView postion1 = (ImageView) itemView.findViewById(R.id.depart_potion1);
				final ImageView postion2 = (ImageView) itemView.findViewById(R.id.depart_potion2);
				final ImageView postion3 = (ImageView) itemView.findViewById(R.id.depart_potion3);

				// Shows the marker under the tapped head's column; only three markers exist, so
				// columns past 2 show none if ROW_MAX is raised.
				switch (v.getId() % ROW_MAX) {
					case 0:
					{
						postion1.setVisibility(View.VISIBLE);
						break;
					}
					case 1:
					{
						postion2.setVisibility(View.VISIBLE);
						break;
					}
					case 2: 
					{
						postion3.setVisibility(View.VISIBLE);
						break;
					}
					default:
					{
						break;
					}
				}
			}
			else
			{
				// Without GetRoot, a tap on the own head opens the user's own info, as in
				// InitData.
				Intent in = new Intent(DepartmentActivity.this,MyInforActivity.class);
				in.putExtra("account", userData.GetAccount());
				in.putExtra("ismanage", "0");	
				in.putExtra("isEdit", "0");
				in.putExtra("canBack", true);
				startActivity(in);
				MyInforActivity.IsMyInfor = false;
			}
		}
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// SetImID is called with no arguments each time the screen comes back, before the list is
		// loaded again.
		PendingActivity.SetImID();
		
	    progressDialog = ProgressDialog.show(GetContext(), getString(R.string.str_dialog_title), getString(R.string.str_dialog_body), true, true);
	    progressDialog.setCanceledOnTouchOutside(false);
	    
	    // Repeats the onCreate load, so returning to this screen refetches the list and InitData
	    // rebuilds all rows.
	    if (isNetworkConnected())
	    {
	    	thread = new Thread(new Runnable() {  
	            public void run() {  
	            	if(userData.GetRoot())
	            	{
	            		jsonStr = infaceSytanex.GetDepaertment(userData.GetAccount(), userData.GetCompanyID());
	            		InitJson();
	            	}
	              	uiHandler.sendEmptyMessage(0);
	            }  
	        });
	        thread.start();
	    }
	    else
	    {
	    	Delete();
			Toast.makeText(GetContext(), getString(R.string.no_net), 2400).show();
	    }
	}
	
	@Override
	protected Context GetContext() {
		return this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key calls Exit with this activity, and the event is still passed on to
				// super.onKeyDown.
				Exit(GetContext());
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
