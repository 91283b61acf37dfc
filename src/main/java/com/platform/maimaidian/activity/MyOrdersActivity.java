/*
 * Lists the user's orders of the kind given by the intent's OrderType extra, 15 at a time, using
 * MySettings.HeadquartersID and user_id. The worker thread stores each page in the shared
 * orderList field and then posts a message; mHandler reads that field on the main thread, builds
 * or extends OrderListAdapter and sets it to null. Whether the 更多 footer is attached serves as the
 * flag for more pages, and the scroll listener checks it. onResume reloads page 1 only when the
 * static type equals 0.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.OrderListAdapter;
import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.List;
import java.util.Map;

/**
 * 我的订单列表
 */
public class MyOrdersActivity extends BaseActivity
{
	private static final int GET_ORDER_LIST = 0; // 加载列表
	private static final int GET_ORDER_LIST_MORE = 1;// 加载更多
	/**
	 * Reset to -1 on creation; because it is public and static it can be changed from outside, and
	 * onResume reloads only when it is 0.
	 */
	public static int type = -1;
	private ListView lvOrdersList;
	/**
	 * Written by the worker thread and read, then set to null, by mHandler; the message itself
	 * carries no data.
	 */
	private List<Map<String, String>> orderList;
	private OrderListAdapter orderListAdapter;
	private View listMore;
	/**
	 * The "0" default is replaced at creation by the intent extra, which is null if the extra is
	 * absent.
	 */
	private String OrderType = "0";
	private CustomProgressDialog pd = null; // 等待圈
	/**
	 * True means a first-page load: the dialog is shown and mHandler builds a new adapter.
	 */
	private boolean booladd = true;// 是否是追加项
	private int pageindex = 1;// 第几页
	private boolean loading = false;// 是否正在加载

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders_layout);
		initInfor();
		initEvent();
	}

	private void initInfor()
	{
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("我的订单列表");
		type = -1;
		context = this;
		OrderType = this.getIntent().getStringExtra("OrderType");// 订单类型
		lvOrdersList = (ListView) findViewById(R.id.lv_order_list);
		// 更多
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		// The first load starts here, before initEvent registers the scroll listener.
		loadList();

	}

	private void initEvent()
	{
		lvOrdersList.setOnScrollListener(onScrollListener);// 绑定加载列表监听
	}

	// 加载订单列表
	private void loadList()
	{
		loading = true;
		if (booladd)// 是不是追加项
		{
			pd = new CustomProgressDialog(context, "正在努力加载...",R.anim.frame_dialog1);
			pd.show();// 显示进度条
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				if (booladd)// 是不是追加项
				{
					msg.what = GET_ORDER_LIST;
				} 
				else
				{
					msg.what = GET_ORDER_LIST_MORE;
				}
				// Page size 15 matches the threshold that mHandler uses to keep or remove the
				// footer.
				orderList = OrderDao.getOrderListN(pageindex, 15,MySettings.HeadquartersID, MySettings.user_id,OrderType);
				mHandler.sendMessage(msg);// 处理并且显示出来
			}
		}).start();

	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Cleared before the result is applied, so an idle scroll can request the next page
			// after this message.
			loading = false;
			if (pd != null)
			{
				pd.dismiss();// 关闭进度条
				pd.cancel();// 删除进度条组件
			}

			switch (msg.what)
			{
				case GET_ORDER_LIST:
					if (orderList != null && orderList.size() > 0)
					{
						orderListAdapter = new OrderListAdapter(context,orderList);
						// Example: 15 orders keeps the footer, so scrolling to the bottom loads
						// page 2; 7 orders removes it and paging stops.
						if (orderList.size() >= 15)
						{
							if (lvOrdersList.getFooterViewsCount() == 0)
							{
								lvOrdersList.addFooterView(listMore);
							}
						} 
						else
						{
							lvOrdersList.removeFooterView(listMore);
						}
						lvOrdersList.setAdapter(orderListAdapter);
						orderList = null;
					}
					else
					{
						// An empty first page leaves the list unchanged and only shows a message.
						MessageActivity.displyInfo(context,"亲，木有查询到订单信息");
					}
					break;

				case GET_ORDER_LIST_MORE:
					if (orderList != null && orderList.size() > 0)
					{
						orderListAdapter.addMoreData(orderList);
						// A short page removes the footer; the scroll listener checks the footer
						// count, so no further pages are requested.
						if (orderList.size() < 15)
						{
							lvOrdersList.removeFooterView(listMore);
						}
					}
					else
					{
						lvOrdersList.removeFooterView(listMore);
					}
					orderList = null;
					break;
			}
		}
	};

	private OnScrollListener onScrollListener = new OnScrollListener()
	{
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// 滚动到最底部
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == view.getCount() - 1
					&& !loading && lvOrdersList.getFooterViewsCount() > 0)
			{
				// An idle stop with the last row visible advances the page and requests it, while
				// no page is loading and the 更多 footer shows that more orders may follow.
				pageindex += 1;
				booladd=false;// 设置为追加
				loadList();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
		{
			
		}
	};
	
	/**
	 * onCreate sets type to -1 before the first onResume, so this branch does not add a second
	 * load at startup.
	 */
	@Override
    protected void onResume()
    {
        super.onResume();
        if(type==0)
        {
        	pageindex = 1;// 第几页
        	booladd = true;
            loadList();
        }
    }

}
