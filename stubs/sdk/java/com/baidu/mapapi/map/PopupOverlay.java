// Stand-in for the Baidu map SDK's PopupOverlay: a popup on a map. The code only creates one and
// never shows it, so there is nothing for this stand-in to draw.
package com.baidu.mapapi.map;

public class PopupOverlay {
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}
}
