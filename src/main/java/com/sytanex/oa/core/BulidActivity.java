/*
 * Main screen with three image buttons (work, approve, summary), each paired with a title label.
 * One touch-listener class handles all three buttons. On finger down it gives the button a pressed
 * look, and on finger up it restores the normal look and opens BuildWorkActivity,
 * BuildApproveActivity or BuildSummaryActivity. The listener reads views that onCreate looks up
 * and stores in fields, so onCreate must run before any touch arrives.
 */
package com.sytanex.oa.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.util.ExitApplication;

/**
 * 主界面相关方法设计
 */
public class BulidActivity extends BaseActivity {

	protected ImageView noticeImg = null;
	protected ImageView approveImg = null;
	protected ImageView workImg = null;
	protected ImageView meetingImg = null;
	protected ImageView summaryImg = null;

	private TextView work_title;
	private TextView summary_title;
	private TextView approve_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_main);
		ExitApplication.add(this);

		approveImg = (ImageView) findViewById(R.id.approve_button);
		workImg = (ImageView) findViewById(R.id.work_button);
		meetingImg = (ImageView) findViewById(R.id.meeting_button);
		summaryImg = (ImageView) findViewById(R.id.summary_button);

		work_title = (TextView) findViewById(R.id.work_title);
		approve_title = (TextView) findViewById(R.id.approve_title);
		summary_title = (TextView) findViewById(R.id.summary_title);

		// Each button gets its own OnClick instance, but none holds state of its own: they act on
		// the outer fields and branch on the touched view's id.
		approveImg.setOnTouchListener(new OnClick());
		workImg.setOnTouchListener(new OnClick());
		summaryImg.setOnTouchListener(new OnClick());
	}

	@Override
	protected Context GetContext() {
		return this;
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After Exit runs with this activity as the context, the key is still passed on to
			// super.onKeyDown.
			this.Exit(GetContext());
		}
		return super.onKeyDown(keyCode, event);
	}

	public class OnClick implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true on ACTION_DOWN consumes the gesture, which is what lets the matching
			// ACTION_UP reach this listener; returning false here would stop the rest of the
			// gesture from arriving.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.work_button:
					workImg.setImageResource(R.drawable.work_default_down);
					work_title.setTextColor(Color.parseColor("#6f94ac"));
					return true;
				case R.id.approve_button:
					approveImg.setImageResource(R.drawable.approve_default_down);
					approve_title.setTextColor(Color.parseColor("#6f94ac"));
					return true;
				case R.id.summary_button:
					summaryImg
							.setImageResource(R.drawable.summary_default_down);
					summary_title.setTextColor(Color.parseColor("#6f94ac"));
					return true;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Navigation happens on finger up, after the normal drawable and the #343434 title
				// colour are put back, so the button is not left looking pressed when the user
				// returns.
				switch (v.getId()) {
				case R.id.work_button:
					workImg.setImageResource(R.drawable.work_default);
					work_title.setTextColor(Color.parseColor("#343434"));
					Intent workIntent = new Intent(BulidActivity.this,
							BuildWorkActivity.class);
					BulidActivity.this.startActivity(workIntent);
					return true;
				case R.id.approve_button:
					approveImg.setImageResource(R.drawable.approve_default);
					approve_title.setTextColor(Color.parseColor("#343434"));
					Intent approveIntent = new Intent(BulidActivity.this,
							BuildApproveActivity.class);
					BulidActivity.this.startActivity(approveIntent);
					return true;
				case R.id.summary_button:
					summaryImg.setImageResource(R.drawable.summary_default);
					summary_title.setTextColor(Color.parseColor("#343434"));
					Intent summaryIntent = new Intent(BulidActivity.this,
							BuildSummaryActivity.class);
					BulidActivity.this.startActivity(summaryIntent);
					return true;
				}
			}
			// Other actions, such as moves, and any id not listed, return false and are left to
			// the view.
			return false;
		}
	}
}
