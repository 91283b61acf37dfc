/*
 * Shows the user's prize records 15 per page, fetched by QiandaoGetScoreDao.GetProzeRecordList on
 * a background thread. The worker stores each page in the shared prozelist field and posts a
 * message; mHandler then dismisses the dialog and either builds a new MyProzeListAdapter (first
 * page) or appends to it. The loading and loadOver flags gate the scroll listener, which requests
 * the next page when the list is idle at its last row. Messages are not tagged, so each one is
 * applied to whatever prozelist holds when it is handled.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.MyProzeListAdapter;
import com.platform.maimaidian.dao.QiandaoGetScoreDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyProzeActivity extends BaseActivity
{
	@ViewInject(id = R.id.username)
	TextView username;
	@ViewInject(id = R.id.prozelist)
	ListView ShowProzeList;

	MyProzeListAdapter ProzeAdapter;

	/**
	 * Overwritten by the worker thread with each fetched page; it never holds the accumulated
	 * list.
	 */
	List<Map<String, String>> prozelist = new ArrayList<Map<String, String>>();

	private View listMore; // 更多
	/**
	 * Set when a load starts and cleared when mHandler applies its result; blocks overlapping
	 * scroll loads.
	 */
	private boolean loading;
	/**
	 * Becomes true when a page has fewer than 15 rows or is empty, ending scroll-triggered paging.
	 */
	private boolean loadOver;
	private CustomProgressDialog pd = null; // 等待雪花
	/**
	 * True only until the first page is handled; it selects the dialog, message type and
	 * new-adapter path.
	 */
	private Boolean boolAdd = true; // 是否是追加
	private int num = 0;
	// 消息类型常量
	private final int CHICK_SEARCH_LIST = 0; // 首次加载
	private final int CHICK_SEARCH_LIST_MORE = 1; // 更多
	private final int GET_HEADQUARTERS_OVER = 2;
	/**
	 * 1-based page passed to GetProzeRecordList, advanced by the scroll listener.
	 */
	int pageindex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_proze);
		// initInfo runs first so that context and listMore exist before getProzeList uses them.
		initInfo();
		initEvent();
	}

	public void initInfo()
	{
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("中奖记录");

		username.setText(MySettings.user_id);

		context = this;
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
	}

	private void initEvent()
	{
		getProzeList();

		ShowProzeList.setOnScrollListener(onScrollListener);
		ShowProzeList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id)
			{
			}
		});
	}

	private void getProzeList()
	{
		loading = true;
		// 等待效果
		if (boolAdd)
		{
			pd = new CustomProgressDialog(context, "正在努力加载...", R.anim.frame_dialog1);
			pd.show();// 显示进度条
		}

		// 线程
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				if (boolAdd)
				{
					msg.what = CHICK_SEARCH_LIST;
				} else
				{
					msg.what = CHICK_SEARCH_LIST_MORE;
				}
				// The field is set before sendMessage, so mHandler sees this page when it handles
				// the message.
				prozelist = getData();

				mHandler.sendMessage(msg);
			}
		}).start();
	}

	public List<Map<String, String>> getData()
	{
		// The 15 here must match the 15 that mHandler checks to decide whether another page may
		// exist.
		return QiandaoGetScoreDao.GetProzeRecordList(pageindex, 15);
	}

	// 消息驱动
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Dismisses and drops the dialog if one is showing, so an append message leaves
			// nothing to close.
			if (pd != null || boolAdd)
			{
				// 等待效果
				if (pd != null && pd.isShowing())
				{
					pd.dismiss();
					pd.cancel();
					pd = null;
				}
			}
			switch (msg.what)
			{
				// 搜索或默认加载请求结果
				case CHICK_SEARCH_LIST:
					// Switching to append mode here makes every later scroll load extend
					// ProzeAdapter.
					boolAdd = false;
					loading = false;
					if (prozelist != null && prozelist.size() > 0)
					{
						ProzeAdapter = new MyProzeListAdapter(context,prozelist);
						// Example: 15 records attaches the footer once and leaves loadOver false;
						// 4 records removes it and sets loadOver true.
						if (prozelist.size() >= 15)
						{
							if (ShowProzeList.getFooterViewsCount() == 0)// 防止加载多次
							{
								ShowProzeList.addFooterView(listMore);
							}
						} else
						{
							ShowProzeList.removeFooterView(listMore);
							loadOver = true;
						}
						ShowProzeList.setAdapter(ProzeAdapter);
					} 
					else
					{
						// An empty first page creates no adapter and only shows a message, so
						// ProzeAdapter stays unset.
						MessageActivity.displyInfo(context,"亲，木有查询到抽奖信息");
					}
					break;

				// 追加
				case CHICK_SEARCH_LIST_MORE:
					loading = false;
					if (prozelist != null && prozelist.size() > 0)
					{
						// Appends to the adapter from the first page; fewer than 15 new rows means
						// the records are exhausted.
						ProzeAdapter.addMoreData(prozelist);
						if (prozelist.size() < 15)
						{
							ShowProzeList.removeFooterView(listMore);
							loadOver = true;
						}
					} 
					else
					{
						ShowProzeList.removeFooterView(listMore);
						loadOver = true;
					}
					break;
			}
		};
	};

	// 响应滚动事件
	private OnScrollListener onScrollListener = new OnScrollListener()
	{
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// 滚动到最底部
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1)
			{
				// Each request advances pageindex by one before loading, for example from 1 to 2.
				if (!loadOver && !loading)
				{// 没有加载完
					pageindex += 1;
					boolAdd = false;// 设置为追加
					getProzeList();
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
		{
		}
	};
}
