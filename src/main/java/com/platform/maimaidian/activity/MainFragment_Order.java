/*
 * Shows an order list tab with pull-to-refresh and load-more paging. A short worker thread posts
 * ORDER_LIST or ORDER_LIST_LIST_EXTRA to tabOrderHandler, and orderListBool decides which one. The
 * handler reads the shared orderList field and either rebuilds the adapter or appends to it. It
 * then sets orderList back to null so each batch is used once. Pull-to-refresh and scrolling to
 * the end both drive this handler, and a 15-row page size decides whether the "more" footer stays.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.platform.maimaidian.adapter.OrderListAdapter;
import com.platform.maimaidian.view.RefreshableView;

import java.util.List;
import java.util.Map;

public class MainFragment_Order extends MyFragment{
	private View view;
	private ListView orderListLV;
	private View orderListMoreView;
	
	private OrderListAdapter orderListAdapter;
	
	private RefreshableView refreshableViewOL;
	
	/**
	 * Reset to 1 on pull-to-refresh and incremented each time the list is scrolled to its end.
	 */
	private int orderListPageIndex = 1;
	
	private boolean orderListBool = true;
	
	
	private final int ORDER_LIST = 0;
	private final int ORDER_LIST_LIST_EXTRA = 1;
	List<Map<String, String>> orderList =  null;
	
	/**
	 * Set by the refresh listener so that only a refresh-triggered ORDER_LIST message calls
	 * finishRefreshing; the handler clears it afterwards.
	 */
	private boolean isRefleshEndOL = false;
	public MainFragment_Order(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_tab_order, null);
		initInfor();
		initEvent();
		return view;
	}
	private void initInfor(){
		orderListLV = (ListView) view.findViewById(R.id.order_list_lv);
		orderListMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.moreitemsview, null);
		refreshableViewOL = (RefreshableView) view
				.findViewById(R.id.refreshable_order_lv);
		loadListOL();
	}
	private void initEvent(){
		orderListLV.setOnScrollListener(onScrollListenerOL);
		refreshableViewOL
				.setOnRefreshListener(
						new RefreshableView.PullToRefreshListener() {
							@Override
							public void onRefresh() {
								Message msg = tabOrderHandler
										.obtainMessage();
								msg.what = ORDER_LIST;
								isRefleshEndOL = true;
								// Posts ORDER_LIST straight from the listener without the worker
								// thread, so a refresh always rebuilds the list rather than
								// appending to it.
								orderListPageIndex = 1;
								tabOrderHandler
										.sendMessage(msg);
							}
						}, 0);
		orderListLV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> arg0,
							View arg1, int arg2,
							long arg3) {
						View myview = arg1
								.findViewById(R.id.order_id);
						Intent intent = new Intent(
								getActivity(),
								OrderDetailActivity.class);
						// Rows without an order_id view open nothing; otherwise that view's tag
						// becomes the "ol_order_id" extra.
						if (myview != null) {
							intent.putExtra(
									"ol_order_id",
									myview.getTag()
											.toString());
							startActivity(intent);
						}
					}
				});
	}
	
	/**
	 * Constructed with no looper argument, so messages run on the looper of the thread that
	 * creates the fragment; orderList is read and cleared only here.
	 */
	private Handler tabOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case ORDER_LIST:
				if (null != orderList
						&& orderList.size() > 0) {
					// The old adapter is detached so the footer is added or removed while none is
					// attached, and the new adapter is set last.
					orderListLV.setAdapter(null);
					orderListAdapter = new OrderListAdapter(
							getActivity(), orderList);
					// A first page of 15 or more rows keeps one "more" footer: 20 rows add it, and
					// the footer count check prevents a second copy. A page of 8 rows removes it.
					if (orderList.size() >= 15) {
						if (orderListLV
								.getFooterViewsCount() == 0) {
							orderListLV
									.addFooterView(orderListMoreView);
						}
					} else {
						orderListLV
								.removeFooterView(orderListMoreView);
					}
					orderListLV
							.setAdapter(orderListAdapter);
					orderList = null;
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.prompt_no_data),
							Toast.LENGTH_SHORT).show();
				}
				if (isRefleshEndOL) {
					refreshableViewOL
							.finishRefreshing();
					isRefleshEndOL = false;
				}
				break;
			case ORDER_LIST_LIST_EXTRA:
				if (null != orderList
						&& orderList.size() > 0) {
					orderListAdapter
							.addMoreData(orderList);
					// A short extra page, e.g. 10 rows, is taken as the last one and the footer is
					// removed; an empty page removes it as well.
					if (orderList.size() < 15) {
						orderListLV
								.removeFooterView(orderListMoreView);
					}
				} else {
					orderListLV
							.removeFooterView(orderListMoreView);
				}
				orderList = null;
				break;
			}
		}
	};
	
	private void loadListOL() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = tabOrderHandler
						.obtainMessage();
				if (orderListBool) {
					msg.what = ORDER_LIST;
				} else {
					msg.what = ORDER_LIST_LIST_EXTRA;
				}
				tabOrderHandler.sendMessage(msg);
			}
		}).start();
	}
	private AbsListView.OnScrollListener onScrollListenerOL = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			// getCount includes the footer, so with 15 rows plus the footer the count is 16, and
			// reaching position 15 (the footer) starts the next load.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view
							.getCount() - 1) {// 加载更多功能的代码
				orderListPageIndex++;
				// The next loadListOL call now posts ORDER_LIST_LIST_EXTRA, which appends to the
				// existing adapter instead of rebuilding it.
				orderListBool = false;
				loadListOL();
			}
		}

		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem,
				int visibleItemCount,
				int totalItemCount) {
		}
	};
}
