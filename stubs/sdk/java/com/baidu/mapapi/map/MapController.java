// Stand-in for the Baidu map SDK's MapController: the centre, zoom and tap switch of a MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	volatile GeoPoint center = new GeoPoint(0, 0);
	volatile float zoom = 12;
	volatile boolean clickable = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Levels 3 to 19, each showing things twice as large as the one before. */
	public void setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		mapView.postInvalidate();
	}

	/** Whether taps reach the overlays. */
	public void enableClick(boolean enable) {
		clickable = enable;
	}

	/** Centres the map on the point; safe from any thread. */
	public void animateTo(GeoPoint point) {
		center = point;
		mapView.postInvalidate();
	}
}
