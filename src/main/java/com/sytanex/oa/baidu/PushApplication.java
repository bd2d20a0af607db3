/*
 * The application object: onCreate saves itself in a static field and opens the "push_sp"
 * preferences. Until Android has created it, getInstance returns null.
 */
package com.sytanex.oa.baidu;

import com.sytanex.oa.core.LocationTool;

/**
 * 应用的Application：定位客户端（见LocationTool）和推送设置
 */
public class PushApplication extends LocationTool {
	private static PushApplication mInstance;
	private SharePreferenceUtil mSpUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mSpUtil = new SharePreferenceUtil(this, "push_sp");
	}

	public static PushApplication getInstance() {
		return mInstance;
	}

	public SharePreferenceUtil getSpUtil() {
		return mSpUtil;
	}
}
