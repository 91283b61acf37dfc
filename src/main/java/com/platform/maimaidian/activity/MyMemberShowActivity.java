/*
 * Shows a paged list of members for one of three member types, chosen by three tabs, with 15 rows
 * fetched per page on a background thread. Each finished page travels to mHandler on the main
 * thread, tagged with the loads counter so that results from superseded requests are dropped.
 * While boolAdd is true the page replaces the list behind a progress dialog and a new
 * ShowMemberAdapter; otherwise it is appended to the existing adapter. Scrolling to the bottom
 * while idle asks for the next page until a page of fewer than 15 rows sets loadOver. Tab clicks
 * and onRestart reset the paging state and start again from page 1.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.ShowMemberAdapter;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("ResourceAsColor")
public class MyMemberShowActivity extends BaseActivity
{
	private static final int BIGGER = 1;
	private static final int HEIGHT_THRESHOLD = 30;
	private static final int MSG_RESIZE = 1;
	private static final int SMALLER = 2;

	@ViewInject(id = R.id.user_name_value)
	TextView user_name_value;
	@ViewInject(id=R.id.showmember_list)
	ListView showMemberList;
	@ViewInject(id=R.id.nodateimg)
	ImageView nodateimg;
	
	@ViewInject(id=R.id.member_ok,click="showMemberOk")
	TextView member_ok;
	@ViewInject(id=R.id.member_no,click="showMemberNo")
	TextView member_no;
	@ViewInject(id=R.id.member_suffer,click="showMemberSuffer")
	TextView member_suffer;
	
	@ViewInject(id=R.id.mms_addmember,click="AddMember")
	TextView mms_addmember;
	
	/**
	 * Holds the page most recently accepted by mHandler, not every row on screen. When it is
	 * non-empty, adapter has already been created, which is why the tab handlers can call
	 * adapter.ResetData behind that check.
	 */
	List<Map<String, String>> memberlist = new ArrayList<Map<String, String>>();
	private View listMore; // 更多
	/**
	 * True from the start of getMemberList until mHandler accepts the matching message, so the
	 * scroll listener cannot start a second load meanwhile.
	 */
	private boolean loading;
	/**
	 * Set once a page comes back with fewer than 15 rows (or empty); the scroll listener then
	 * stops requesting pages.
	 */
	private boolean loadOver;
	/**
	 * Example: a tab click starts load 3 while load 2 is still running, so the message carrying
	 * arg1 = 2 no longer equals loads and is ignored.
	 */
	private int loads; // 加载次数，只处理最后一次加载的结果
	private CustomProgressDialog pd = null; // 等待雪花
	/**
	 * True means the next load is a first page: it shows the dialog, sends what 0 and builds a new
	 * adapter. mHandler sets it false after that page.
	 */
	private Boolean boolAdd = true; // 是否是追加
	// 消息类型常量
	private final int CHICK_SEARCH_LIST = 0; // 首次加载
	private final int CHICK_SEARCH_LIST_MORE = 1; // 更多
	private final int GET_HEADQUARTERS_OVER = 2;
	ShowMemberAdapter adapter;
	/**
	 * 1-based page number read by getData on the worker thread; the scroll listener advances it.
	 */
	int pageindex=1;
	/**
	 * Passed both to UsersDao.GetMemberList and to ShowMemberAdapter; the tabs set it to 1, 2 or
	 * 3.
	 */
	int type=1;//顾客类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_member_show);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);   
		// initInfo must run first because it sets context, which the progress dialog in
		// getMemberList uses, and inflates listMore.
		initInfo();
		initEvent();
	}
	
	public void initInfo()
	{
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("验证成员");
		user_name_value.setText(MySettings.user_id);
		context = this;
		// One footer view is inflated here and reused, so it is added and removed by reference
		// rather than recreated.
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
	}
	
	/**
	 * Highlights the first tab, empties the current list and footer, resets paging to page 1 and
	 * reloads with type 1.
	 */
	public void showMemberOk(View view)
	{
		member_ok.setBackgroundResource(R.color.orange);
		member_ok.setTextColor(Color.WHITE);
		member_no.setBackgroundResource(R.color.white);
		member_no.setTextColor(getResources().getColor(R.color.dark_grey));
		member_suffer.setBackgroundResource(R.color.white);
		member_suffer.setTextColor(getResources().getColor(R.color.dark_grey));
		if(null!=memberlist && memberlist.size()>0)
		{
			memberlist.clear();
			adapter.ResetData(memberlist);
			showMemberList.removeFooterView(listMore);
		}
		type=1;
		loadOver = false;
		loading = false;
		boolAdd = true;
		pageindex=1;
		initEvent();
	}

	/**
	 * Same reset and reload as showMemberOk, for type 2.
	 */
	public void showMemberNo(View view)
	{
		member_ok.setBackgroundResource(R.color.white);
		member_ok.setTextColor(getResources().getColor(R.color.dark_grey));
		member_no.setBackgroundResource(R.color.orange);
		member_no.setTextColor(Color.WHITE);
		member_suffer.setBackgroundResource(R.color.white);
		member_suffer.setTextColor(getResources().getColor(R.color.dark_grey));
		if(null!=memberlist && memberlist.size()>0)
		{
			memberlist.clear();
			adapter.ResetData(memberlist);
			showMemberList.removeFooterView(listMore);
		}
		type=2;
		boolAdd = true;// 是否是追加
		loadOver = false;
		loading = false;
		pageindex=1;
		initEvent();
	}

	/**
	 * Same reset and reload as showMemberOk, for type 3.
	 */
	public void showMemberSuffer(View view)
	{
		member_ok.setBackgroundResource(R.color.white);
		member_ok.setTextColor(getResources().getColor(R.color.dark_grey));
		member_suffer.setBackgroundResource(R.color.orange);
		member_suffer.setTextColor(Color.WHITE);
		member_no.setBackgroundResource(R.color.white);
		member_no.setTextColor(getResources().getColor(R.color.dark_grey));
		if(null!=memberlist && memberlist.size()>0)
		{
			memberlist.clear();
			adapter.ResetData(memberlist);
			showMemberList.removeFooterView(listMore);
		}
		type=3;
		boolAdd = true;// 是否是追加
		loadOver = false;
		loading = false;
		pageindex=1;
		initEvent();
	}
	
	/**
	 * Called again on every tab switch and on onRestart; each call starts a load and re-registers
	 * the listeners, replacing the earlier ones.
	 */
	private void initEvent()
	{
		getMemberList();
		showMemberList.setOnScrollListener(onScrollListener);
		showMemberList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) 
			{
			}
		});
	}
	
	// 加载数据
	private void getMemberList()
	{
		loading = true;
		// The ticket is taken on the main thread before the thread starts, so it records the order
		// in which loads were requested.
		final int load = ++loads;
		if (boolAdd)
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
				// what 0 and 1 match CHICK_SEARCH_LIST and CHICK_SEARCH_LIST_MORE in mHandler.
				if (boolAdd)
				{
					msg.what = 0;
				}
				else
				{
					msg.what = 1;
				}
				// The page just fetched, not the whole list, travels in the message. The handler
				// puts it in memberlist on the main thread unless a later load replaced this one.
				msg.arg1 = load;
				msg.obj = getData();
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	// 加载数据
	public List<Map<String, String>> getData()
	{
		// The page size of 15 must match the 15 that mHandler compares against to decide whether
		// more pages exist.
		return UsersDao.GetMemberList(pageindex, 15,type);
	}
	
	// 消息驱动
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A message from a superseded load returns here before anything else, so it changes
			// neither the list nor the flags.
			if (msg.arg1 != loads)
				return;
			memberlist = (List<Map<String, String>>) msg.obj;
			if (pd != null || boolAdd)
			{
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
				// After the first page, further loads append unless a tab or onRestart sets
				// boolAdd back to true.
				boolAdd = false;
				loading = false;
				// 表格不空，添加行
				if (memberlist != null && memberlist.size() > 0)
				{	
					showMemberList.setVisibility(View.VISIBLE);
					nodateimg.setVisibility(View.GONE);
					adapter = new ShowMemberAdapter(context,memberlist,type);
					// Example: 15 rows shows the footer and leaves loadOver false so scrolling can
					// fetch page 2; 9 rows removes the footer and sets loadOver true.
					if (memberlist.size() >= 15)// 判断是否还继续加载
					{
						// Without this check, a second first-page load would add listMore a second
						// time.
						if (showMemberList.getFooterViewsCount() == 0)// 防止加载多次
						{
							showMemberList.addFooterView(listMore);
						}
						loadOver = false;
					} 
					else
					{
						showMemberList.removeFooterView(listMore);
						loadOver = true;
					}
					showMemberList.setAdapter(adapter);
				} 
				else
				{
					// An empty first page swaps the list for the no-data image.
					nodateimg.setVisibility(View.VISIBLE);
					showMemberList.setVisibility(View.GONE);
				}
				break;
			// 追加
			case CHICK_SEARCH_LIST_MORE:
				loading = false;
				if (memberlist != null && memberlist.size() > 0)
				{
					// Extends the adapter built for the first page; a short or empty page removes
					// the footer and ends paging.
					adapter.addMoreData(memberlist);
					if(memberlist.size()<15)//添加不出数据来了
					{
						showMemberList.removeFooterView(listMore);
						loadOver = true;
					}
				}
				else
				{
					showMemberList.removeFooterView(listMore);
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
				if (!loadOver && !loading)// 没有加载完
				{// 设置加载当前数据
					// Example: at page 1 a bottom scroll requests page 2 in append mode.
					pageindex += 1;
					boolAdd = false;// 设置为追加
					getMemberList();
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
		}
	};
	
	
	public void AddMember(View v)
	{
		Intent intent=new Intent(MyMemberShowActivity.this, MemberAddActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Reloads page 1 of the current type when the screen comes back, for example after
	 * MemberAddActivity is closed.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		showMemberList.removeFooterView(listMore);
		boolAdd = true;
		pageindex=1;
		initEvent();
	}
}
