/*
 * A banner that shows a set of views in a ViewPager with a strip of coloured segments beneath it,
 * one segment per page, with the current page's segment in red. setView fills the pager and
 * segments and, for more than one page, starts a background thread. That thread counts elapsed
 * time in one-second ticks and, after three seconds without a page change, advances currPage and
 * posts a message. The message makes MyHandler switch the pager on the thread that built the view.
 * onLayout keeps the banner at a 2:1 width-to-height ratio, and a single tap reports the current
 * page to the AdListener.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.adapter.AdPagerAdapter;

import java.util.ArrayList;

public class AdView extends RelativeLayout implements GestureDetector.OnGestureListener {
	/**
	 * The worker adds 1000 per tick, so a page turns after three ticks with no page change in
	 * between.
	 */
	private final int timeSpace = 3000;
	private String tag = "changePic";
	private RelativeLayout ad;
	private LinearLayout redLine;
	private ViewPager pager;
	/**
	 * The constructor's context is cast to Activity in init, so building this view from any other
	 * Context throws ClassCastException.
	 */
	private Activity context;
	private MyHandler mhandler;
	private int totalPage;
	private int currPage;
	/**
	 * Shared by the worker thread, the page-change listener and MyHandler. Resetting it to 0 on a
	 * manual swipe or an automatic turn restarts the three-second countdown.
	 */
	private int leftTime;
	/**
	 * The worker loop checks this once per tick, so after stopAd it exits within about one second.
	 */
	private boolean isStop;
	private GestureDetector mDetector;
	private AdListener mListener;
	public interface AdListener {
		void onTouchAd(int currentPage);
	}
	public AdView(Context context) {
		super(context);
		init(context);
	}
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Order matters: the layout must be inflated before getChildAt(0) can return it. getRedLine
	 * then appends the strip as a second child, and the pager is the first child of the inflated
	 * layout.
	 */
	private void init(Context context) {
		this.context = (Activity) context;
		this.context.getLayoutInflater().inflate(R.layout.main_ad, this);
		ad = (RelativeLayout) getChildAt(0);
		redLine = getRedLine();
		pager = (ViewPager) ad.getChildAt(0);
		mhandler = new MyHandler();
		mDetector = new GestureDetector(this.context, this);
	}
	
	/**
	 * Creates the 2px-high horizontal strip and adds it to this view. Its real position is set in
	 * onLayout, just under the pager.
	 */
	private LinearLayout getRedLine() {
		LinearLayout redLine = new LinearLayout(context);
		redLine.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				2);
		redLine.setLayoutParams(params);
		this.addView(redLine);
		return redLine;
	}
	/**
	 * images must be non-null. The segments are rebuilt from scratch, one per image, and the first
	 * is marked. Auto-advance starts only when there are at least two images.
	 */
	public void setView(final ArrayList<View> images, AdListener mListener) {
		this.mListener = mListener;
		totalPage = images.size();
		redLine.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			addRedLine();
		}
		setRedLine(0);
		pager.setPadding(0, 0, 0, 0);
		pager.setAdapter(new AdPagerAdapter(images));
		// Touches on the pager go to the gesture detector so that a tap reaches onSingleTapUp.
		pager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				currPage = position;
				leftTime = 0;
				// The position is reduced modulo the image count before it selects a segment. For
				// example, with 3 images, position 4 marks segment 1.
				setRedLine(position % images.size());
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if (images.size() > 1) {
			startChangePic();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = this.context.getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = heightWeight * width / widthWeight;
		ad.layout(0, 0, width, height);
		redLine.layout(0, height, width, height + 2);
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = height + 3;
		this.setLayoutParams(params);
	}

	/**
	 * Resets the countdown and page, then starts a thread that sleeps one second per tick until
	 * stopAd sets isStop.
	 */
	private void startChangePic() {
		isStop = false;
		leftTime = 0;
		currPage = 0;
		new Thread() {
			public void run() {
				while (!isStop) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					leftTime += 1000;
					if (leftTime >= timeSpace) {
						currPage++;
						// Only a two-page banner wraps back to 0 here. With three or more pages,
						// currPage keeps counting up and is passed to setCurrentItem as is.
						if (totalPage == 2 && currPage >= totalPage) {
							currPage = 0;
						}
						// The pager must be changed on the UI thread, so the worker only posts a
						// message. The bundle carries tag as both key and value so the handler can
						// recognise it.
						Message ms = mhandler.obtainMessage();
						Bundle bd = new Bundle();
						bd.putString(tag, tag);
						ms.setData(bd);
						mhandler.sendMessage(ms);
					}
				}
			}
		}.start();
	}

	public void stopAd() {
		isStop = true;
	}

	/**
	 * Acts only on messages whose bundle maps tag to tag. It moves the pager to currPage and
	 * clears the countdown.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String tag2 = msg.getData().getString(tag);
			if (tag.equals(tag2)) {
				Log.i("info", "");
				pager.setCurrentItem(currPage);
				leftTime = 0;
			}
		}
	}

	/**
	 * The 2:1 ratio that onLayout uses to derive the banner height from the screen width.
	 */
	private int widthWeight = 2, heightWeight = 1;
	/**
	 * Colours the segment at index red and all others light grey. An index past the last segment
	 * leaves every segment grey.
	 */
	private void setRedLine(int index) {
		for (int i = 0; i < redLine.getChildCount(); i++) {
			if (index == i) {
				redLine.getChildAt(i).setBackgroundColor(Color.RED);
			} else {
				redLine.getChildAt(i).setBackgroundColor(Color.rgb(230, 230, 230));
			}
		}
	}
	private void addRedLine() {
		View v = new View(this.context);
		// Weight 1 gives each segment an equal share of the width, less 5px on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.leftMargin = 5;
		params.rightMargin = 5;
		v.setLayoutParams(params);
		// Each new segment starts red; setView calls setRedLine right after adding them so that
		// only the first stays red.
		v.setBackgroundColor(Color.RED);
		redLine.addView(v);
	}

	/**
	 * Returning true here lets the detector keep tracking the gesture, so onSingleTapUp can fire.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Reports currPage as it stands, which is the last selected or auto-advanced position, not
		// reduced modulo the image count.
		if (mListener != null) {
			mListener.onTouchAd(currPage);
		}
		return true;
	}
}
