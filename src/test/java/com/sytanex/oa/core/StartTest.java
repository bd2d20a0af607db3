/*
 * Drives the login screen and the main tab activity through Robolectric. The tests cover a refused
 * empty account, a login that lists the user's to-dos, a password with form-sensitive characters,
 * the no-network toast, and the page each tab opens. Each test checks either the latest toast from
 * ShadowToast or a child activity that the tab activity keeps in its LocalActivityManager under a
 * name such as "PendingActivity".
 */
package com.sytanex.oa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanex.oa.AppTest;
import com.sytanex.oa.Host;
import com.sytanex.oa.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher's login screen, then the main tabs.
 */
public class StartTest extends AppTest {

	@Test
	public void anEmptyAccountIsRefused() throws Exception {
		// Only the password is filled, so the click has to stop at the empty-account check, and
		// the toast is compared with that string resource.
		LoginActivity login = Host.<LoginActivity>launch().get();
		((EditText) login.findViewById(R.id.edit_Password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.userinfo_account_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGoodLoginShowsTheUsersToDos() throws Exception {
		MainTabActivity main = login("1002", "123456").get();
		LinearLayout rows = rows(main.getLocalActivityManager().getActivity("PendingActivity"));
		// Office.pending builds rows from the highest plan id down. The work that Office.reset
		// seeds first for 1002 therefore sits in the last row.
		TextView title = (TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.pending_item_title);
		assertEquals("编写季度计划", title.getText().toString());
	}

	@Test
	public void aPasswordWithSignsLogsIn() throws Exception {
		// The server's password for 1002 now contains a quote, '+', '&' and '#', which form
		// encoding treats specially. The login has to carry them unchanged. The test itself
		// asserts nothing and only needs login and rows to complete.
		Host.SERVER.setPassword("1002", "Zx#9+&\"q");
		rows(login("1002", "Zx#9+&\"q").get().getLocalActivityManager().getActivity("PendingActivity"));
	}

	@Test
	public void aTabletWithoutMobileAndWithWifiOffIsToldThereIsNoNetwork() throws Exception {
		// The mobile network info is removed from the shadow ConnectivityManager. Both fields are
		// filled, so the expected toast has to come from the network check rather than an input
		// check.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		LoginActivity login = Host.<LoginActivity>launch().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText("1002");
		((EditText) login.findViewById(R.id.edit_Password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachTabOpensItsPage() throws Exception {
		MainTabActivity main = login("1001", "123456").get();
		// tabs and pages are parallel arrays whose entries match by index, so a new tab needs an
		// entry at the same position in both.
		int[] tabs = { R.id.linear_event, R.id.linear_build, R.id.linear_depart, R.id.linear_info, R.id.linear_pending };
		Class<?>[] pages = { EventMainActivity.class, BulidActivity.class, DepartmentActivity.class,
				MyInfoSettingActivity.class, PendingActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertTrue(pages[i].isInstance(main.getLocalActivityManager().getCurrentActivity()));
		}
	}
}
