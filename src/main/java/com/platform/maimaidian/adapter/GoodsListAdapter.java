/*
 * Lists goods, each row showing an image loaded by FinalBitmap, the name, a price chosen by the
 * promotion flag and the stock as a whole number. Tapping a row opens the goods detail screen.
 * Rows are recycled through a holder in the view's tag, so every field and the click listener are
 * set again on each bind. Callers can append goods or replace the list, which refreshes the view.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.AsyncImageLoader;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.SomeUtils;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class GoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> goodsList;// 数据源
	@SuppressWarnings("unused")
	private AsyncImageLoader mImageAsynLoader;// 多线程下载数据
	private FinalBitmap fb;

	public GoodsListAdapter() {
	}

	public GoodsListAdapter(Context mContext, List<Map<String, String>> data,
			Handler mHandler) {
		this.context = mContext;
		this.goodsList = data;
		mImageAsynLoader = new AsyncImageLoader(mHandler);
		// One FinalBitmap per adapter, showing the default shop logo while an image loads.
		fb = FinalBitmap.create(mContext);
		fb.configLoadingImage(R.drawable.shop_logo_default);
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

	public void addMoreData(List<Map<String, String>> moreStatus) {
		goodsList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		goodsList = moreStatus;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.goods_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.goods_photo);
			holder.goodsName = (TextView) view.findViewById(R.id.goods_name);
			holder.price = (TextView) view.findViewById(R.id.goods_price);
			holder.goodsStock = (TextView) view.findViewById(R.id.goods_stock);

			view.setTag(holder);

		} else {
			holder = (GoodsListAdapter.ViewHolder) view.getTag();
		}
		fb.display(holder.image, Encoder.encode(goodsList.get(position).get(
				"GoodsSmallPhotoUrl")));
		holder.goodsName.setText(goodsList.get(position).get("GoodsName"));
		holder.goodsName.setTag(goodsList.get(position).get("GoodsID"));

		// A flag of "1" shows StandardPrice and "0" shows MobilePrice. Any other value, or none,
		// leaves the price text as it was, which on a recycled row is the previous row's price.
		if ("1".equals(goodsList.get(position).get("IsPromotionGoods"))) {
			holder.price.setText(SomeUtils.getFloat(goodsList.get(position)
					.get("StandardPrice")));
		} else if ("0".equals(goodsList.get(position).get("IsPromotionGoods"))) {
			holder.price.setText(SomeUtils.getFloat(goodsList.get(position)
					.get("MobilePrice")));
		}

		String stockStr = goodsList.get(position).get("StockAmount");
		// Keeps the part before the first dot, so "12.00" shows "12". A value with no dot gives
		// indexOf -1 and substring throws, so StockAmount must contain a dot.
		holder.goodsStock.setText(stockStr.substring(0,stockStr.indexOf(".")));// 去掉小数点后面的数

		// A new listener replaces the recycled row's old one, so a tap always uses this row's
		// position to pick GoodsID and ShopID for the detail screen.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GoodsID", goodsList.get(position)
						.get("GoodsID"));
				intent.putExtra("ShopID", goodsList.get(position)
						.get("ShopID"));
				context.startActivity(intent);

			}
		});

		return view;
	}

	private class ViewHolder {

		ImageView image;// 商品图片
		TextView goodsName;// 商品名称
		TextView price;// 商品价格
		TextView goodsStock;// 商品库存

	}
}
