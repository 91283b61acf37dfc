/*
 * Holds a shop id and a list of goods maps for a list view, and reports counts and items from that
 * list. Callers can append to the list or swap it out. getView returns the view it was handed
 * without binding any data.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class BuyGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> goodsList;// 数据源
	@SuppressWarnings("unused")
	private String shopID;// 商铺Id

	public BuyGoodsAdapter() {
	}

	public BuyGoodsAdapter(Context mContext, List<Map<String, String>> data,
			String shopID) {
		this.context = mContext;
		this.goodsList = data;
		this.shopID = shopID;
	}

	@Override
	public int getCount() {
		int count = 0;

		if (goodsList.size() > 0) {
			count = goodsList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the list object currently held, which is the caller's own list until ResetData
	 * swaps it, then refreshes.
	 */
	public void addMoreData(List<Map<String, String>> moreStatus) {
		goodsList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the reference rather than copying it, so later appends land in the list passed
	 * here.
	 */
	public void ResetData(List<Map<String, String>> moreStatus) {
		goodsList = moreStatus;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		return convertview;
	}

	private class ViewHolder {
		ImageButton reduce;
		ImageButton add;
		TextView goodsPrice;
		TextView goodsAmount;
		TextView goodsName;
	}

}
