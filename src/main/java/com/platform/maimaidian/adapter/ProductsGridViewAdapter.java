/*
 * Fills a product grid from maps of string fields, showing each product's photo, name and price.
 * Each photo is loaded asynchronously by FinalBitmap behind a default placeholder. Rows flagged
 * copy are still bound but made invisible, so their grid slot stays empty.
 */
package com.platform.maimaidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.Encoder;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 用于显示商品列表
 */
public class ProductsGridViewAdapter extends BaseAdapter {
	private List<Map<String, String>> productsList;
	private Context context;
	private FinalBitmap fb;

	/**
	 * The context must be an Activity, because getView casts it to one to get a layout inflater.
	 */
	public ProductsGridViewAdapter(Context context,
			List<Map<String, String>> productsList, Handler handler) {
		super();
		this.productsList = productsList;
		this.context = context;
		fb = FinalBitmap.create(context);
		// Placeholder shown while each photo downloads.
		fb.configLoadingImage(R.drawable.shop_logo_default);

	}

	@Override
	public int getCount() {
		return productsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the product map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.main_tab_home_products_item, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.main_tab_home_products_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.main_tab_home_products_item_name);
			holder.moneyCode = (TextView) convertView
					.findViewById(R.id.main_tab_home_products_item_moneyCode);
			holder.price = (TextView) convertView
					.findViewById(R.id.main_tab_home_products_item_price);
			convertView.setTag(holder);
		}

		// By this point fresh and recycled views both carry a ViewHolder tag, so one lookup serves
		// both.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// 异步加载商品图片
		fb.display(
				holder.img,
				Encoder.encode(productsList.get(position).get(
						"GoodsSmallPhotoUrl").toString()));

		// GoodsSmallPhotoUrl, GoodsName and CustomerPrice must be present in every map, since
		// calling toString on a missing value throws.
		holder.name.setText(productsList.get(position).get("GoodsName")
				.toString());
		holder.price.setText(productsList.get(position).get("CustomerPrice")
				.toString());

		// Comparing from the literal side treats a missing copy key as false. Hidden rows use
		// INVISIBLE rather than GONE so that the cell keeps its size, and the else branch restores
		// visibility on recycled views.
		if ("true".equals(productsList.get(position).get("copy"))) {
			holder.img.setVisibility(View.INVISIBLE);
			holder.name.setVisibility(View.INVISIBLE);
			holder.price.setVisibility(View.INVISIBLE);
			holder.moneyCode.setVisibility(View.INVISIBLE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
			holder.moneyCode.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView moneyCode;
		TextView price;
	}
}
