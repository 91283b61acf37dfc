// Stand-in for the Baidu map SDK's ItemizedOverlay: markers kept in the order added; a tap on one
// reaches onTap with its index.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final MapView mapView;
	private final List<Item> items = new CopyOnWriteArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/** Redraws an item changed in place; false when it is not on this overlay. */
	public boolean updateItem(Item item) {
		boolean found = items.contains(item);
		if (found)
			mapView.postInvalidate();
		return found;
	}

	/** In the order added. */
	public ArrayList<Item> getAllItem() {
		return new ArrayList<Item>(items);
	}

	/** Hears a tap on the item at index; true uses the tap up. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Passes a tap on an item's marker to onTap(index), the item drawn last first. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		float[] p = mapView.toPixels(pt);
		for (int i = items.size() - 1; i >= 0; i--)
			if (bounds(items.get(i), mapView).contains(Math.round(p[0]), Math.round(p[1])))
				return onTap(i);
		return false;
	}

	private Rect bounds(Item item, MapView mapView) {
		float[] p = mapView.toPixels(item.point);
		return place(item.marker != null ? item.marker : defaultMarker, p[0], p[1], item.anchorX, item.anchorY);
	}

	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			marker.setBounds(bounds(item, mapView));
			marker.draw(canvas);
		}
	}

	boolean tap(float x, float y, MapView mapView) {
		return onTap(mapView.fromPixels(x, y), mapView);
	}
}
