/*
 * Tracks the finger with mLastY and applies half of each move's delta either to the header's
 * height, when the first row is visible, or to the footer's bottom margin, when the last row is
 * visible. On release, a header taller than mThreshold starts a refresh, and a footer margin above
 * half of mThreshold starts a load. mRefreshing and mLoading hold those states until the owner
 * calls the matching stop method. Every event still goes on to ListView, so normal scrolling keeps
 * working.
 */
package com.platform.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

/**
 * A ListView with a header that refreshes when pulled down and released, and a footer that loads
 * more rows when pulled up or tapped. The listener is told, and the owner ends each with
 * stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListViewFooter mFooterView;
	private View mHeaderView, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private IXListViewListener mListener;
	/**
	 * Load-more stays off until setPullLoadEnable(true); pull-to-refresh starts on.
	 */
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mRefreshing, mLoading;
	private float mLastY = -1;
	/** 松手即刷新的下拉高度 */
	private int mThreshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 at density 2.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		setHeaderHeight(0);
		// Passing false keeps the header from acting as a selectable list item; the footer is
		// added the same way.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer's content stays hidden until load-more is enabled.
		mFooterView.showfooter(false);
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// A refresh in progress keeps its header open until stopRefresh.
		if (!enable && !mRefreshing)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.showfooter(enable);
		if (enable && !mLoading)
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// Stops a second load from a tap during a running load, and any load while load-more is
		// disabled.
		if (mLoading || !mEnablePullLoad)
			return;
		mLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null)
			mListener.onLoadMore();
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0 so an upward drag never sets a negative height, which would read as
		// MATCH_PARENT (-1) or WRAP_CONTENT (-2).
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN never reached here, so its first move has a delta of zero.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// An open header keeps following the finger, even upward, so the user can push it
			// closed; setSelection(0) holds the list at its top meanwhile.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / 2));
				mHeaderHint.setText(getHeaderHeight() > mThreshold ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			} else if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// deltaY is negative when the finger moves up, so the margin grows: a -40 px move
				// adds 20.
				mFooterView.setBottomMargin((int) (mFooterView.getBottomMargin() - deltaY / 2));
				// Ready once the margin passes half the refresh threshold, 30 dp.
				mFooterView.setState(mFooterView.getBottomMargin() > mThreshold / 2 ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
			}
			break;
		default:
			mLastY = -1;
			// On release, a header past the threshold snaps to mThreshold and starts a refresh; a
			// shorter one closes.
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (mEnablePullRefresh && getHeaderHeight() > mThreshold) {
					mRefreshing = true;
					setHeaderHeight(mThreshold);
					mHeaderHint.setText("正在加载...");
					mHeaderProgress.setVisibility(View.VISIBLE);
					if (mListener != null)
						mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// The margin always returns to 0; a ready pull starts a load, and an unready one
			// resets the hint unless a load is already running.
			if (mFooterView.getBottomMargin() > 0) {
				boolean ready = mFooterView.getBottomMargin() > mThreshold / 2;
				mFooterView.setBottomMargin(0);
				if (ready)
					startLoadMore();
				else if (!mLoading)
					mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		return super.onTouchEvent(ev);
	}
}
