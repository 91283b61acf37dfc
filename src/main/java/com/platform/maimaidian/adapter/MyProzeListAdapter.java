/*
 * Lists prize records, each row showing the RecordDate and PrizeName of one map using the
 * my_teller_details_item layout. addMoreData appends to the held list in place and ResetData swaps
 * the list; both redraw. setPrizeList swaps the list without redrawing.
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

public class MyProzeListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> PrizeList;
	public MyProzeListAdapter() {
	}
	public MyProzeListAdapter(Context context, List<Map<String, String>> PrizeList) {
		super();
		this.context = context;
		this.PrizeList = PrizeList;
	}
	@Override
	public int getCount() {
		int count = 0;
		if(PrizeList.size()>0){
			count = PrizeList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return PrizeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, String>> getPrizeList() {
		return PrizeList;
	}

	/**
	 * Unlike ResetData, this does not call notifyDataSetChanged.
	 */
	public void setPrizeList(List<Map<String, String>> PrizeList) {
		this.PrizeList = PrizeList;
	}
	
	/**
	 * Changes the list object the caller passed in.
	 */
	public void addMoreData(List<Map<String, String>> moreStatus){
		PrizeList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}
	
	public void ResetData(List<Map<String, String>> moreStatus){
		PrizeList = moreStatus;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once for each inflated row and kept in the holder tag; recycled rows
		// reuse them and only their texts are reset.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.my_teller_details_item, null);
			holder = new ViewHolder();

			holder.PrizeDate = (TextView) convertView.findViewById(R.id.tdi_date);
			holder.PrizeName = (TextView) convertView.findViewById(R.id.prizename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.PrizeDate.setText(PrizeList.get(position).get("RecordDate"));
		holder.PrizeName.setText(PrizeList.get(position).get("PrizeName"));
		return convertView;
	}
	private class ViewHolder {
		TextView PrizeDate;
		TextView PrizeName;
	}
}
