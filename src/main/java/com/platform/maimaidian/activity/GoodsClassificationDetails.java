/*
 * Shows a paged list of goods for the category id passed in the launching intent, six rows per
 * page. Each fetch calls GoodsDao.getProductByCondition on a new background thread and hands the
 * result to categoryHandler, which runs on the main thread. There it binds or refreshes the
 * adapter over the shared dataAll list and switches XListView's pull-to-refresh and pull-to-load
 * on or off. onCreate fetches page 1, onLoadMore increments pageindex before fetching, and
 * onRefresh resets it to 1 and replaces dataAll. Tapping a row opens GoodsDetailActivity.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.ClassFiyDetailsAdapter;
import com.platform.maimaidian.dao.GoodsDao;
import com.platform.zxing.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoodsClassificationDetails extends BaseActivity implements
		XListView.IXListViewListener {
	private ClassFiyDetailsAdapter adapter;
	private XListView xListView;

	private Context context;
	/**
	 * Page numbers start at 1. The main thread sets this before starting a fetch thread, and the
	 * thread reads it when it runs.
	 */
	private int pageindex = 1;
	/**
	 * The adapter is built over this same list instance, so later changes appear through
	 * notifyDataSetChanged without building a new adapter.
	 */
	private List<Map<String, String>> dataAll;

	private Button menu;
	private ImageButton back;
	private TextView title;
	private String idString;
	private String shopidString;

	private String nameString;

	/**
	 * Each refresh replaces this field with its fetched page, and the runnable posted to the main
	 * thread reads it from here.
	 */
	private List<Map<String, String>> refreshData;
	{
		dataAll = new ArrayList<Map<String, String>>();
		refreshData = new ArrayList<Map<String, String>>();
	}

	// 根据加载结果更新列表
	Handler categoryHandler = new Handler() {

		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			// Codes from the first load: 1 means a full page of 6 rows, so more may exist; 2 means
			// 1 to 5 rows; 3 means no rows. Codes from load-more: 4 means 1 to 5 rows; 5 means 6
			// rows or none.
			switch (msg.what) {
			case 1:
				adapter = new ClassFiyDetailsAdapter(context, dataAll);
				xListView.setAdapter(adapter);
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
				onload();
				break;

			case 2:
				adapter = new ClassFiyDetailsAdapter(context, dataAll);
				xListView.setAdapter(adapter);
				Toast.makeText(context, "已显示全部数据", Toast.LENGTH_SHORT).show();
				onload();
				xListView.setPullLoadEnable(false);
				xListView.mFooterView.showfooter(false);
				xListView.setPullRefreshEnable(true);
				break;

			case 3:
				Toast.makeText(context, "亲，没有商品啦！", Toast.LENGTH_SHORT).show();
				// No adapter is set here, so the list stays empty and both pull gestures are
				// turned off.
				xListView.setPullLoadEnable(false);
				xListView.setPullRefreshEnable(false);
				break;

			case 4:
				Toast.makeText(context, "已显示全部数据", Toast.LENGTH_SHORT).show();
				// Cases 4 and 5 need the adapter that case 1 or 2 created on the first load.
				adapter.notifyDataSetChanged();
				onload();
				xListView.setPullLoadEnable(false);
				xListView.mFooterView.showfooter(false);

				break;

			case 5:
				adapter.notifyDataSetChanged();
				onload();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_class_details);
		// If the extras are missing, the three fields stay null and the title shows null.
		if (getIntent() != null) {
			idString = getIntent().getStringExtra("id");
			nameString = getIntent().getStringExtra("name");
			shopidString=getIntent().getStringExtra("shopid");
		} else {
			nameString = "商品";
		}

		initInfo();
		initView();
		getData();
	}

	private void initInfo() {
		super.setTitle();
		back = super.btnBack;
		title = super.titleView;
		menu = super.menu;
		title.setText(nameString);
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		menu.setVisibility(View.GONE);
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		context = GoodsClassificationDetails.this;
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The ids come from tags on the row's goods_price and goods_name views, not from
				// the click position.
				String shopID=(String)view.findViewById(R.id.goods_price).getTag();
				String goodsidString=(String)view.findViewById(R.id.goods_name).getTag();
				
				Intent intent = new Intent(context,
						GoodsDetailActivity.class);
				intent.putExtra("GoodsID", goodsidString);
				intent.putExtra("ShopID", shopID);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Map<String, String>> data = GoodsDao
						.getProductByCondition(pageindex, 6, "", "", idString,
								"1", 1, true);
				dataAll.addAll(data);

				Message msg = categoryHandler.obtainMessage();
				// Example: 6 rows sends 1, 4 rows sends 2, and 0 rows sends 3.
				if (data.size() > 0 && data.size() == 6) {
					msg.what = 1;
				} else if (data.size() > 0 && data.size() < 6) {
					msg.what = 2;
				} else {
					msg.what = 3;
				}
				categoryHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// A refresh always refetches page 1, whatever page load-more had reached.
		pageindex = 1;
		new Thread(new Runnable() {

			@Override
			public void run() {
				refreshData = GoodsDao.getProductByCondition(pageindex, 6, "",
						"", idString, "1", 1, true);
				// 数据返回后再在主线程更新列表
				categoryHandler.post(new Runnable() {

					@Override
					public void run() {
						dataAll.clear();
						dataAll.addAll(refreshData);

						// If page 1 comes back full (6 rows), load-more is offered again. If it
						// has fewer rows, the footer is hidden.
						if (refreshData.size() > 0 && refreshData.size() == 6) {
							xListView.setPullLoadEnable(true);
							xListView.mFooterView.showfooter(true);
						} else if (refreshData.size() < 6) {
							xListView.setPullLoadEnable(false);
							xListView.mFooterView.showfooter(false);
						}
						adapter.notifyDataSetChanged();
						onload();
					}
				});
			}
		}).start();

	}

	// 设置刷新时间
	private void onload() {
		// Ends both pull animations, stamps the current time as the refresh time, and turns
		// pull-to-load back on. Cases 2 and 4 turn it off again after calling this.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date()));
		xListView.setPullLoadEnable(true);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Incremented on the main thread before the thread starts. After the first page, the next
		// fetch asks for page 2.
		pageindex = pageindex + 1;
		new Thread(new Runnable() {
			@Override
			public void run() {

				final List<Map<String, String>> data = GoodsDao
						.getProductByCondition(pageindex, 6, "", "", idString,
								"1", 1, true);
				// The list shows dataAll, so the rows are added on the main thread, ahead of the
				// message that notifies it.
				categoryHandler.post(new Runnable() {
					@Override
					public void run() {
						dataAll.addAll(data);
					}
				});

				Message msg = categoryHandler.obtainMessage();

				// Example: a later page with 3 rows sends 4, which hides the footer. A page with 6
				// rows, or with none, sends 5, which only notifies the adapter.
				if (data.size() > 0 && data.size() < 6) {
					msg.what = 4;
				} else {
					msg.what = 5;
				}
				categoryHandler.sendMessage(msg);
			}
		}).start();
	}
}
