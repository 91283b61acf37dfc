/*
 * Shows a product's reviews, each row holding a card number, a star rating and the review text
 * from one map of the list. Rows are recycled through a holder stored in the view's tag.
 */
package com.platform.maimaidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 商品评论列表适配器
 * 
 */
public class GoodsCommentAdapter extends BaseAdapter {

	private List<Map<String, String>> ratingList;// 数据集合
	private Context context;

	public GoodsCommentAdapter(Context context,
			List<Map<String, String>> ratingList) {
		this.ratingList = ratingList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return ratingList == null ? 0 : ratingList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the review map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder h = null;

		if (view == null) {
			// The context must be an Activity, since it is cast to one to get its inflater.
			LayoutInflater lif = ((Activity) context).getLayoutInflater();
			view = lif.inflate(R.layout.goods_comment_listview_item, null);
			h = new Holder();
			h.card_id = (TextView) view.findViewById(R.id.card_id);// 卡号
			h.rating_level = (RatingBar) view.findViewById(R.id.rating_level);// 评星
			h.rating_content = (TextView) view
					.findViewById(R.id.rating_content);// 评论内容
			view.setTag(h);
		} else {
			h = (Holder) view.getTag();
		}

		h.card_id.setText(ratingList.get(position).get("CardID"));// 卡号

		// RatingLevel must hold a whole number such as "4". A decimal like "4.5", or a missing
		// key, makes parseInt throw NumberFormatException.
		int level = Integer.parseInt(ratingList.get(position).get("RatingLevel"));
		h.rating_level.setRating(level);// 评论星级

		h.rating_content.setText(ratingList.get(position).get("RatingContent"));// 评论内容
		return view;
	}

	private class Holder {
		TextView card_id;
		RatingBar rating_level;
		TextView rating_content;
	}
}
