/*
 * Fills the product-category grid from maps of string fields, showing each category's image, name
 * and description. A non-empty GoodsTypeImg URL is loaded asynchronously through FinalBitmap, with
 * a default drawable if the load fails. A missing or empty URL gets a fixed local icon instead.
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
 * 用于显示商品分类列表
 */
public class ProductsTypeGridViewAdapter extends BaseAdapter {
	private List<Map<String, String>> typeList;
	private Context context;
	private FinalBitmap fb;

	/**
	 * The context must be an Activity, because getView casts it to reach the layout inflater.
	 */
	public ProductsTypeGridViewAdapter(Context context,
			List<Map<String, String>> typeList, Handler handler) {
		super();
		this.typeList = typeList;
		this.context = context;
		fb = FinalBitmap.create(context);
		// Shown only when a download fails, unlike the loading placeholder in the product grid
		// adapter.
		fb.configLoadfailImage(R.drawable.shop_logo_default);

	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.main_tab_home_type_item, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.main_tab_home_type_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.main_tab_home_type_item_name);
			holder.remark = (TextView) convertView
					.findViewById(R.id.main_tab_home_type_item_remark);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Null and empty both fall through to the local icon, which also replaces any image left
		// on a recycled view.
		if (typeList.get(position).get("GoodsTypeImg") != null
				&& !"".equals(typeList.get(position).get("GoodsTypeImg"))) {
			fb.display(
					holder.img,
					Encoder.encode(typeList.get(position).get("GoodsTypeImg")));
		} else {
			holder.img.setImageResource(R.drawable.main_tab_search);
		}
		// A missing key just sets null text here, because no toString is called on the value.
		holder.name.setText(typeList.get(position).get("TypeName"));
		holder.remark.setText(typeList.get(position).get("TypeIDDescripe"));
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView remark;
	}
}
