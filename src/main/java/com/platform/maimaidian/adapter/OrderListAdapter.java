/*
 * Binds order records, each a map of string fields, to the rows of an order list. Each row shows
 * the shop, order number, amount, date and a status label chosen from the OrderStatus code.
 * Tapping a row's info block opens OrderDetailActivity with that row's fields as extras. When a
 * row has goods photo URLs, a nested ImageAdapter fills a Gallery with one image per URL, and
 * tapping an image opens GoodsDetailActivity for that goods ID and the row's shop. addMoreData
 * extends the list and ResetData swaps it, and both refresh the view.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.MyOrdersActivity;
import com.platform.maimaidian.activity.OrderDetailActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.MyTool;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> orderList;
	/**
	 * Each ImageAdapter constructor creates and stores this loader, so it is replaced whenever a
	 * row with photos is bound, and ImageAdapter.getView always uses the latest one.
	 */
	private FinalBitmap fb;

	/**
	 * Shared holder slot that is reassigned on every getView call; the click handlers read the
	 * holder from the view tag instead, so they see the clicked row and not whichever row was
	 * bound last.
	 */
	ViewHolder holder = null;

	public OrderListAdapter() {
		super();
	}

	public OrderListAdapter(Context context, List<Map<String, String>> orderList) {
		super();
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; the result always equals its size, and 0 when it is empty.
		if (orderList.size() > 0) {
			return orderList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends in place, so a list handed in by the caller is changed too, then redraws.
	 */
	public void addMoreData(List<Map<String, String>> moreStatus) {
		orderList.addAll(moreStatus);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without copying, so later addMoreData calls append to this new
	 * list.
	 */
	public void ResetData(List<Map<String, String>> moreStatus) {
		orderList = moreStatus;
		notifyDataSetChanged();
	}

	/**
	 * Scratch values overwritten while binding each row that has photos; each row's arrays go to
	 * that row's new ImageAdapter right after they are set.
	 */
	String[] goodsPhotoUris;
	String[] goodsIDs;
	String shopID = "";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// Inflate and look up child views only for a fresh row; recycled rows reuse the ViewHolder
		// stored as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_orders_list_item, null);
			holder = new ViewHolder();
			holder.rlOrderMsg = (RelativeLayout) convertView
					.findViewById(R.id.rl_order_msg);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.txt_shop_name);
			holder.orderId = (TextView) convertView
					.findViewById(R.id.txt_order_num);// 存储orderID
			holder.orderMoney = (TextView) convertView
					.findViewById(R.id.txt_order_money);
			holder.orderDate = (TextView) convertView
					.findViewById(R.id.txt_order_date);// 存储orderdate
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.txt_order_status);// 存储orderStatus
			holder.orderGallery = (Gallery) convertView
					.findViewById(R.id.my_gallery);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shopName.setText(orderList.get(position).get("ShopName"));// 商家名称
		holder.shopName.setTag(orderList.get(position).get("ShopID"));// 绑定shopid
		holder.orderId.setText(orderList.get(position).get("OrderID"));// 订单号
		// The order number is kept both as text and as tag; the click handler reads the text.
		holder.orderId.setTag(orderList.get(position).get("OrderID"));
		holder.orderMoney.setText("￥"
				+ orderList.get(position).get("ZFMoney"));// 订单金额

		String date = orderList.get(position).get("OrderDate");
		holder.orderDate.setText(date);
		// The trimmed status code is kept on the date view so that the click handler can pass it
		// on from the clicked views alone.
		holder.orderDate.setTag(orderList.get(position).get("OrderStatus")
				.trim());
		// 订单的状态显示
		String statusID = orderList.get(position).get("OrderStatus").trim();
		String PaymentType = orderList.get(position).get("PaymentType");
		// Maps the trimmed code to a label by exact string match: 01 gives the ordered label when
		// PaymentType is 1 and otherwise not shipped, as 02 to 04 do; 012 and 015 share the
		// refund-review label; any unlisted code, such as 10 without its leading zero, gets the
		// unknown-error label.
		if (statusID != null && statusID.equals("01")) {
			if (PaymentType != null && PaymentType.equals("1")) {
				holder.orderStatus.setText("已下单");
			} else {
				holder.orderStatus.setText("未发货");
			}
		} else if (statusID != null && statusID.equals("02")) {
			holder.orderStatus.setText("未发货");
		} else if (statusID != null && statusID.equals("03")) {
			holder.orderStatus.setText("未发货");
		} else if (statusID != null && statusID.equals("04")) {
			holder.orderStatus.setText("未发货");
		} else if (statusID != null && statusID.equals("05")) {
			holder.orderStatus.setText("已发货");
		} else if (statusID != null && statusID.equals("06")) {
			holder.orderStatus.setText("已完成");
		} else if (statusID != null && statusID.equals("07")) {
			holder.orderStatus.setText("已取消");
		} else if (statusID != null && statusID.equals("08")) {
			holder.orderStatus.setText("已收货");
		} else if (statusID != null && statusID.equals("09")) {
			holder.orderStatus.setText("退货中");
		} else if (statusID != null && statusID.equals("010")) {
			holder.orderStatus.setText("退货完成");
		} else if (statusID != null && statusID.equals("011")) {
			holder.orderStatus.setText("已退货");
		} else if (statusID != null
				&& (statusID.equals("012") || statusID.equals("015"))) {
			holder.orderStatus.setText("退款审核中");
		} else if (statusID != null && statusID.equals("013")) {
			holder.orderStatus.setText("退款完成");
		} else if (statusID != null && statusID.equals("014")) {
			holder.orderStatus.setText("已拒签");
		} else {
			holder.orderStatus.setText("未知错误");
		}
		// The holder goes on the clickable layout so that onClick can reach this row's views
		// through v.
		holder.rlOrderMsg.setTag(holder);
		holder.rlOrderMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the static type field of MyOrdersActivity to 0 before the detail screen
				// opens.
				MyOrdersActivity.type = 0;
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("ShopID", viewHolder.shopName.getTag()
						.toString());
				intent.putExtra("ShopName", viewHolder.shopName.getText()
						.toString());
				intent.putExtra("OrderID", viewHolder.orderId.getText()
						.toString());
				intent.putExtra("OrderDate", viewHolder.orderDate.getText()
						.toString());
				intent.putExtra("OrderStatus", viewHolder.orderDate.getTag()
						.toString().trim());
				// A later putExtra with the same key wins, so this list value replaces the
				// ShopName taken from the text view above; position is captured at bind time, so
				// after ResetData this reads the new list at that index.
				intent.putExtra("ShopName", orderList.get(position).get(
						"ShopName"));
				intent.putExtra("ZFMoney", orderList.get(position)
						.get("ZFMoney"));
				intent.putExtra("PaymentType", orderList.get(position).get(
						"PaymentType"));
				intent.putExtra("DispatchingType", orderList.get(position).get(
						"DispatchingType"));
				context.startActivity(intent);
			}
		});
		String goodsPhotoUrls = orderList.get(position).get(
				"GoodsSmallPhotoUrls");
		String goodsIDList = orderList.get(position).get("GoodsIDList");
		shopID = orderList.get(position).get("ShopID");
		// Null, empty and the literal string null all count as no photos; the divider and gallery
		// are then hidden so that a recycled row does not keep the previous order's images.
		if (goodsPhotoUrls != null && !goodsPhotoUrls.equals("")
				&& !goodsPhotoUrls.equals("null")) {
			goodsPhotoUris = null;
			goodsIDs = null;
			holder.line.setVisibility(View.VISIBLE);
			holder.orderGallery.setVisibility(View.VISIBLE);
			goodsPhotoUris = MyTool.stringToStringArray(goodsPhotoUrls);
			// goodsIDs must line up with goodsPhotoUris by index, since ImageAdapter reads mIDs at
			// each image position; a shorter ID array throws when that image is drawn.
			goodsIDs = MyTool.stringToStringArray(goodsIDList);
			holder.orderGallery.setAdapter(new ImageAdapter(context,
					goodsPhotoUris, goodsIDs, shopID));
			// Starts the gallery at the middle image: with 5 URLs it selects index 2, and with 4
			// URLs it also selects index 2.
			holder.orderGallery.setSelection(goodsPhotoUris.length / 2);
		} else {
			holder.line.setVisibility(View.GONE);
			holder.orderGallery.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView shopName;// 存储shopid和shopname
		TextView orderId;
		TextView orderMoney;
		TextView orderDate;
		TextView orderStatus;
		Gallery orderGallery;
		RelativeLayout rlOrderMsg;
		View line;
	}

	/**
	 * Gallery adapter for one order's goods images, holding the URL array, the ID array and the
	 * shop ID it was built with.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mUrls;
		private String[] mIDs;
		private String mShopID;

		public ImageAdapter(Context c, String[] urls, String[] IDs,
				String shopID) {
			mContext = c;
			mUrls = urls;
			mIDs = IDs;
			fb = FinalBitmap.create(c);
			mShopID = shopID;
		}

		// ---returns the number of images---
		public int getCount() {
			return mUrls.length;
		}

		// ---returns the ID of an item---
		public Object getItem(int position) {
			// Returns the index itself, not the URL.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// ---returns an ImageView view---
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView on every call, ignoring convertView, and FinalBitmap loads
			// the encoded URL into it asynchronously.
			ImageView imageView = new ImageView(mContext);
			fb.display(imageView, Encoder.encode(mUrls[position]));
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			imageView.setTag(mIDs[position]);// 保存当前商品的ID
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String goodsID = null;
					// A null tag leaves goodsID null, and it is still put as the GoodsID extra.
					if (v.getTag() != null) {
						goodsID = v.getTag().toString();
					}
					String shopID = mShopID;
					// Uses the outer adapter's context rather than mContext; when built from
					// getView, both are the same context.
					Intent intent = new Intent(context,
							GoodsDetailActivity.class);
					intent.putExtra("ShopID", shopID);
					intent.putExtra("GoodsID", goodsID);
					context.startActivity(intent);
				}
			});
			return imageView;
		}
	}
}
