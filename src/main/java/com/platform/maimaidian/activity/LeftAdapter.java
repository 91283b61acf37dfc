/*
 * Adapter that shows Category labels with one row highlighted in gray. Each getView call inflates
 * a new row view. While no row is selected, row 0 is the gray one.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.platform.maimaidian.utils.Category;

import java.util.List;

public class LeftAdapter extends BaseAdapter {
	/**
	 * -1 means no row is selected.
	 */
	private int selectItem = -1;
	private Context context;
	private List<Category> data;
	private int position;


	public LeftAdapter (Context context,List<Category> data,int position){
		this.data = data;
		this.context = context;
		this.position = position;
	}
	
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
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
		return position;
	}
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_left_adapter, parent, false);
		TextView textView = (TextView) itemView.findViewById(R.id.textview_left);
		 /*将第一项背景改为灰色; it stays gray while no row is selected*/  
	    if(position == 0)       
			itemView.setBackgroundResource(R.color.gray);
		// Example: with selectItem -1, row 0 is gray and the rest white. With selectItem 2, row 2
		// is gray, and row 0 is turned white again by the else-if.
		if (position == selectItem) {
			itemView.setBackgroundResource(R.color.gray);
		} else if (position != 0 || selectItem != -1) {
			itemView.setBackgroundResource(R.color.white);
		}
		textView.setText(data.get(position).getLabel());
		return itemView;
	}

}
