/*
 * Shows saved search terms, each row with the term and a delete button. Tapping a term hands its
 * position and text to the selection listener. Tapping delete removes the term through
 * SearchHistoryDao, tells the delete listener, then refreshes. Rows are recycled through a holder
 * kept in the view's tag.
 */
package com.platform.maimaidian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.dao.SearchHistoryDao;

import java.util.ArrayList;

public class MainTabSearchHistoryAdapter extends BaseAdapter {

	public ArrayList<String> data = null;
	private Activity context;
	private OnDelete mListener;
	private OnSelectedTxt selectedListener;

	public MainTabSearchHistoryAdapter(Activity cxt, ArrayList<String> ls) {
		data = ls;
		context = cxt;
	}

	public void setOnDelete(OnDelete listener) {
		mListener = listener;
	}

	/**
	 * Clears and refills the held list in place without refreshing, so callers must call
	 * notifyDataSetChanged. Passing the held list itself empties it, as the clear runs before the
	 * copy.
	 */
	public void reSetData(ArrayList<String> newData) {
		data.clear();
		data.addAll(newData);
	}

	public void setOnSelected(OnSelectedTxt l) {
		selectedListener = l;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder h = null;

		if (convertView == null) {

			h = new Holder();

			LayoutInflater li = context.getLayoutInflater();

			convertView = li.inflate(
					R.layout.main_tab_search_history_listview_item, null);
			h.txtHistory = (TextView) convertView
					.findViewById(R.id.history_txt);
			h.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);

			convertView.setTag(h);

		} else {
			h = (Holder) convertView.getTag();
		}

		h.txtHistory.setText(data.get(position));

		h.txtHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedListener != null) {
					selectedListener.onSelected(position, data.get(position));
				}
			}
		});

		h.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's own list is left unchanged here. The row goes away only if the
				// afterDelete listener removes it from data, which it can do since it runs before
				// the refresh below.
				new SearchHistoryDao(context).delete(data.get(position));
				if (mListener != null) {
					mListener.afterDelete(position, data.get(position));
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public interface OnSelectedTxt {
		public void onSelected(int p, String content);
	}

	public interface OnDelete {
		public void afterDelete(int p, String content);
	}

	private class Holder {
		TextView txtHistory;
		Button btnDelete;
	}
}
