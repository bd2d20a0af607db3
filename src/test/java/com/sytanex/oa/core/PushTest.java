/*
 * Feeds the app push broadcasts and fake task lists, then checks the tab dots, the background
 * notification, the update prompt and the exit path. push sends a message broadcast carrying a
 * JSON type and title, onTop sets which package the app sees on top, and dialog finds a shown
 * alert by its message. The exit test installs a SecurityManager so that the app's process exit
 * becomes an exception the test can catch.
 */
package com.sytanex.oa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.sytanex.oa.AppTest;
import com.sytanex.oa.Host;
import com.sytanex.oa.activity.R;
import com.sytanex.oa.http.InterfaceSytanex;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push messages, the background notice, the update prompt and exit.
 */
public class PushTest extends AppTest {

	private static void push(int type) throws Exception {
		Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		// The type field picks the kind of message: in these tests 1 refreshes the to-dos and 3
		// marks the events.
		message.putExtra("message_string", "{\"type\":" + type + ",\"title\":\"新消息\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(message);
		Host.waitFor(() -> true);
	}

	/** The task on top of the phone: this app's or the launcher's. */
	private static void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only topActivity is filled in; its package decides whether the app counts as in front.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(List.of(task));
	}

	/** The shown dialog whose message reads the text, or null. */
	private static AlertDialog dialog(String message) {
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof AlertDialog && shadowOf((AlertDialog) shown).getMessage().toString().equals(message))
				return (AlertDialog) shown;
		return null;
	}

	@Test
	public void aToDoMessageShowsTheDotAndAnEmptyListHidesIt() throws Exception {
		ActivityController<MainTabActivity> main = login("1004", "123456");
		// The to-do list runs inside the tab host, so it is fetched by its tab id from the local
		// activity manager.
		Activity list = main.get().getLocalActivityManager().getActivity("PendingActivity");
		View dot = main.get().findViewById(R.id.pending_t);
		Host.waitFor(() -> list.findViewById(R.id.pending_Nodata).getVisibility() == View.VISIBLE);

		// A work from 1001 to 1004 gives 1004 one to-do; the message refreshes the list, rows
		// waits for it, and the dot shows.
		InterfaceSytanex.GetInterfaceSytanex(list).PutWork("1001", "1", "机房巡检", "1004", "1", "", "2030-1-5 09:00",
				"2030-1-9 18:00", "巡检", "1", "", "0", "", "");
		push(1);
		rows(list);
		assertEquals(View.VISIBLE, dot.getVisibility());

		// With the server reset, the same message leaves the list empty, which hides the dot
		// again.
		Host.SERVER.reset();
		push(1);
		Host.waitFor(() -> list.findViewById(R.id.pending_Nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, dot.getVisibility());
	}

	@Test
	public void anEventMessageShowsTheEventDotUntilTheEventsTabIsShown() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		View dot = main.get().findViewById(R.id.event_t);
		push(3);
		assertEquals(View.VISIBLE, dot.getVisibility());
		tab(main, R.id.linear_event);
		// Showing the events tab clears the dot.
		Host.waitFor(() -> dot.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void theNoticeShowsInTheBackgroundAndGoesInFront() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		NotificationManager notices = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
		onTop("com.android.launcher");
		main.pause().stop();
		// With the launcher on top, stopping the main screen posts notification 0; once the app is
		// on top again, resuming cancels it.
		assertNotNull(shadowOf(notices).getNotification(0));

		onTop(main.get().getPackageName());
		main.restart().resume();
		assertNull(shadowOf(notices).getNotification(0));
	}

	@Test
	public void aNewVersionIsOfferedAndAFailedDownloadAsksAgain() throws Exception {
		// The server reports this version at login so the app offers the update; accepting it
		// starts a download that fails here, which brings up the retry question.
		Host.SERVER.setCurrentVersion("V0.0.5.0");
		login("1002", "123456");
		dialog("发现OfficeApp有新版本，是否更新？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> dialog("软件更新失败，是否重新更新？") != null);
	}

	@Test
	public void exitAsksThenFinishesEveryScreen() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		Activity list = main.get().getLocalActivityManager().getActivity("PendingActivity");
		Activity events = tab(main, R.id.linear_event);
		// back, then 取消: the app stays
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(main.get().isFinishing());
		// Calling onKeyDown directly shows the question again, and this one is kept for
		// confirming.
		main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.get().getString(R.string.str_Exit), shadowOf(ask).getMessage().toString());

		// the app ends its process after finishing its screens: stop there
		SecurityManager none = System.getSecurityManager();
		// checkPermission allows every other check, while checkExit turns the app's exit call into
		// an exception that carries its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.waitFor(() -> true);
		} catch (SecurityException exit) {
			// Status 0 shows a normal exit was requested after the screens had been finished.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager is restored even if the click throws something else, so later
			// tests can exit normally.
			System.setSecurityManager(none);
		}
		// Both tab screens were finished before the exit.
		assertTrue(list.isFinishing() && events.isFinishing());
	}
}
