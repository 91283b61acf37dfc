/*
 * Application subclass that stores itself in a static field when created, so code outside any
 * activity can reach an app-wide Context, and caches the screen width in pixels.
 */
package com.platform.maimaidian.utils;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class DemoApplication extends Application {
	private static DemoApplication instance;
	/** 屏幕宽度（像素） */
	public static int screenW;
	/** 地图引擎，由地图页面首次使用时创建 */
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the application is created, before any activity; until then getInstance returns
		// null and the listener's toasts have no context.
		instance = this;
		screenW = getResources().getDisplayMetrics().widthPixels;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/** 地图引擎的网络与授权错误提示 */
	public static class MyGeneralListener implements MKGeneralListener {
		public void onGetNetworkState(int iError) {
			Toast.makeText(instance, "地图网络出错：" + iError, Toast.LENGTH_LONG).show();
		}

		public void onGetPermissionState(int iError) {
			Toast.makeText(instance, "地图授权失败：" + iError, Toast.LENGTH_LONG).show();
		}
	}
}
