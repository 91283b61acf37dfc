// Stand-in for afinal's FinalBitmap: loads images from URLs into views off the UI thread, with a
// memory cache; the last URL asked for a view is the one it shows.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static FinalBitmap instance;
	private final ExecutorService loader = Executors.newFixedThreadPool(3);
	private final Map<View, String> wanted = Collections.synchronizedMap(new WeakHashMap<View, String>());
	/**
	 * Memory cache only, unlike afinal, which also keeps a disk cache, so images are downloaded
	 * again in every new process.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private volatile int loadingImage, failImage;

	/** One loader for the whole process, so each config call applies to every caller. */
	public static synchronized FinalBitmap create(Context context) {
		if (instance == null)
			instance = new FinalBitmap();
		return instance;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failImage = resId;
		return this;
	}

	/** Must be called on the UI thread; an empty URL does nothing. */
	public void display(final View view, final String url) {
		if (url == null || url.length() == 0)
			return;
		wanted.put(view, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(view, cached, 0);
			return;
		}
		show(view, null, loadingImage);
		loader.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null)
					cache.put(url, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (url.equals(wanted.get(view)))
							show(view, bitmap, failImage);
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Shows the bitmap, or else the image resource unless that is 0. */
	private static void show(View view, Bitmap bitmap, int resId) {
		if (bitmap == null && resId == 0)
			return;
		if (view instanceof ImageView) {
			if (bitmap != null)
				((ImageView) view).setImageBitmap(bitmap);
			else
				((ImageView) view).setImageResource(resId);
		} else if (bitmap != null)
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		else
			view.setBackgroundResource(resId);
	}
}
