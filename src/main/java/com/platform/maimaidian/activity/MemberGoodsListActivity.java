/*
 * Shows a paged list of goods shared by a member and loads more when scrolling stops at the
 * bottom. getSearchList marks a load as in progress, shows a dialog only on the first load, and
 * fills goodsList on a worker thread from getData. getData builds 30 maps whose "key" values run
 * from "0" to "29". mHandler then either creates the adapter or appends to it, and uses the page
 * size to decide whether to keep the load-more footer.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.MemberGoodsListAdaper;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员分享的商品列表
 */
public class MemberGoodsListActivity extends BaseActivity
{
	private Context context;
	private List<Map<String, String>> goodsList;
	private ListView goodsListView;
	private MemberGoodsListAdaper memberGoodListAdaper;

	/**
	 * Message codes: 0 for the first page, which builds the adapter, and 1 for later pages, which
	 * append to it.
	 */
	private final int CHICK_SEARCH_LIST = 0;
	private final int CHICK_SEARCH_LIST_MORE = 1;

	private CustomProgressDialog pd;
	private Boolean boolAdd = true;// 判断是不是加载更多数据，默认初始进来不加载更多数据
	private int pageindex = 1;
	private View listMore;// 加载更多视图
	private boolean loading;// 为加载更多数据加锁，不能在同一时刻发出多个网络请求
	private boolean loadOver;// 加载数据是否结束

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_goods_list);
		initInfor();
		initEvent();
	}

	public void initInfor()
	{
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("分享的产品");
		context = this;
		goodsListView = (ListView) findViewById(R.id.member_goods_list);
		listMore = this.getLayoutInflater().inflate(R.layout.moreitemsview, null);

		getAllGoods();
	}

	public void initEvent()
	{
		getSearchList();
		goodsListView.setOnScrollListener(onScrollListener);
		goodsListView.setOnItemClickListener(null);
	}

	public void getAllGoods()
	{
		new Thread()
		{
			@Override public void run()
			{
				goodsList = getData();
			};
		};
	}

	public List<Map<String, String>> getData()
	{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 30; i++)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", i + "");
			list.add(map);
		}
		return list;
	}

	Handler mHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			// Dismisses the dialog only if one exists and is still showing; load-more requests
			// never create one.
			if ((pd != null || boolAdd) && pd != null && pd.isShowing())
			{
				pd.dismiss();
				pd.cancel();
				pd = null;
			}
			switch (msg.what)
			{
			case CHICK_SEARCH_LIST:
				boolAdd = false;
				loading = false;
				if (goodsList == null || goodsList.size() <= 0)
				{
					MessageActivity.displyInfo(context, "亲，木有查询到分享商品");
					return;
				}

				memberGoodListAdaper = new MemberGoodsListAdaper(context, goodsList, mHandler, 0);

				// A page of 15 or more items keeps the footer, and a smaller page marks the end.
				// With getData's 30 items, every page keeps the footer.
				if (goodsList.size() >= 15)
				{
					// This guard stops a repeated first load from adding the footer twice.
					if (goodsListView.getFooterViewsCount() == 0)
					{
						goodsListView.addFooterView(listMore);
					}
				} else
				{
					goodsListView.removeFooterView(listMore);
					loadOver = true;
				}

				goodsListView.setAdapter(memberGoodListAdaper);

				break;

			case CHICK_SEARCH_LIST_MORE:
				loading = false;
				if (goodsList == null || goodsList.size() <= 0)
				{
					goodsListView.removeFooterView(listMore);
					loadOver = true;
					return;
				}

				memberGoodListAdaper.addMoreData(goodsList);
				// Same 15-item rule as the first page; an empty page also ends loading, as handled
				// above.
				if (goodsList.size() < 15)
				{
					goodsListView.removeFooterView(listMore);
					loadOver = true;
				}
				break;
			default:
				break;
			}

		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{
		@Override public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				// getCount includes the footer, so this fires once the footer row is the last
				// visible one and the list is at rest.
				if (view.getLastVisiblePosition() == view.getCount() - 1)
				{
					// loading and loadOver allow one request in flight at a time and none after
					// the end. boolAdd is cleared first so the reply is handled as code 1.
					if (!loadOver && loading == false)
					{
						pageindex++;
						boolAdd = false;
						getSearchList();
					}
				}
			}
		}

		@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}
	};

	/***
	 * 获取分享商品列表，包括初始化列表和加载更多
	 * */
	private void getSearchList()
	{
		loading = true;
		if (boolAdd)
		{
			pd = new CustomProgressDialog(context, "正在努力加载...", R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable()
		{
			@Override public void run()
			{
				Message msg = mHandler.obtainMessage();
				// boolAdd is read on the worker thread to pick the message code, so it must be set
				// before getSearchList starts the thread.
				if (boolAdd)
				{
					msg.what = CHICK_SEARCH_LIST;
				} else
				{
					msg.what = CHICK_SEARCH_LIST_MORE;
				}
				goodsList = getData();
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
