// Stand-in for the Baidu map SDK's Overlay: something drawn on a MapView that may take taps.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class Overlay {
	abstract void draw(Canvas canvas, MapView mapView);

	/** x, y in view pixels; true when the tap is used up. */
	abstract boolean tap(float x, float y, MapView mapView);

	/** Where a marker goes when its anchor point (fractions of its size) sits on x, y. */
	static Rect place(Drawable marker, float x, float y, float anchorX, float anchorY) {
		int w = Math.max(marker.getIntrinsicWidth(), 24), h = Math.max(marker.getIntrinsicHeight(), 24);
		int left = Math.round(x - anchorX * w), top = Math.round(y - anchorY * h);
		return new Rect(left, top, left + w, top + h);
	}
}
