/*
 * Shows the signed-in user's withdrawal details as a paged list loaded 15 rows at a time.
 * getTellerDetailsList fetches a page on a worker thread into the shared details field and posts a
 * message. mHandler then builds the adapter for the first page or appends later pages to it. The
 * scroll listener requests the next page when the last row is reached. The loading and loadOver
 * flags gate that listener, so only one request runs at a time and paging stops after a short or
 * empty page.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.TellerDetailsAdapter;
import com.platform.maimaidian.dao.SetParamDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyTellerDetailsActivity extends BaseActivity {

	@ViewInject(id = R.id.user_name_value)
	TextView user_name_value;

	// 取款明细数据
	@ViewInject(id = R.id.teller_list)
	ListView detailsList;
	List<Map<String, String>> details;
	TellerDetailsAdapter adapter;

	private boolean loading;// 正在加载
	private boolean loadOver;// 加载完毕

	private View listMore;
	private CustomProgressDialog pd = null;
	private Boolean boolAdd = true;

	private final int CHICK_SEARCH_LIST = 0;
	private final int CHICK_SEARCH_LIST_MORE = 1;
	private final int GET_HEADQUARTERS_OVER = 2;
	private int num = 0;

	int pageindex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teller_details);
		initInfo();
		initEvent();
	}

	public void initInfo() {
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("我的取款明细");
		user_name_value.setText(MySettings.user_id);
		context = this;
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
	}

	// 处理取款明细加载结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Dismisses the first-load progress dialog if it is still showing. Page loads create
			// no dialog, so this only matters for the first reply.
			if (pd != null || boolAdd) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd.cancel();
					pd = null;
				}
			}
			switch (msg.what) {
			case CHICK_SEARCH_LIST:// 初始化页面
				// Later requests are page loads, so boolAdd is cleared once the first page
				// arrives.
				boolAdd = false;
				loading = false;
				if (details != null && details.size() > 0) {
					adapter = new TellerDetailsAdapter(context, details,
							mHandler);
					// A full page of 15 means more may follow, so the footer is added once; a
					// shorter page ends paging.
					if (details.size() >= 15) {
						// 显示加载条
						if (detailsList.getFooterViewsCount() == 0) {
							detailsList.addFooterView(listMore);// 添加加载条,可以加载更多
						}
					} else {
						detailsList.removeFooterView(listMore);// 去除加载条
						loadOver = true;
					}
					detailsList.setAdapter(adapter);
				} else {
					MessageActivity.displyInfo(context, "亲，没有查询到数据"); 
				}
				break;
			case CHICK_SEARCH_LIST_MORE:// 上拉请求
				loading = false;
				if (details != null && details.size() > 0) {
					// Appends the next page to the adapter built for the first page. An empty page
					// or one shorter than 15 ends paging.
					adapter.addMoreData(details);
					if (details.size() < 15) {
						detailsList.removeFooterView(listMore);
						loadOver = true;// 标志加载完毕
					}
				} else {
					detailsList.removeFooterView(listMore);
					loadOver = true;// 标志加载完毕
				}
				break;
			}
		}
	};

	/**
	 * 获取取款明细列表
	 */
	private void getTellerDetailsList() {
		loading = true;// 正在加载
		if (boolAdd) {
			pd = new CustomProgressDialog(context, "正在努力加载...", R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();// 获取初始化状态
				if (boolAdd) {// 点击初始化页面
					msg.what = CHICK_SEARCH_LIST;
				} else {// 点击上拉请求
					msg.what = CHICK_SEARCH_LIST_MORE;
				}
				// The worker writes details before posting, and mHandler reads it once the message
				// arrives. The loading flag keeps a second request from overwriting it in between.
				details = getData();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	// 初始化事件
	private void initEvent() {
		// The first load starts before the scroll listener is attached. Its loading flag already
		// blocks a page request from overlapping it.
		getTellerDetailsList();// 提现详情
		// 详情列表监听
		detailsList.setOnScrollListener(onScrollListener);
		detailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	// 取款明细滚动监听，上拉请求
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// ListView滚动
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!loadOver && !loading) {// 已经加载完毕、、正在加载
					pageindex += 1;// 页码+1
					boolAdd = false;
					getTellerDetailsList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	// 提现详情
	public List<Map<String, String>> getData() {

		// Requests page pageindex with 15 rows and turns its "Result" entry into row maps. It is
		// called on the worker thread because the request blocks.
		return SetParamDao.resolveData(UsersDao.GetCusTransferInfo(pageindex, 15).get("Result"));
	}
}
