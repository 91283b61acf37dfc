/*
 * Only stores the Handler it is given; it has no methods that load images.
 */
package com.platform.maimaidian.utils;

import android.os.Handler;

/**
 * 图片异步加载（图片实际由FinalBitmap加载，调用方只创建本对象）
 */
public class AsyncImageLoader {

	private Handler handler;

	public AsyncImageLoader(Handler handler) {
		this.handler = handler;
	}
}
