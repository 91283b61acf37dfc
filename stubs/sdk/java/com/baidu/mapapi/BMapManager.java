// Stand-in for the Baidu map SDK's BMapManager: the map engine. This renderer draws locally and
// needs no network or key, so it has no error to report and init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
