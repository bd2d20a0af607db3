package com.sytanex.oa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.PushMessageReceiver;
import com.sytanex.oa.core.EventInforActivity;
import com.sytanex.oa.core.LoginActivity;
import com.sytanex.oa.core.MainTabActivity;
import com.sytanex.oa.core.PendingActivity;
import com.sytanex.oa.http.InterfaceSytanex;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A test of the app from its start: the seeded office stand-in, a phone, and the user's steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startFresh() throws Exception {
		Host.SERVER.reset();
		Host.phone();
		// screens of earlier tests stay registered in this static list
		PushMessageReceiver.ehList.clear();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** Types the account and password into the launcher's login screen and opens the main tabs. */
	public static ActivityController<MainTabActivity> login(String account, String password) throws Exception {
		LoginActivity login = Host.<LoginActivity>launch().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText(account);
		((EditText) login.findViewById(R.id.edit_Password)).setText(password);
		login.findViewById(R.id.login).performClick();
		Host.waitFor(login::isFinishing);
		return Host.open(Host.started());
	}

	/** Opens the activity that the app just started, on top of the one it covers. */
	public static <T extends Activity> ActivityController<T> next(ActivityController<?> under) throws Exception {
		under.pause();
		ActivityController<T> top = Host.open(Host.started());
		under.stop();
		return top;
	}

	/** Back from a finished activity to the one it covered. */
	public static void back(ActivityController<?> top, ActivityController<?> under) {
		top.pause();
		under.restart().resume();
		top.stop().destroy();
	}

	/** The text a view of the activity shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The page of a main tab, once the tab is pressed. */
	public static Activity tab(ActivityController<MainTabActivity> main, int tab) {
		main.get().findViewById(tab).performClick();
		return main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The head of a member in the department's grid of rows. */
	public static View head(ViewGroup grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup line = (ViewGroup) grid.getChildAt(i);
			for (int j = 0; j < line.getChildCount(); j++) {
				TextView text = (TextView) line.getChildAt(j).findViewById(R.id.main_type1_name);
				if (text != null && text.getText().toString().equals(name))
					return line.getChildAt(j);
			}
		}
		throw new AssertionError("no head " + name);
	}

	/** The department tab of a manager, with the options of one member's head open. */
	public static Activity member(ActivityController<MainTabActivity> main, String name) throws Exception {
		Activity depart = tab(main, R.id.linear_depart);
		LinearLayout grid = (LinearLayout) depart.findViewById(R.id.llmain_1);
		Host.waitFor(() -> grid.getChildCount() > 0);
		head(grid, name).performClick();
		return depart;
	}

	/** 钱销's to-dos, opened from the department by his manager 1001, with the one work 1001 gives him first. */
	public static ActivityController<PendingActivity> membersToDos(ActivityController<MainTabActivity> main) throws Exception {
		InterfaceSytanex.GetInterfaceSytanex(RuntimeEnvironment.getApplication()).PutWork("1001", "1", "拜访客户", "1005",
				"0", "", "2030-1-5 09:00", "2030-1-5 18:00", "拜访华东区重点客户", "1", "", "0", "", "");
		tap(member(main, "钱销").findViewById(R.id.pending_btn));
		return next(main);
	}

	/** The list of an events category, opened from the events tab. */
	public static ActivityController<EventInforActivity> category(ActivityController<MainTabActivity> main, int id)
			throws Exception {
		tab(main, R.id.linear_event).findViewById(id).performClick();
		return next(main);
	}

	/** A finger's touch on a view: down, then up. */
	public static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The row of a list whose title view shows the text. */
	public static View row(LinearLayout rows, int titleId, String title) {
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i).findViewById(titleId)).getText().toString().equals(title))
				return rows.getChildAt(i);
		throw new AssertionError("no row " + title);
	}

	/** The rows of a to-do list once they are there. */
	public static LinearLayout rows(Activity page) throws Exception {
		return rows(page, R.id.pending_Linearview);
	}

	/** The rows of a list once they are there. */
	public static LinearLayout rows(Activity page, int listId) throws Exception {
		LinearLayout rows = (LinearLayout) page.findViewById(listId);
		Host.waitFor(() -> rows.getChildCount() > 0);
		return rows;
	}

	/** Presses the positive button of the dialog on top (the click is posted to the looper). */
	public static void ok() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
	}

	/** Types year, month, day, hour and minute into the time dialog on top (a start or an end) and sets it. */
	public static void setTime(String... fields) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		int[] ids = dialog.findViewById(R.id.begin_year_select) != null
				? new int[] { R.id.begin_year_select, R.id.begin_month_select, R.id.begin_day_select, R.id.begin_hour_select,
						R.id.begin_minute_select }
				: new int[] { R.id.end_year_select, R.id.end_month_select, R.id.end_day_select, R.id.end_hour_select,
						R.id.end_minute_select };
		for (int i = 0; i < ids.length; i++)
			((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
		ok();
	}
}
