/*
 * Shows a list of members, each held as a string map, as rows that give the name and phone number.
 * Each row has an edit icon that opens MemberEditActivity and a verify button that opens
 * Verification_Member, and both pass the row's Mobile and MemberName. The type given to the
 * constructor decides whether the verify button is visible. addMoreData and ResetData change the
 * backing list and call notifyDataSetChanged, so the list view asks again for its count and rows.
 */
package com.platform.maimaidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.activity.MemberEditActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.activity.Verification_Member;

import java.util.List;
import java.util.Map;

/**
 * 我的会员界面下——已付款，未付款通用列表适配器
 */
public class ShowMemberAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> memberList;
	/**
	 * Only 1 shows the verify button; 2 and every other value hide it.
	 */
	private int type;

	/**
	 * Leaves memberList null, so getCount and getView need the three-argument constructor (or
	 * ResetData) to be called first.
	 */
	public ShowMemberAdapter() {
	}

	public ShowMemberAdapter(Context context,
			List<Map<String, String>> memberList, int type) {
		super();
		this.context = context;
		this.memberList = memberList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// The row count follows the backing list directly, so memberList must not be null here.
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
		// Appends into the same list object the caller handed in, so the caller's list grows too.
		memberList.addAll(moreStatus);
		notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		// Swaps the reference rather than copying, so later addMoreData calls append to this new
		// list.
		memberList = moreStatus;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Every call inflates a new row and ignores convertView, so no row state is carried over
		// from a recycled view.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.my_member_nopass_item, null);
		holder = new ViewHolder();
		holder.mmn_name = (TextView) convertView.findViewById(R.id.sma_name);
		holder.mmn_tel = (TextView) convertView.findViewById(R.id.mmn_tel);
		holder.mmn_update = (ImageView) convertView
				.findViewById(R.id.sma_update);
		holder.toverify = (Button) convertView.findViewById(R.id.toverify);
		convertView.setTag(holder);
		holder.mmn_name.setText(memberList.get(position).get("MemberName"));
		holder.mmn_tel.setText(memberList.get(position).get("Mobile"));

		// The listener captures position and reads memberList at click time, so after ResetData a
		// click reads whatever entry is now at that index.
		holder.mmn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so the adapter must be built with an Activity
				// context or the click throws ClassCastException.
				Intent intent = new Intent(context, MemberEditActivity.class);
				intent.putExtra("Mobile", memberList.get(position).get(
						"Mobile"));
				intent.putExtra("MemberName", memberList.get(position).get(
						"MemberName"));
				((Activity) context).startActivity(intent);
			}
		});
		holder.toverify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						Verification_Member.class);
				intent.putExtra("Mobile", memberList.get(position).get(
						"Mobile"));
				intent.putExtra("MemberName", memberList.get(position).get(
						"MemberName"));
				((Activity) context).startActivity(intent);
			}
		});
		// Example: type 1 gives VISIBLE; type 2 or 0 gives GONE.
		if (type == 1) {// 未付款
			holder.toverify.setVisibility(View.VISIBLE);
		} else if (type == 2) {// 已付款
			holder.toverify.setVisibility(View.GONE);
		} else {// 全部
			holder.toverify.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView mmn_name;
		TextView mmn_tel;
		ImageView mmn_update;
		Button toverify;
	}
}
