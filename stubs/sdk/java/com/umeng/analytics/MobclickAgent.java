// Stand-in for Umeng's analytics agent: there is no analytics service to report to, so these
// calls record nothing and let the screens run.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Installs no crash reporter, unlike Umeng.
	 */
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
