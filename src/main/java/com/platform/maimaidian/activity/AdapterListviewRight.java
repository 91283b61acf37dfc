/*
 * Adapts a list of Category nodes to rows that show each node's label. Rows are inflated from
 * adapter_right_item once and then reused through convertView. The adapter reads the list itself,
 * not a copy, so changes to it show after notifyDataSetChanged.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.platform.maimaidian.utils.Category;

import java.util.List;

/**
 * Adapter for the third-level Category list: one label per row.
 */
public class AdapterListviewRight extends BaseAdapter {
	private Context context;
	private List<Category> data;

	public AdapterListviewRight(Context context, List<Category> data) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against parent without attaching keeps the row's layout params. A recycled
		// view only has its text replaced.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_right_item, parent, false);
		TextView textView = (TextView) convertView.findViewById(R.id.textview_title);
		textView.setText(data.get(position).getLabel());
		return convertView;
	}

}
