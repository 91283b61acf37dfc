/*
 * Answers two yes/no questions from system services: whether a network is connected right now, and
 * whether any location provider is switched on.
 */
package com.platform.maimaidian.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络与定位状态
 */
public class NetUtil {

	/** 是否有已连接的网络，不作提示 */
	public static boolean statusNetWorket(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which reads as offline; a network that is still connecting
		// also reads as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 定位（GPS或网络）是否打开 */
	public static boolean isOpen(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Either provider being enabled is enough; this does not say whether a position fix is
		// available.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
