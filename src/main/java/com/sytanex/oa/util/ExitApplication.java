/*
 * Keeps activities in a static list that skips duplicates. exitAll finishes each one in the order
 * added and then empties the list, so references are held until that call.
 */
package com.sytanex.oa.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class ExitApplication {
	private static List<Activity> activityList = new LinkedList<Activity>();

	public static void add(Activity activity) {
		if (!activityList.contains(activity))
			activityList.add(activity);
	}

	public static void exitAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
