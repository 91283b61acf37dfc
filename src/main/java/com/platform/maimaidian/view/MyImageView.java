/*
 * ImageView that resizes itself to nearly the full screen width while keeping the image's aspect
 * ratio. It records shown bitmaps in a static, path-keyed cache of soft references shared by all
 * instances. Callers can check cacheHasBm(path) before loading, then pass the loaded bitmap with
 * its path to setImageBitmap so later views can reuse it.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 自定义ImageView 可以根据图片的宽高自适应位置 ,可以对图片进行缓存
 */
public class MyImageView extends ImageView {
	private Activity context;
	private int maxWidth = 0;// 图片的最大宽度
	/**
	 * Soft references let the garbage collector reclaim cached bitmaps under memory pressure, and
	 * such entries are pruned on lookup.
	 */
	private static HashMap<String, SoftReference<Bitmap>> cacheBms;// 所有的图片Bitmap

	public MyImageView(Context c) {
		super(c);
		this.context = (Activity) c;

		if (cacheBms == null) {
			cacheBms = new HashMap<String, SoftReference<Bitmap>>();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		setWidth(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	public void setImageBitmap(Bitmap bm, String path) {
		// A null bitmap is ignored: nothing is shown, resized or cached.
		if (bm != null) {
			super.setImageBitmap(bm);
			setWidth(bm.getWidth(), bm.getHeight());
			cacheBms.put(path, new SoftReference<Bitmap>(bm));
		}

	}

	/**
	 * 按屏幕宽度等比例设置图片大小
	 */
	private void setWidth(int width, int height) {
		// Any exception is logged and the view keeps its previous layout.
		try {
			this.setAdjustViewBounds(true);
			this.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// E.g. a 480 px screen gives 440 px, and a 200 x 100 image then gets height 440 * 100
			// / 200 = 220.
			int defaultWidth = context.getWindowManager().getDefaultDisplay()
					.getWidth() - 40;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					defaultWidth, (int) (defaultWidth * height * 1.0 / width));

			this.setLayoutParams(lp);
			Log.i("into", "old:" + (height * 1.0 / width) + ",new:"
					+ (lp.height * 1.0 / lp.width));
		} catch (Exception e) {
			Log.i("info", "image:" + e.getMessage());
		}

	}

	/**
	 * 设置最大宽度
	 * 
	 * @param maxWidth
	 */
	public void setMaxSize(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * 缓存是否存在现有的bm
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap cacheHasBm(String path) {
		// Pruning first drops entries whose bitmap was collected or recycled, so recycled bitmaps
		// are not handed out.
		cleanCache();
		Bitmap bmTemp = null;
		if (cacheBms.containsKey(path)) {
			bmTemp = cacheBms.get(path).get();
			if (bmTemp == null) {
				cacheBms.remove(path);
			} else {
				Log.i("info", "get a bitmap");
			}
		}
		return bmTemp;
	}

	// 清除已被回收的bitmap
	private void cleanCache() {
		try {
			// Keys are gathered first and removed after the loop, since removing from the map
			// while iterating its key set would throw.
			ArrayList<String> l = new ArrayList<String>();
			for (String key : cacheBms.keySet()) {
				SoftReference<Bitmap> sr = cacheBms.get(key);
				if (sr == null) {
					l.add(key);
				} else {
					Bitmap bm = sr.get();
					if (bm == null || bm.isRecycled()) {
						l.add(key);
					}
				}
			}
			for (String key : l) {
				cacheBms.remove(key);
			}
		} catch (Exception e) {
			Log.i("info", "清除商品详情图片缓存异常。。。");
		}

	}


}
