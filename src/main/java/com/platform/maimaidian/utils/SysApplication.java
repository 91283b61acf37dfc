/*
 * Lazily created singleton holding a list of activities: addActivity and delActivity maintain it,
 * and exit finishes every activity still listed, then empties it.
 */
package com.platform.maimaidian.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void delActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// Iterates over a copy so a delActivity call made while an activity finishes cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
