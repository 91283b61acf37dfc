/*
 * A header for goods comments: four tab buttons (all, good, normal, bad) and bars showing the
 * share of each rating. Each button maps to a tab index 0–3, and a click calls the listener stored
 * in that index's slot, passing the same index. setRatingNum turns three counts into whole-number
 * percentages that always add to 100.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

public class GoodsCommentHeaderView extends LinearLayout implements
		OnClickListener {
	private Button tvAllRatingNum, tvGoodRatingNum, tvNormalRatingNum,
			tvBadRatingNum;
	private TextView tvGoodRatingPercent, tvGoodsName;
	private Activity context;
	private ProgressBar pbGoodPb, pbNormalPb, pbBadPb;
	/**
	 * One slot per tab index 0–3; an empty slot makes that tab's click do nothing.
	 */
	private OnClickRatingTabListener[] mListeners;

	public interface OnClickRatingTabListener {
		void clickTab(int tab);
	}

	public GoodsCommentHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsCommentHeaderView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = (Activity) context;
		this.context.getLayoutInflater()
				.inflate(R.layout.goods_comment_title, this);
		initInfo();
		initEvent();
	}

	private void initEvent() {
		tvAllRatingNum.setOnClickListener(this);
		tvGoodRatingNum.setOnClickListener(this);
		tvNormalRatingNum.setOnClickListener(this);
		tvBadRatingNum.setOnClickListener(this);
	}

	private void initInfo() {
		tvGoodsName = (TextView) findViewById(R.id.goods_name);
		tvAllRatingNum = (Button) findViewById(R.id.all_rating);
		tvGoodRatingNum = (Button) findViewById(R.id.good_rating);
		tvNormalRatingNum = (Button) findViewById(R.id.normal_rating);
		tvBadRatingNum = (Button) findViewById(R.id.bad_rating);
		tvGoodRatingPercent = (TextView) findViewById(R.id.goods_rating_percent);
		pbGoodPb = (ProgressBar) findViewById(R.id.good_rating_pb);
		pbNormalPb = (ProgressBar) findViewById(R.id.normal_rating_pb);
		pbBadPb = (ProgressBar) findViewById(R.id.bad_rating_pb);
		// Fixed at four slots, matching the four buttons mapped in onClick.
		mListeners = new OnClickRatingTabListener[4];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_rating:
			executeListener(0);
			break;
		case R.id.good_rating:
			executeListener(1);
			break;
		case R.id.normal_rating:
			executeListener(2);
			break;
		case R.id.bad_rating:
			executeListener(3);
			break;
		}
	}

	private void executeListener(int index) {
		if (index < mListeners.length && mListeners[index] != null) {
			mListeners[index].clickTab(index);
		}
	}

	/**
	 * No bounds check: an index outside 0–3 throws ArrayIndexOutOfBoundsException.
	 */
	public OnClickRatingTabListener getListener(int index) {
		return mListeners[index];
	}

	/**
	 * Indices of 4 or more are ignored, but a negative index throws.
	 */
	public void setListener(int index, OnClickRatingTabListener listener) {
		if (index < mListeners.length) {
			mListeners[index] = listener;
		}
	}

	public void setRatingNum(int goodRatingNum,
			int normalRatingNum, int badRatingNum) {
		// Good and normal shares are floored by integer division, and bad takes the remainder, so
		// the three always total 100. For example, counts 1,1,1 give 33, 33 and 34; counts 7,2,1
		// give 70, 20 and 10. A sum of zero shows 100% good.
		int sum = goodRatingNum + normalRatingNum + badRatingNum;
		int goodP = 100, normalP = 0, badP = 0;
		if (sum > 0) {
			goodP = goodRatingNum * 100 / sum;
			normalP = normalRatingNum * 100 / sum;
			badP = 100 - goodP - normalP;
		}
		// Only the good, normal and bad buttons get count labels; the all button's text is left as
		// it is.
		tvGoodRatingNum.setText("好评" + goodRatingNum);
		tvNormalRatingNum.setText("中评" + normalRatingNum);
		tvBadRatingNum.setText("差评" + badRatingNum);
		tvGoodRatingPercent.setText(goodP + "%");
		pbGoodPb.setProgress(goodP);
		pbNormalPb.setProgress(normalP);
		pbBadPb.setProgress(badP);
	}

	public void setGoodsName(String goodsName) {
		tvGoodsName.setText(goodsName);
	}
}
