// Stand-in for the Baidu location SDK's LocationClient: the device's position comes from the
// system properties stub.latitude, stub.longitude and stub.address (defaults: a point in Jinan),
// and start() reports it to the listeners at once, on the calling thread.
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		BDLocation fix = new BDLocation();
		fix.latitude = Double.parseDouble(System.getProperty("stub.latitude", "36.6512"));
		fix.longitude = Double.parseDouble(System.getProperty("stub.longitude", "117.1201"));
		fix.addrStr = System.getProperty("stub.address", "山东省济南市历下区泉城路1号");
		for (BDLocationListener listener : listeners)
			listener.onReceiveLocation(fix);
	}

	/** Fixes are only reported by start(), so there is nothing to stop. */
	public void stop() {
	}
}
