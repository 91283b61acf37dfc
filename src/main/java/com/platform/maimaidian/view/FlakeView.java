/*
 * Animates by redrawing every frame: onDraw moves each flake by its speed times the seconds since
 * the last frame, wraps it to the top once it falls below the view, and posts another frame while
 * any flakes remain. Each flake's values sit in a float array in the order the field comment
 * gives.
 */
package com.platform.maimaidian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Flakes falling down the view, drawn as gold discs, while the view is attached. Leaving the window
 * clears them, so the next addFlakes starts afresh.
 */
public class FlakeView extends View {

	/** 每片：横向位置(0~1)、纵向位置(px)、半径(dp)、下落速度(dp/秒) */
	private List<float[]> flakes = new ArrayList<float[]>();
	private Random random = new Random();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long lastTime;

	public FlakeView(Context context) {
		super(context);
		paint.setColor(0xFFFFC107);
	}

	public void addFlakes(int n) {
		for (int i = 0; i < n; i++) {
			// New flakes start up to 600 px above the top so they enter staggered, with a radius
			// of 6 to 14 dp and a speed of 80 to 200 dp/s.
			flakes.add(new float[] { random.nextFloat(), -random.nextFloat() * 600, 6 + random.nextFloat() * 8,
					80 + random.nextFloat() * 120 });
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		flakes.clear();
		// Reset so the first frame after reattaching moves nothing instead of jumping by the whole
		// time away.
		lastTime = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = System.currentTimeMillis();
		// Example: 16 ms after the last frame, a 100 dp/s flake at density 2 drops 100*2*0.016 =
		// 3.2 px.
		float secs = lastTime == 0 ? 0 : (now - lastTime) / 1000f;
		lastTime = now;
		float density = getResources().getDisplayMetrics().density;
		for (float[] f : flakes) {
			float r = f[2] * density;
			f[1] += f[3] * density * secs;
			// 落出底部后从顶部重新落下
			if (f[1] - r > getHeight()) {
				f[0] = random.nextFloat();
				f[1] = -r;
			}
			canvas.drawCircle(f[0] * getWidth(), f[1], r, paint);
		}
		if (!flakes.isEmpty())
			postInvalidateOnAnimation();
	}
}
