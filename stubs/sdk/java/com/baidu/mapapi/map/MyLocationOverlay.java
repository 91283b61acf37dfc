// Stand-in for the Baidu map SDK's MyLocationOverlay: the "you are here" marker.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	public enum LocationMode {
		NORMAL
	}

	private volatile Drawable marker;
	private volatile LocationData data;
	private volatile boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** NORMAL, the only mode, shows the position without moving the map. */
	public void setLocationMode(LocationMode mode) {
	}

	/** Safe from any thread; the map shows it on its next refresh. */
	public void setData(LocationData data) {
		this.data = data;
	}

	/** Turns the marker to the direction of the data. */
	public void enableCompass() {
		compass = true;
	}

	/** Hears a tap on the marker; true uses the tap up. */
	protected boolean dispatchTap() {
		return false;
	}

	private Rect bounds(MapView mapView) {
		LocationData d = data;
		if (d == null || marker == null)
			return null;
		float[] p = mapView.toPixels(new GeoPoint((int) (d.latitude * 1e6), (int) (d.longitude * 1e6)));
		return place(marker, p[0], p[1], 0.5f, 0.5f);
	}

	void draw(Canvas canvas, MapView mapView) {
		Rect r = bounds(mapView);
		if (r == null)
			return;
		canvas.save();
		if (compass)
			canvas.rotate(data.direction, r.exactCenterX(), r.exactCenterY());
		marker.setBounds(r);
		marker.draw(canvas);
		canvas.restore();
	}

	boolean tap(float x, float y, MapView mapView) {
		Rect r = bounds(mapView);
		return r != null && r.contains(Math.round(x), Math.round(y)) && dispatchTap();
	}
}
