/*
 * Lists delivery addresses, one row per map, showing the receiver's name, the phone, and the
 * address joined with its detail. The edit icon on each row opens MyAddressEditActivity with every
 * field of that address as extras and waits for a result with request code 0, so the context
 * passed in must be an Activity. addMoreData grows the held list in place and ResetData replaces
 * it; both then redraw the list.
 */
package com.platform.maimaidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.activity.MyAddressEditActivity;
import com.platform.maimaidian.activity.R;

import java.util.List;
import java.util.Map;

public class MyAddressListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> addressList;
	public MyAddressListAdapter() {
	}
	public MyAddressListAdapter(Context context, List<Map<String, String>> addressList) {
		super();
		this.context = context;
		this.addressList = addressList;
	}
	@Override
	public int getCount() {
		int count = 0;
		if(addressList.size()>0){
			count = addressList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, String>> getAddressList() {
		return addressList;
	}

	/**
	 * Replaces the list without notifyDataSetChanged, so the rows change only when the list is
	 * next drawn.
	 */
	public void setAddressList(List<Map<String, String>> addressList) {
		this.addressList = addressList;
	}
	
	/**
	 * Adds to the held list object itself, so the list the caller passed in grows as well.
	 */
	public void addMoreData(List<Map<String, String>> moreStatus){
		addressList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}
	
	public void ResetData(List<Map<String, String>> moreStatus){
		addressList = moreStatus;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.my_address_manage_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.phone = (TextView) convertView.findViewById(R.id.txt_phone);
			holder.address = (TextView) convertView.findViewById(R.id.txt_address);
			holder.edit = (ImageView) convertView.findViewById(R.id.img_edit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(addressList.get(position).get("ReceivingName"));
		// The name view carries the address ID as its tag.
		holder.name.setTag(addressList.get(position).get("ID"));
		holder.phone.setText(addressList.get(position).get("ReceivingTel"));
		// Address and DetailAddress are joined with no separator between them.
		holder.address.setText(addressList.get(position).get("Address") +
				addressList.get(position).get("DetailAddress"));
		// A new listener is set on each bind so that a tap reads the fields at this row's
		// position.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes every field the edit screen needs, region IDs included; the cast below
				// requires an Activity context, and the result returns to that Activity's
				// onActivityResult with request code 0.
				Intent intent = new Intent(context, MyAddressEditActivity.class);
				intent.putExtra("ReceivingName", addressList.get(position).get("ReceivingName"));
				intent.putExtra("ID", addressList.get(position).get("ID"));
				intent.putExtra("ReceivingTel", addressList.get(position).get("ReceivingTel"));
				intent.putExtra("Address", addressList.get(position).get("Address"));
				intent.putExtra("DetailAddress", addressList.get(position).get("DetailAddress"));
				intent.putExtra("ProvinceID", addressList.get(position).get("ProvinceID"));
				intent.putExtra("CityID", addressList.get(position).get("CityID"));
				intent.putExtra("CountyID", addressList.get(position).get("CountyID"));
				intent.putExtra("IsDefault", addressList.get(position).get("IsDefault"));
				intent.putExtra("Road", addressList.get(position).get("Road"));
				((Activity)context).startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}
	/**
	 * Caches a row's views and is stored as the row view's tag so recycled rows reuse it.
	 */
	private class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		ImageView edit;
	}
}
