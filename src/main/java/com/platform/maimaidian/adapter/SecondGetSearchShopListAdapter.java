/*
 * Binds shop search results, each a map of string fields, to list rows showing the logo, name,
 * address and distance. Each logo is loaded asynchronously by FinalBitmap behind a default
 * placeholder. Both constructors go through init, which stores the context and the list and builds
 * the image loaders. addMoreData appends to the list and ResetData replaces it, both followed by a
 * refresh, and getShopList returns the live list.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.AsyncImageLoader;
import com.platform.maimaidian.utils.Encoder;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class SecondGetSearchShopListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> shopList;
	private AsyncImageLoader mImageAsynLoader;
	/**
	 * Static, so a value set through any instance is shared by every instance of this adapter.
	 */
	private static int selectIndex = -1;
	private FinalBitmap fb;

	public SecondGetSearchShopListAdapter() {
		super();
		init(context, null, null);
	}

	public SecondGetSearchShopListAdapter(Context context,
			List<Map<String, String>> shopList, Handler mHandler) {
		super();
		init(context, shopList, mHandler);
	}

	private void init(Context context, List<Map<String, String>> shopList,
			Handler mHandler) {
		this.context = context;
		this.shopList = shopList;
		// Wraps the given Handler; getView loads logos through fb instead.
		mImageAsynLoader = new AsyncImageLoader(mHandler);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.shop_logo_default);
	}

	/**
	 * 获取数据的数量
	 */
	@Override
	public int getCount() {
		// A null or empty list reports 0 rows.
		if (shopList != null && shopList.size() > 0) {
			return shopList.size();
		}
		return 0;
	}

	/**
	 * 获取当前数据项
	 */
	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	/**
	 * 返回当前索引
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectIndex(int selectIndex) {
		SecondGetSearchShopListAdapter.selectIndex = selectIndex;
	}

	public List<Map<String, String>> getShopList() {
		// Returns the same list the adapter reads, not a copy, so changes made to it show after
		// the next refresh.
		return shopList;
	}

	public void addMoreData(List<Map<String, String>> moreStatus) {
		// Appends in place, so it needs a non-null list; ResetData sets a list without that need.
		shopList.addAll(moreStatus);
		notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		shopList = moreStatus;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.second_shop_list_item, null);
			holder = new ViewHolder();
			holder.shopLogo = (ImageView) convertView
					.findViewById(R.id.shop_logo);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.shopAddr = (TextView) convertView
					.findViewById(R.id.shop_address);
			holder.distance = (TextView) convertView
					.findViewById(R.id.shop_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The logo is requested on every bind, recycled rows included, so each view shows its own
		// row's logo.
		final String logoUrl = shopList.get(position).get("LogoUrl");
		// 异步加载店铺LOGO
		fb.display(holder.shopLogo, Encoder.encode(logoUrl));

		holder.shopName.setText(shopList.get(position).get("ShopName"));// 商家名称
		holder.shopName.setTag(shopList.get(position).get("ShopID"));// 绑定shopid
		holder.shopAddr.setText(shopList.get(position).get("Address"));
		// Distance is shown exactly as stored, with no formatting or units added.
		holder.distance.setText(shopList.get(position).get("Distance"));
		return convertView;
	}

	private class ViewHolder {
		ImageView shopLogo;
		TextView shopName;
		TextView shopAddr;
		TextView distance;
	}

}
