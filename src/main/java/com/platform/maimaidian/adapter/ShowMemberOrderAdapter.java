/*
 * Fills a member list with rows that show the name, phone, order count and two money totals, each
 * read from one string map per row. Recycled rows are reused: a ViewHolder stored as the view's
 * tag keeps the looked-up child views. Each bind sets every field again and attaches a new click
 * listener to the edit icon, which opens MemberEditActivity with five values from that row's map.
 * addMoreData appends to the backing list and ResetData replaces it, and both call
 * notifyDataSetChanged. The constructor builds an AsyncImageLoader from the Handler passed in.
 */
package com.platform.maimaidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.activity.MemberEditActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.AsyncImageLoader;
import com.platform.maimaidian.utils.SomeUtils;

import java.util.List;
import java.util.Map;

/**
 * 维护我的会员界面下，通用列表适配器
 */
public class ShowMemberOrderAdapter extends BaseAdapter {

	private static int selectIndex = -1;
	private Context context;
	private AsyncImageLoader mImageAsynLoader;
	private List<Map<String, String>> memberList;

	public ShowMemberOrderAdapter() {
	}

	public ShowMemberOrderAdapter(Context context,
			List<Map<String, String>> memberList, Handler mHandler) {
		super();
		this.context = context;
		this.memberList = memberList;
		// The loader is built around the caller's Handler.
		this.mImageAsynLoader = new AsyncImageLoader(mHandler);
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, String>> getMemberList() {
		return memberList;
	}

	public void addMoreData(List<Map<String, String>> moreStatus) {
		memberList.addAll(moreStatus);
		notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		// Replaces the reference rather than copying, so later appends go into this new list.
		memberList = moreStatus;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only the first call for a slot inflates and looks up views. Later calls reuse the
		// recycled view and its holder, so every field below must be set again on each bind to
		// avoid showing an older row's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_member_show_item, null);
			holder = new ViewHolder();
			holder.msi_name = (TextView) convertView
					.findViewById(R.id.msi_name);
			holder.msi_tel = (TextView) convertView.findViewById(R.id.msi_tel);
			holder.msi_ordercont = (TextView) convertView
					.findViewById(R.id.msi_ordercont);
			holder.msi_orderpic = (TextView) convertView
					.findViewById(R.id.msi_orderpic);
			holder.msi_memberpic = (TextView) convertView
					.findViewById(R.id.msi_memberpic);
			holder.msi_update = (ImageView) convertView
					.findViewById(R.id.msi_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The null test comes first so equals is never called on null, and both a missing and an
		// empty name show the placeholder text.
		if (memberList.get(position).get("MemberName") == null
				|| memberList.get(position).get("MemberName").equals("")) {
			holder.msi_name.setText("未备注");
		} else {
			holder.msi_name.setText(memberList.get(position).get("MemberName"));
		}
		holder.msi_tel.setText(memberList.get(position).get("Mobile"));
		holder.msi_ordercont.setText(memberList.get(position)
				.get("OrderNumber"));
		// Both money values go through SomeUtils.getFloat before they are displayed, not as raw
		// map strings.
		holder.msi_orderpic.setText(SomeUtils.getFloat(memberList
				.get(position).get("OrderTotalMoney")));
		holder.msi_memberpic.setText(SomeUtils.getFloat(memberList.get(
				position).get("IncomeTotalMoney")));
		// Setting a new listener on each bind replaces the one left on a recycled view, so the
		// click uses this bind's position.
		holder.msi_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MemberEditActivity.class);
				intent.putExtra("Mobile", memberList.get(position).get(
						"Mobile"));
				intent.putExtra("MemberName", memberList.get(position).get(
						"MemberName"));
				// The extras carry the raw map strings, not the text formatted by getFloat. The
				// context is cast to Activity when the screen is started.
				intent.putExtra("OrderTotalMoney", memberList.get(
						position).get("OrderTotalMoney"));
				intent.putExtra("IncomeTotalMoney", memberList.get(
						position).get("IncomeTotalMoney"));
				intent.putExtra("OrderNumber", memberList.get(position)
						.get("OrderNumber"));
				((Activity) context).startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView msi_name;
		TextView msi_tel;
		TextView msi_ordercont;
		TextView msi_orderpic;
		TextView msi_memberpic;
		ImageView msi_update;
	}
}
