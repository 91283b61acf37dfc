/*
 * A Baidu MapView that can be built from a layout and carries a public pop overlay field for other
 * code to set.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/** main_tab_map 中的地图 */
public class MyLocationMapView extends MapView {
	/** 弹出泡泡图层，由 MainActivity_Map 设置 */
	public PopupOverlay pop = null;

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
