/*
 * Looks up the app's own package info by package name and returns its versionCode.
 */
package com.platform.maimaidian.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class GetVersion {

	/** 当前安装包的versionCode，取不到时为0 */
	public static int getVerCode(Context context) {
		try {
			// Flags 0 asks for no extra package data.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
