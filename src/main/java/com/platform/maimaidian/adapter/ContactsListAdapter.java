/*
 * Shows contacts as rows of name and phone number, each row freshly inflated and filled from a map
 * in the held list. Callers can append further contacts or replace the list, and each change
 * refreshes the view.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

import java.util.List;
import java.util.Map;

public class ContactsListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> contactsList;

	public ContactsListAdapter() {
	}

	public ContactsListAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.contactsList = data;
	}

	@Override
	public int getCount() {
		int count = 0;

		if (contactsList.size() > 0) {
			count = contactsList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * addAll goes into the list given at construction, or the last one passed to ResetData, so the
	 * caller's list grows as well.
	 */
	public void addMoreData(List<Map<String, String>> moreStatus) {
		contactsList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		contactsList = moreStatus;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;

		// a fresh row is inflated every time; recycled views are not reused
		convertview = LayoutInflater.from(context).inflate(
				R.layout.contacts_list_item, null);
		// The holder is rebuilt for every row, since the view is new each time, and is attached as
		// the view's tag.
		holder = new ViewHolder();

		holder.contactName = (TextView) convertview
				.findViewById(R.id.txt_name);
		holder.contactPhone = (TextView) convertview
				.findViewById(R.id.txt_phone);

		convertview.setTag(holder);

		// Each row reads the "name" and "phoneNumber" keys of the map at its position.
		holder.contactName.setText(contactsList.get(position).get("name"));
		holder.contactPhone.setText(contactsList.get(position).get(
				"phoneNumber"));

		return convertview;
	}

	public class ViewHolder {
		public TextView contactName;
		public TextView contactPhone;
	}

}
