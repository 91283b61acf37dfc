/*
 * Runs a location client while the service is alive and copies every fix into public static
 * fields. Callers start the service through isWorked and then poll those fields. running follows
 * onCreate and onDestroy, so isWorked starts the service only when no instance is alive. The
 * fields keep their last values after the service stops.
 */
package com.platform.maimaidian.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位服务：运行时把定位结果写入静态字段，调用方轮询 getPosition。停止后仍保留最后一次的位置。
 */
public class GetPositionService extends Service {
	public static volatile boolean getPosition = false;
	public static volatile double latitude, longitude;
	public static volatile String userAddress;
	/** Never null; before the first fix its longitude is Double.MIN_VALUE. */
	public static volatile BDLocation location = new BDLocation();
	/**
	 * Still false between startService and onCreate, so isWorked may call startService again in
	 * that gap. The system does not create a second instance for that.
	 */
	private static volatile boolean running = false;
	private LocationClient client;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		client = new LocationClient(getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation fix) {
				location = fix;
				latitude = fix.getLatitude();
				longitude = fix.getLongitude();
				userAddress = fix.getAddrStr();
				// Set after the other fields, so a caller that sees true finds a position already
				// stored.
				getPosition = true;
			}
		});
		client.start();
	}

	@Override
	public void onDestroy() {
		client.stop();
		running = false;
		super.onDestroy();
	}

	/** Whether the service is running; with start set, a stopped one is started. */
	public static boolean isWorked(Context context, boolean start) {
		if (!running && start)
			context.startService(new Intent(context, GetPositionService.class));
		return running;
	}
}
