/*
 * Shows the goods lines of one order, loading each small photo through FinalBitmap and filling in
 * the name, the amount and a ¥-prefixed total. Tapping the photo opens GoodsDetailActivity for the
 * shop whose ID is the tag of the shop TextView passed in. When OrderDetailActivity.orderStatus is
 * "06", each row shows a comment button. A row that already has RatingContent shows the comment
 * and any reply with the button inert. Other rows restore the button's look and open
 * CustomCommentActivity for a result, reading the row's values back from tags on the holder's
 * views.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.CustomCommentActivity;
import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.OrderDetailActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.Encoder;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class OrderDetailAdapter extends BaseAdapter {

	/**
	 * Must be an OrderDetailActivity: the constructor casts to it, and the comment flow uses its
	 * startActivityForResult and REQUEST_CODE.
	 */
	private OrderDetailActivity context;
	private List<Map<String, String>> orderList;
	private FinalBitmap fb;
	/**
	 * Shop view from the activity: its tag is read as ShopID and its text as DepartmentName, so
	 * the tag must be set before any tap.
	 */
	TextView txtShop;
	String orderID;
	public OrderDetailAdapter() {
	}

	public OrderDetailAdapter(Context context,
			List<Map<String, String>> orderList,TextView txtShop,String orderID) {
		super();
		this.context = (OrderDetailActivity) context;
		this.orderList = orderList;
		this.txtShop = txtShop;
		this.orderID = orderID;
		// One FinalBitmap per adapter, built from the given context, loads every row image.
		this.fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (orderList.size() > 0) {
			count = orderList.size();
		}
		return count;
	}

	public List<Map<String, String>> getOrderList() {
		return orderList;
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addMoreData(List<Map<String, String>> moreStatus) {
		orderList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		orderList = moreStatus;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.order_detail_list_item,
					null);
			holder = new ViewHolder();

			holder.productImage = (ImageView) convertView
					.findViewById(R.id.img_good_image);
			holder.productName = (TextView) convertView
					.findViewById(R.id.txt_good_name);
			holder.productAmount = (TextView) convertView
					.findViewById(R.id.txt_good_amount);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.txt_good_money);
			holder.btnComment = (Button) convertView
					.findViewById(R.id.btn_comment);
			holder.line = convertView.findViewById(R.id.line);
			holder.llComment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.txtComment = (TextView) convertView
					.findViewById(R.id.txt_my_comment);
			holder.txtReply = (TextView) convertView
					.findViewById(R.id.txt_server_reply);
			holder.rlReply = (RelativeLayout) convertView
					.findViewById(R.id.rl_reply);
			// Saves the button's original background and text colors before any bind can clear
			// them, so that a reused row can restore them.
			holder.commentBackground = holder.btnComment.getBackground();
			holder.commentTextColors = holder.btnComment.getTextColors();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String url = orderList.get(position).get("GoodsSmallPhotoUrl");
		final String goodsName = orderList.get(position).get("GoodsName");
		final String goodsID = orderList.get(position).get("GoodsID");
		String buyAmount = orderList.get(position).get("BuyAmount");
		String unit = orderList.get(position).get("Unit");
		String totalPrice = orderList.get(position).get("TotalPrice");
		String comment = orderList.get(position).get("RatingContent");
		String reply = orderList.get(position).get("Reply");
		// The URL is encoded for loading, while the raw URL stays as the tag and is later sent as
		// GoodsUrl.
		fb.display(holder.productImage, Encoder.encode(url));
		holder.productImage.setTag(url);
		holder.productName.setText(goodsName);
		holder.productName.setTag(goodsID);
		holder.productAmount.setText(buyAmount);
		// Shown with a ¥ prefix, while the tag keeps the plain TotalPrice that is sent as
		// GoodsPrice.
		holder.productPrice.setText("¥" + totalPrice);
		holder.productPrice.setTag(totalPrice);
		// Kept in a holder field, not a tag, and read back when the comment button is tapped.
		holder.OrdersDetailsID = orderList.get(position).get("OrdersDetailsID");

		holder.productImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("ShopID", txtShop.getTag().toString());
				intent.putExtra("GoodsID", goodsID);
				context.startActivity(intent);
			}
		});

		// The comment UI appears only for status "06", and this equals call needs orderStatus to
		// be non-null.
		if (OrderDetailActivity.orderStatus.equals("06")) {
			holder.btnComment.setVisibility(View.VISIBLE);
			// A comment counts as present only if it is non-null, non-empty and not the literal
			// text "null"; for example, RatingContent "null" goes to the comment-button branch.
			if (comment != null && !comment.equals("")
					&& !comment.equals("null")) {

				// With its background removed and clicks off, the button becomes a grey "已评论！"
				// label.
				holder.btnComment.setBackgroundDrawable(null);
				holder.btnComment.setClickable(false);
				holder.btnComment.setText("已评论！");
				holder.btnComment.setTextColor(context.getResources().getColor(
						R.color.dark_grey));
				holder.line.setVisibility(View.VISIBLE);
				holder.llComment.setVisibility(View.VISIBLE);
				holder.txtComment.setText(comment);
				// The reply box shows only when there is a real reply and is hidden otherwise,
				// since a reused row may still show an older reply.
				if (reply != null && !reply.equals("")
						&& !reply.equals("null")) {
					holder.rlReply.setVisibility(View.VISIBLE);
					holder.txtReply.setText(reply);
				} else {
					holder.rlReply.setVisibility(View.GONE);
				}
			} else {
				// A recycled row of a commented line gets its comment button back.
				holder.btnComment.setBackgroundDrawable(holder.commentBackground);
				holder.btnComment.setText("评论");
				holder.btnComment.setTextColor(holder.commentTextColors);
				holder.line.setVisibility(View.GONE);
				holder.llComment.setVisibility(View.GONE);

				// The holder is set as the tag so that the listener reads the values this row
				// holds when it is tapped.
				holder.btnComment.setTag(holder);
				// setOnClickListener also makes the view clickable again, which undoes
				// setClickable(false) from an earlier bind of this view.
				holder.btnComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every goods value comes from the holder's view tags and fields, all set
						// earlier in this bind.
						ViewHolder tag = (ViewHolder) v.getTag();
						Intent intent = new Intent(context,
								CustomCommentActivity.class);
						intent.putExtra("OrderID", orderID);
						intent.putExtra("ShopID", txtShop.getTag().toString());
						intent.putExtra("DepartmentName", txtShop.getText().toString());
						intent.putExtra("GoodsID", tag.productName.
								getTag().toString());
						intent.putExtra("GoodsName", tag.productName
								.getText().toString());
						intent.putExtra("GoodsUrl", tag.productImage.getTag().toString());
						intent.putExtra("GoodsPrice", tag.productPrice.getTag().toString());
						intent.putExtra("OrdersDetailsID", tag.OrdersDetailsID);
						// REQUEST_CODE returns the result to
						// OrderDetailActivity.onActivityResult.
						context.startActivityForResult(intent, context.REQUEST_CODE);
					}
				});
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView productImage;
		TextView productName;
		TextView productAmount;
		TextView productPrice;
		Button btnComment;
		View line;
		LinearLayout llComment;
		TextView txtComment;
		TextView txtReply;
		RelativeLayout rlReply;
		String OrdersDetailsID;
		Drawable commentBackground;// 评论按钮原背景
		ColorStateList commentTextColors;// 评论按钮原字色
	}
}
