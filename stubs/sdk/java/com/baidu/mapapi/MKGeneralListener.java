// Stand-in for the Baidu map SDK's MKGeneralListener: hears of network and key errors of the map engine.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
