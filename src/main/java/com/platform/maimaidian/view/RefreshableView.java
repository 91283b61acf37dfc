/*
 * Works by moving the header's top margin. The first layout hides the header with a margin of
 * minus its height. Touches on the ListView pull the margin toward zero by half the finger
 * distance, and a release with the margin above zero pins it at 0 and starts a refresh.
 * Last-update times persist in SharedPreferences under a key suffixed with the id, so lists with
 * different ids keep separate times.
 */
package com.platform.maimaidian.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds a ListView below a hidden header. Pulling the list down from its top shows the header;
 * releasing it far enough calls the listener on a new thread until finishRefreshing is called.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private View header, progressBar, arrow;
	private TextView description, updatedAt;
	private ListView listView;
	private PullToRefreshListener listener;
	private SharedPreferences preferences;
	private int id;
	private int hideMargin;
	/**
	 * -1 means there is no reference point yet, so the next move takes its own position as the
	 * start.
	 */
	private float downY = -1;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = context.getSharedPreferences("pull_to_refresh", Context.MODE_PRIVATE);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		progressBar = header.findViewById(R.id.progress_bar);
		arrow = header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updatedAt = (TextView) header.findViewById(R.id.updated_at);
		addView(header, 0);
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		this.id = id;
		showUpdatedAt();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once: the header's height is known only after the first layout, and the list must
		// be the second child, right after the header added in the constructor.
		if (listView == null) {
			hideMargin = -header.getHeight();
			setHeaderMargin(hideMargin);
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While refreshing, touches go straight to the list and the header stays pinned.
		if (refreshing)
			return false;
		View first = listView.getChildAt(0);
		// An empty list counts as being at the top.
		boolean atTop = first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Until the list reaches its top, the start point follows the finger, so the pull is
			// measured from where the top was reached.
			if (downY < 0 || !atTop)
				downY = event.getRawY();
			int distance = (int) (event.getRawY() - downY);
			if (distance <= 0 || !atTop)
				return false;
			// Half the finger travel: with a 120 px header, a 300 px pull gives a margin of -120 +
			// 150 = 30, which is ready.
			setHeaderMargin(hideMargin + distance / 2);
			boolean ready = hideMargin + distance / 2 > 0;
			description.setText(ready ? "释放立即刷新" : "下拉可以刷新");
			arrow.setRotation(ready ? 180 : 0);
			// Consuming the move stops the list from scrolling while the header is being pulled.
			return true;
		default:
			// UP, CANCEL and any other action end the pull.
			downY = -1;
			if (headerMargin() > 0) {
				startRefresh();
				return true;
			}
			setHeaderMargin(hideMargin);
		}
		return false;
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderMargin(0);
		arrow.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		description.setText("正在刷新…");
		new Thread() {
			public void run() {
				// onRefresh runs on a worker thread, so the listener has to post any view work
				// itself and call finishRefreshing back on the UI thread.
				if (listener != null)
					listener.onRefresh();
			}
		}.start();
	}

	public void finishRefreshing() {
		refreshing = false;
		preferences.edit().putLong("updated_at" + id, System.currentTimeMillis()).commit();
		setHeaderMargin(hideMargin);
		arrow.setVisibility(View.VISIBLE);
		arrow.setRotation(0);
		progressBar.setVisibility(View.GONE);
		description.setText("下拉可以刷新");
		showUpdatedAt();
	}

	private void showUpdatedAt() {
		long last = preferences.getLong("updated_at" + id, -1);
		// With no stored time, -1 is read and the never-updated text is shown.
		updatedAt.setText(last < 0 ? "暂未更新过" : "上次更新于" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(last)));
	}

	private int headerMargin() {
		return ((MarginLayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setHeaderMargin(int margin) {
		MarginLayoutParams params = (MarginLayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}
}
