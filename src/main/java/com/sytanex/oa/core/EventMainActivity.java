/*
 * Opens the list for one of seven event categories. The clicked layout's index in LAYOUTS becomes
 * the Type extra, and the same index in TITLES gives the Title extra. On every resume the screen
 * clears the reminder flags for message types 2 to 8 and broadcasts a USER_ACTION with type
 * "event".
 */
package com.sytanex.oa.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.PushApplication;
import com.sytanex.oa.baidu.SharePreferenceUtil;
import com.sytanex.oa.util.ExitApplication;

/**
 * 事件分类：工作、公告、会议、总结、审批、抄送、周期工作，依次对应EventInforActivity的Type 0-6
 */
public class EventMainActivity extends BaseActivity {
	/**
	 * LAYOUTS and TITLES must keep the same length and order, because one index selects both the
	 * view and its title.
	 */
	private static final int[] LAYOUTS = { R.id.event_work_layout, R.id.event_notice_layout,
			R.id.event_meeting_layout, R.id.event_summary_layout, R.id.event_approvals_layout,
			R.id.event_duplicate_layout, R.id.event_circle_layout };
	private static final String[] TITLES = { "工作", "公告", "会议", "总结", "审批", "抄送", "周期工作" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_main);
		ExitApplication.add(this);
		for (int i = 0; i < LAYOUTS.length; i++) {
			// The loop index is copied into a final local so that each anonymous listener captures
			// its own row's value.
			final int type = i;
			findViewById(LAYOUTS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent mainIntent = new Intent(GetContext(), EventInforActivity.class);
					mainIntent.putExtra("Type", type);
					mainIntent.putExtra("Title", TITLES[type]);
					startActivity(mainIntent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 查看事件页即清除2-8类消息的提醒，并通知主界面隐藏事件红点
		SharePreferenceUtil spUtil = PushApplication.getInstance().getSpUtil();
		// This runs on every resume, not only the first. Returning from a category list therefore
		// also clears flags set by pushes that arrived in the meantime.
		for (int type = 2; type <= 8; type++) {
			spUtil.setType(type, false);
		}
		Intent userIntent = new Intent("com.sytanex.oa.USER_ACTION");
		userIntent.putExtra("type", "event");
		sendBroadcast(userIntent);
	}

	@Override
	protected Context GetContext() {
		return this;
	}
}
