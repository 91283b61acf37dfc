// Stand-in for the Baidu map SDK's DistanceUtil: the distance between two points on the earth.
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class DistanceUtil {
	/** In metres. */
	public static double getDistance(GeoPoint p1, GeoPoint p2) {
		float[] result = new float[1];
		Location.distanceBetween(p1.getLatitudeE6() / 1e6, p1.getLongitudeE6() / 1e6,
				p2.getLatitudeE6() / 1e6, p2.getLongitudeE6() / 1e6, result);
		return result[0];
	}
}
