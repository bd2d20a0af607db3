/*
 * Pins how SytanexUtil and CommonUtil.checkjson read literal reply strings, with no server
 * involved. A code of 0 yields the whole reply, any other code yields just that code, and a reply
 * without a code or one that is not JSON gives an empty string, false or null.
 */
package com.sytanex.oa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the app reads the server's replies: the code rules of SytanexUtil and CommonUtil.checkjson.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

	@Test
	public void codeZeroGivesTheWholeReplyAndAnyOtherCodeGivesTheBareCode() throws Exception {
		String ok = SytanexUtil.GetPending("{\"code\":\"0\",\"data\":[{\"plan_id\":\"7\"}]}");
		assertEquals("7", new JSONObject(ok).getJSONArray("data").getJSONObject(0).getString("plan_id"));
		assertEquals("11", SytanexUtil.GetPending("{\"code\":\"11\",\"data\":[]}"));
		// A numeric code also comes back as a string, so the code may arrive as a JSON number or
		// as a JSON string.
		assertEquals("16", SytanexUtil.GetPendingInforItem("{\"code\":16}"));
		assertEquals("", SytanexUtil.GetPending("{\"data\":[]}"));
		assertEquals("", SytanexUtil.GetPendingInforItem("-1"));
	}

	@Test
	public void onlyCodeZeroCountsAsAStoredWork() {
		assertTrue(SytanexUtil.PutJsonString("{\"code\":\"0\"}"));
		assertFalse(SytanexUtil.PutJsonString("{\"code\":\"20\"}"));
		assertFalse(SytanexUtil.PutJsonString("-1"));
		// For a body that is not JSON, GetJsonObj returns null instead of throwing.
		assertNull(SytanexUtil.GetJsonObj("<html>"));
	}

	@Test
	public void checkjsonAcceptsObjectsAndArraysOnly() {
		assertTrue(CommonUtil.checkjson("{\"code\":\"0\"}"));
		assertTrue(CommonUtil.checkjson("[{\"a\":1}]"));
		assertFalse(CommonUtil.checkjson("-1"));
		assertFalse(CommonUtil.checkjson(""));
		assertFalse(CommonUtil.checkjson(null));
		assertFalse(CommonUtil.checkjson("<html></html>"));
	}
}
