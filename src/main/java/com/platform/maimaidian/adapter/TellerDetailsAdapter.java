/*
 * Shows transfer applications as rows, each a string map, with its ApplyTransferDate and
 * ApplyTransferMoney text. Recycled rows are reused through a ViewHolder stored as the view's tag.
 * addMoreData appends to the backing list and ResetData replaces it, and both call
 * notifyDataSetChanged. The constructor also builds an AsyncImageLoader from the Handler passed
 * in.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.AsyncImageLoader;

import java.util.List;
import java.util.Map;

public class TellerDetailsAdapter extends BaseAdapter {

	private static int selectIndex = -1;
	private Context context;
	private AsyncImageLoader mImageAsynLoader;
	/**
	 * Package-private, so other code in this package can reach the list directly.
	 */
	List<Map<String, String>> details;

	public TellerDetailsAdapter() {
	}

	public TellerDetailsAdapter(Context context,
			List<Map<String, String>> details, Handler mHandler) {
		super();
		this.context = context;
		this.details = details;
		this.mImageAsynLoader = new AsyncImageLoader(mHandler);
	}


	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public List<Map<String, String>> getDetails() {
		return details;
	}

	public void addMoreData(List<Map<String, String>> moreStatus) {
		// Appends into the caller's own list object.
		details.addAll(moreStatus);
		notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		details = moreStatus;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView is inflated. A recycled view returns its cached holder, and both
		// texts are set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_teller_details_item, null);
			holder = new ViewHolder();
			holder.tdi_date = (TextView) convertView
					.findViewById(R.id.tdi_date);
			holder.tdi_pic = (TextView) convertView.findViewById(R.id.tdi_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are overwritten on every bind, so a recycled row never keeps another
		// position's date or amount.
		holder.tdi_date.setText(details.get(position).get("ApplyTransferDate"));
		holder.tdi_pic.setText(details.get(position).get("ApplyTransferMoney"));

		return convertView;
	}

	public class ViewHolder {
		TextView tdi_date;
		TextView tdi_pic;
	}
}
