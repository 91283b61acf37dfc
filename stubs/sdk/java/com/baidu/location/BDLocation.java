// Stand-in for the Baidu location SDK's BDLocation: one position fix. A new one has no fix, its
// latitude and longitude being Double.MIN_VALUE.
package com.baidu.location;

public class BDLocation {
	double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
	float direction;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address, e.g. "山东省济南市历下区…". */
	public String getAddrStr() {
		return addrStr;
	}

	/** Heading in degrees clockwise from north. */
	public float getDerect() {
		return direction;
	}
}
