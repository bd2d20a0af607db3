/*
 * Runs the app once under Robolectric. It prepares the phone, logs in through the launcher screen
 * with the account and password properties, and prints the toast and stops if login fails.
 * Otherwise it opens the main tabs and waits for the to-do page to load. It then prints each row's
 * title, state, name and time and renders the window to a PNG.
 */
package com.sytanex.oa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.core.LoginActivity;
import com.sytanex.oa.core.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the office stand-in, the launcher activity in Robolectric, the account and password
 * (-Daccount, -Dpassword; a seeded user by default) typed and the login pressed, then the to-do
 * rows of the main screen printed and the screen saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Must run before launch, so the app finds a storage volume and the tab host can start its
		// pages.
		Host.phone();
		System.out.println("Office server stand-in: " + Host.SERVER.baseUrl());
		LoginActivity login = Host.<LoginActivity>launch().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText(System.getProperty("account", "1002"));
		((EditText) login.findViewById(R.id.edit_Password)).setText(System.getProperty("password", "123456"));
		login.findViewById(R.id.login).performClick();
		// Login ends either in finish() on success or in a toast on failure. Waiting for either
		// one covers every outcome instead of hitting waitFor's time limit.
		Host.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		if (!login.isFinishing()) {
			System.out.println("登录失败: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		// The main screen is the activity that login asked to start, and it is driven through its
		// whole start.
		MainTabActivity main = Host.<MainTabActivity>open(Host.started()).get();
		Activity pending = main.getLocalActivityManager().getActivity("PendingActivity");
		LinearLayout rows = (LinearLayout) pending.findViewById(R.id.pending_Linearview);
		// The rows arrive from a worker thread, so the wait ends once rows exist or the no-data
		// view is shown.
		Host.waitFor(() -> rows.getChildCount() > 0 || pending.findViewById(R.id.pending_Nodata).isShown());
		System.out.println(((TextView) pending.findViewById(R.id.pending_title)).getText());
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			System.out.println("  " + text(row, R.id.pending_item_title) + " [" + text(row, R.id.pending_item_state) + "] "
					+ text(row, R.id.pending_item_name) + " " + text(row, R.id.pending_item_time));
		}
		View screen = main.getWindow().getDecorView();
		// The window is laid out at a fixed 480 by 800 pixels, so the picture has the same size on
		// every run.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The file is written under target in the directory named by the basedir property.
		try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("basedir"), "target/start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
