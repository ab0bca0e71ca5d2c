package com.nornenix.MobileManager.utility;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class MyApplication {

	/**
	 * This list is static, so it holds every added activity until exit() runs.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing, so the list holds no finished activities and later additions
		// start fresh.
		activityList.clear();
	}
}
