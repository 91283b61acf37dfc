/*
 * Reuses GoodsListAdapter's rows for one category's goods, passing null as its third constructor
 * argument, then tags goods_price with the item's ShopID.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.platform.maimaidian.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Goods rows of one category. The rows of GoodsListAdapter, with ShopID as the tag of goods_price
 * and GoodsID as the tag of goods_name; the list's own item click opens the goods.
 */
public class ClassFiyDetailsAdapter extends GoodsListAdapter {

	public ClassFiyDetailsAdapter(Context mContext, List<Map<String, String>> data) {
		super(mContext, data, null);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		// The tag is set on every bind, so a recycled row always carries the ShopID of its current
		// position.
		view.findViewById(R.id.goods_price).setTag(((Map<?, ?>) getItem(position)).get("ShopID"));
		// 交给列表的点击事件处理
		view.setClickable(false);
		return view;
	}
}
