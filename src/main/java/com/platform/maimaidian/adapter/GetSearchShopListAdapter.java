/*
 * Lists shops found by a search, numbering each row from 1 and showing name, address and distance
 * from the row's map. One selected row is marked by colouring its divider. Rows are recycled
 * through a holder kept in the view's tag. The selected index lives in a static field, so every
 * instance of this adapter shares it.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.AsyncImageLoader;

import java.util.List;
import java.util.Map;

public class GetSearchShopListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> shopList;// 数据源
	@SuppressWarnings("unused")
	private AsyncImageLoader mImageAsynLoader;// 多线程下载数据

	/**
	 * -1 marks no selection, since list positions start at 0.
	 */
	private static int selectIndex = -1;

	public GetSearchShopListAdapter() {
	}

	public GetSearchShopListAdapter(Context mCxt,
			List<Map<String, String>> data, Handler mHandler) {
		this.context = mCxt;
		this.shopList = data;

		mImageAsynLoader = new AsyncImageLoader(mHandler);
	}

	@Override
	public int getCount() {
		int count = 0;

		if (shopList.size() > 0) {
			count = shopList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not refresh the list, so the new highlight appears only when rows are next drawn, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	public List<Map<String, String>> getShopList() {
		return shopList;
	}

	public void addMoreData(List<Map<String, String>> moreStatus) {
		shopList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		shopList = moreStatus;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.shop_list_item, null);
			holder = new ViewHolder();

			holder.shopOrderNumber = (TextView) view
					.findViewById(R.id.shop_order_number);
			holder.shopName = (TextView) view.findViewById(R.id.shop_name);
			holder.shopAddr = (TextView) view.findViewById(R.id.address);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.divider = view.findViewById(R.id.shop_list_divider);

			view.setTag(holder);

		} else {
			holder = (GetSearchShopListAdapter.ViewHolder) view.getTag();
		}

		// Positions start at 0, so the first row shows "1.".
		holder.shopOrderNumber.setText((position + 1) + ".");
		holder.shopName.setText(shopList.get(position).get("ShopName"));
		// The shop id rides on the name view's tag, so code holding the row can read it back
		// without the list.
		holder.shopName.setTag(shopList.get(position).get("ShopID"));// 店铺ID
		holder.shopAddr.setText(shopList.get(position).get("Address"));
		holder.distance.setText(shopList.get(position).get("Distance"));
		if (position > -1) {
			// Both branches set a colour because a recycled row keeps the divider colour of the
			// row it showed before.
			if (position == selectIndex) {
				holder.divider
						.setBackgroundResource(R.color.listView_divider_red);
			} else {
				holder.divider.setBackgroundResource(R.color.light_grey);
			}

		}

		return view;
	}

	private class ViewHolder {
		TextView shopOrderNumber;
		TextView shopName;
		TextView shopAddr;
		TextView distance;
		View divider;
	}

}
