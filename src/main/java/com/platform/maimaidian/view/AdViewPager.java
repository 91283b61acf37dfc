/*
 * ViewPager that decides, gesture by gesture, whether its parent may take over the touches: it
 * claims the gesture on finger-down and hands it back once a move is more vertical than
 * horizontal.
 */
package com.platform.maimaidian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner's ViewPager. A parent such as a ScrollView gets vertical drags but not sideways swipes.
 */
public class AdViewPager extends ViewPager {

	private float downX, downY;

	public AdViewPager(Context context) {
		super(context);
	}

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 横向滑动时不让父控件拦截，纵向滑动交还给父控件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
				// Claiming on DOWN stops a scrolling parent from intercepting before the direction
				// is known.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE
					&& Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// Measured from the down point: moving 5 px across and 12 px down releases the
				// parent.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
