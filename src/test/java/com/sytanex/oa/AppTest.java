package com.sytanex.oa;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.PushMessageReceiver;
import com.sytanex.oa.core.LoginActivity;
import com.sytanex.oa.core.MainTabActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	/** Types the account and password into the launcher's login screen and opens the main tabs. */
	public static MainTabActivity login(String account, String password) throws Exception {
		LoginActivity login = Host.<LoginActivity>launch().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText(account);
		((EditText) login.findViewById(R.id.edit_Password)).setText(password);
		login.findViewById(R.id.login).performClick();
		Host.waitFor(login::isFinishing);
		return Host.<MainTabActivity>open(Host.started()).get();
	}

	/** The rows of a to-do list once they are there. */
	public static LinearLayout rows(Activity page) throws Exception {
		LinearLayout rows = (LinearLayout) page.findViewById(R.id.pending_Linearview);
		Host.waitFor(() -> rows.getChildCount() > 0);
		return rows;
	}
}
