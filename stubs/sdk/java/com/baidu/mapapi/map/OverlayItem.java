// Stand-in for the Baidu map SDK's OverlayItem: one marker of an ItemizedOverlay. Its title and
// snippet are not shown by this renderer.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	final GeoPoint point;
	volatile Drawable marker;
	volatile float anchorX = 0.5f, anchorY = 1f;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	/** Used instead of the overlay's default marker. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The point of the marker that sits on the position, in fractions of its width and height. */
	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}
}
