/*
 * Sets up a banner in one call: start builds one indicator dot per page, installs an
 * AdPagerAdapter over a copy of the pages and arms a Handler timer. Every page change, by timer or
 * by swipe, repaints the dots and restarts the countdown, and the timer runs only while the view
 * is attached and there is more than one page.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.platform.maimaidian.adapter.AdPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner: pages the given views in a loop, turns the page every scrollMs, and marks the
 * current page with one dot per page.
 */
public class MyImgScroll extends AdViewPager {

	private Handler timer = new Handler();
	private int scrollMs;
	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			// 只有两页时计数不循环，回到第一页
			int next = getCurrentItem() + 1;
			// After the last page the timer goes back to 0, so 3 pages show 0, 1, 2, 0.
			setCurrentItem(next < getAdapter().getCount() ? next : 0);
		}
	};

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, List<View> pages, int scrollMs, LinearLayout ovalLayout,
			int ovalItemLayout, int ovalItemId, final int focusedRes, final int normalRes) {
		// Cancels a turn pending from an earlier start, so calling start again does not leave two
		// timers running.
		timer.removeCallbacks(turn);
		// A single page sets the delay to 0, which schedule treats as off.
		this.scrollMs = pages.size() > 1 ? scrollMs : 0;
		final List<View> dots = new ArrayList<View>();
		ovalLayout.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			View item = activity.getLayoutInflater().inflate(ovalItemLayout, ovalLayout, false);
			ovalLayout.addView(item);
			dots.add(item.findViewById(ovalItemId));
		}
		setAdapter(new AdPagerAdapter(new ArrayList<View>(pages)));
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					// Position modulo the dot count keeps the index inside the dot list even if
					// the adapter reports more positions than there are dots.
					dots.get(i).setBackgroundResource(i == position % dots.size() ? focusedRes : normalRes);
				}
				// 翻页后重新计时
				schedule();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		for (int i = 0; i < dots.size(); i++) {
			// The listener was installed after the adapter, so page 0's dot is lit here by hand.
			dots.get(i).setBackgroundResource(i == 0 ? focusedRes : normalRes);
		}
		schedule();
	}

	private void schedule() {
		timer.removeCallbacks(turn);
		// Posts only while attached; onAttachedToWindow arms the timer later if start ran before
		// attachment.
		if (scrollMs > 0 && isAttachedToWindow())
			timer.postDelayed(turn, scrollMs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		timer.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
