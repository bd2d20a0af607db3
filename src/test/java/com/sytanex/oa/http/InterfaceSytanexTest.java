/*
 * Calls InterfaceSytanex directly, without any screen, against server state that Host.SERVER.reset
 * restores before each test. The tests check a login with the right and wrong password, a work put
 * to its executor then listed, completed and read back, and a refused transfer to the work's
 * creator.
 */
package com.sytanex.oa.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sytanex.oa.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own server calls against the office stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InterfaceSytanexTest {
	private InterfaceSytanex api;

	@Before
	public void setUp() {
		Host.SERVER.reset();
		api = InterfaceSytanex.GetInterfaceSytanex(RuntimeEnvironment.getApplication());
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		JSONObject ok = api.Login("1002", "123456", InterfaceSytanex.APP_VERSION);
		assertEquals("0", ok.getString("code"));
		assertEquals("李经理", ok.getJSONObject("data").getString("truename"));
		// Office.login answers 13 for a wrong password; here the test only checks that the code is
		// not 0.
		assertNotEquals("0", api.Login("1002", "654321", InterfaceSytanex.APP_VERSION).getString("code"));
	}

	@Test
	public void aWorkGoesToItsExecutorAndIsCompletedThere() throws Exception {
		assertTrue(api.PutWork("1001", "1", "整理\"合同\" 档案", "1003", "1", "", "2030-1-5 09:00", "2030-1-9 18:00",
				"按年份归档", "1", "", "0", "", ""));
		// The new work has the highest id, and Office.pending lists from the highest id down. It
		// is therefore row 0, even though 1003 already executes a seeded child work.
		JSONObject row = new JSONObject(api.Pending("1003", "1", 1, 5)).getJSONArray("data").getJSONObject(0);
		assertEquals("整理\"合同\" 档案", row.getString("plan_title"));
		String id = row.getString("plan_id");

		// Status 200 completes a doing work for its executor. The end lies in 2030, so the on-time
		// text is set and the executor's action drops to 0.
		assertEquals("0", api.GetPlanStatue("1", "1003", id, "200", "无", "", "1003").getString("code"));
		JSONObject info = new JSONObject(api.PendingInforItem("1003", id, "1")).getJSONObject("data")
				.getJSONObject("plan_info");
		assertEquals("已完成(按时完成)", info.getString("plan_statues"));
		assertEquals("0", info.getString("action"));
	}

	@Test
	public void aTransferToTheOriginatorIsRefused() throws Exception {
		api.PutWork("1001", "1", "季度报表", "1003", "1", "", "2030-1-5 09:00", "2030-1-9 18:00", "汇总", "1", "", "0", "", "");
		JSONArray rows = new JSONObject(api.Pending("1003", "1", 1, 5)).getJSONArray("data");
		String id = rows.getJSONObject(0).getString("plan_id");
		// The target 1001 is the work's creator, so Office.transition answers 24 before it records
		// any transfer.
		assertEquals("24", api.GetPlanStatue("1", "1003", id, "49", "无", "", "1001").getString("code"));
	}
}
