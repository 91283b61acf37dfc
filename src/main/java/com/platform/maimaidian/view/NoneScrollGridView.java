/*
 * GridView measured at its full content height so that every row is laid out and it can sit inside
 * a scrolling parent. Touches are logged before normal dispatch.
 */
package com.platform.maimaidian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class NoneScrollGridView extends GridView {

	public NoneScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置成最大化测量
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("触摸了GridView");
		return super.dispatchTouchEvent(ev);
	}

}
