/*
 * Three states set the hint text and the progress bar. The content's bottom margin, clamped at 0,
 * is the pull distance XListView adds while the list is dragged up at its end. showfooter hides
 * only the content, so the footer view itself stays in the list.
 */
package com.platform.zxing.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

/**
 * Footer of XListView: a hint that becomes a progress bar while more rows load.
 */
public class XListViewFooter extends LinearLayout {
	static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

	private View mContent, mProgressBar;
	private TextView mHint;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mContent = findViewById(R.id.xlistview_footer_content);
		mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * 显示或完全隐藏底部
	 */
	public void showfooter(boolean show) {
		mContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void setState(int state) {
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		// Normal and ready both hide the progress bar; only loading shows it.
		mHint.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_READY ? "松开载入更多" : "查看更多");
	}

	int getBottomMargin() {
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Negative margins are clamped to 0, so the footer never gets smaller than its natural
		// size.
		lp.bottomMargin = Math.max(margin, 0);
		mContent.setLayoutParams(lp);
	}
}
