/*
 * Counts the static leftTime down once a second on a new thread and passes each new value to
 * mListener; set leftTime before calling run. For leftTime 3, the listener gets 2, 1 and then 0.
 */
package com.platform.maimaidian.utils;

public class UpdatePhoneTimeThread {
	public static TimeMinusListener mListener;
	public static boolean isRunning = false;
	public static int leftTime = 0;
	
	public interface TimeMinusListener {
		void onTimeMinus(int timeLeft);
	}
	
	public void run() {
		if (leftTime <= 0) {
			isRunning = false;
			return;
		}
		isRunning = true;
		new Thread() {
			public void run() {
				while(leftTime > 0) {
					try {
						Thread.sleep(1000); // 休息一秒
					}catch(InterruptedException e) {
						e.printStackTrace();
					}
					leftTime--;
					if (mListener != null) { // 提醒监听器
						mListener.onTimeMinus(leftTime);
					}
					if (leftTime == 0) {// 结束线程
						isRunning = false;
						break;
					}
				}
			}
		}.start();
	}
	
	
}
