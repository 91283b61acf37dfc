// Stand-in for the Baidu map SDK's MapView: draws its overlays on a plain background (no map
// tiles) in Web Mercator at the controller's centre and zoom, passes taps to the overlays and,
// when turned on, shows + and - zoom buttons.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile boolean zoomControls;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public MapController getController() {
		return controller;
	}

	/** Drawn in list order; taps go to the last first. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		postInvalidate();
	}

	/** Redraws; safe from any thread. */
	public void refresh() {
		postInvalidate();
	}

	// Drawing happens only in onDraw, so there is nothing to pause, resume, free or save.
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Web Mercator x and y of a point, the world being 0..1. */
	private static double[] mercator(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
		return new double[] { (p.getLongitudeE6() / 1e6 + 180) / 360,
				0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI) };
	}

	/** World size in pixels at the zoom, with 256-pixel tiles. */
	private double scale() {
		return 256 * Math.pow(2, controller.zoom);
	}

	float[] toPixels(GeoPoint p) {
		double[] m = mercator(p), c = mercator(controller.center);
		return new float[] { (float) (getWidth() / 2.0 + (m[0] - c[0]) * scale()),
				(float) (getHeight() / 2.0 + (m[1] - c[1]) * scale()) };
	}

	GeoPoint fromPixels(float x, float y) {
		double[] c = mercator(controller.center);
		double mx = c[0] + (x - getWidth() / 2.0) / scale(), my = c[1] + (y - getHeight() / 2.0) / scale();
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round((mx * 360 - 180) * 1e6));
	}

	/** The zoom-in button, or the zoom-out one below it, at the bottom right. */
	private Rect zoomButton(boolean in) {
		int size = (int) (40 * getResources().getDisplayMetrics().density), gap = size / 4;
		int top = getHeight() - gap - (in ? 2 : 1) * size;
		// 2 pixels short at the bottom, so a line of map shows between the two buttons.
		return new Rect(getWidth() - gap - size, top, getWidth() - gap, top + size - 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEA, 0xE6, 0xDC));
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this);
		if (!zoomControls)
			return;
		for (boolean in : new boolean[] { true, false }) {
			Rect r = zoomButton(in);
			paint.setColor(Color.WHITE);
			canvas.drawRect(r, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(in ? "+" : "-", r.exactCenterX(), r.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
			tap(event.getX(), event.getY());
		return true;
	}

	private void tap(float x, float y) {
		if (zoomControls && zoomButton(true).contains((int) x, (int) y))
			controller.setZoom(controller.zoom + 1);
		else if (zoomControls && zoomButton(false).contains((int) x, (int) y))
			controller.setZoom(controller.zoom - 1);
		else if (controller.clickable)
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).tap(x, y, this))
					return;
	}
}
