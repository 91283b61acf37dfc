/*
 * Lists the user's delivery addresses fifteen per page and, when opened from BuyGoodsActivity,
 * returns a tapped address as the result. getAddressList fetches page pageIndex on a worker thread
 * and stores it in addrMap. It then posts LIST or LIST_MORE, chosen by boolAdd, to mHandler, which
 * builds or extends the adapter on the UI thread. The scroll listener requests the next page when
 * the last row is reached, and onActivityResult restarts from page one after the add screen
 * closes. addOver and the 更多 footer together mark whether more pages may exist.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.platform.maimaidian.adapter.MyAddressListAdapter;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.List;
import java.util.Map;

/**
 * 地址管理
 * 
 */
public class MyAddressManageActivity extends BaseActivity {

	private ListView lvAddrList;
	private CustomProgressDialog pd = null;
	private MyAddressListAdapter addrAdapter;
	private Map<String, List<Map<String, String>>> addrMap;
	private int index;
	private View listMore;
	/**
	 * Message codes for mHandler: LIST replaces the list with the first page, LIST_MORE appends a
	 * later page.
	 */
	private final int LIST = 0;
	private final int LIST_MORE = 1;
	/** 是否加载完成 */
	private boolean addOver;
	/** 地址列表 */
	private List<Map<String, String>> list = null;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any progress dialog is closed before the result is handled, including the early
			// return for an empty first page.
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
			}
			switch (msg.what) {
			case LIST:
				// 数据加载成功
				if (addrMap != null && !addrMap.isEmpty()) {
					// 列表数据
					list = addrMap
							.get("200");
					if (list == null || list.isEmpty()) {
						MessageActivity.displyInfo(context, "快点添加收获地址哦");
						return;
					}
					addrAdapter = new MyAddressListAdapter(context,list);
					// A full page of 15, matching the page size asked of UsersDao, means more may
					// follow, so the footer is shown; a shorter first page ends paging.
					if (list.size() >= 15)
					// 显示 “更多”
					{
						if (lvAddrList.getFooterViewsCount() == 0)
							lvAddrList.addFooterView(listMore);
					} else
					// 隐藏 “更多”
					{
						addOver = true;
						lvAddrList.removeFooterView(listMore);
					}
					lvAddrList.setAdapter(addrAdapter);

				} else {
					MessageActivity.displyInfo(context, "快点添加收获地址哦");
				}
				break;
			case LIST_MORE:
				// 数据加载成功
				if (addrMap != null && !addrMap.isEmpty()) {
					// 列表数据
					list = addrMap
							.get("200");
					if (list == null || list.isEmpty()) {
						addOver = true;
						lvAddrList.removeFooterView(listMore);
					} else {
						// Appends to the adapter that an earlier LIST message created; a later
						// page shorter than 15 removes the footer.
						addrAdapter.addMoreData(list);
						if (list.size() < 15)
						// 隐藏 “更多”
						{
							lvAddrList.removeFooterView(listMore);
						}
					}

				}
				list = null;
				break;
			}
		};
	};
	public static final int RESULTCODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_manage_layout);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("地址管理");
		menu.setBackgroundResource(R.drawable.red_button_bg);
		menu.setText("增加");
		// Kept only to be echoed back to BuyGoodsActivity in the result intent.
		index = getIntent().getIntExtra("index", 0);
		lvAddrList = (ListView) findViewById(R.id.lv_address_list);
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		getAddressList();
	}

	private void initEvent() {
		lvAddrList.setOnScrollListener(onScrollListener);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context,
						MyAddressAddActivity.class), 0);
			}
		});
		// Selection mode applies only when the caller passed its class name as the from extra;
		// otherwise tapping a row does nothing.
		if (getIntent() != null
				&& getIntent().getStringExtra("from") != null
				&& BuyGoodsActivity.class.getName().equals(
						getIntent().getStringExtra("from"))) {
			lvAddrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The 更多 footer row is no address.
					if (view == listMore)
						return;
					Intent intent = new Intent(MyAddressManageActivity.this,
							BuyGoodsActivity.class);
					intent.putExtra("index", index);
					intent.putExtra(
							"ReceivingName",
							addrAdapter.getAddressList().get(position)
									.get("ReceivingName"));
					intent.putExtra("ReceivingTel",
							addrAdapter.getAddressList().get(position)
									.get("ReceivingTel"));
					// Address is returned as Address directly followed by DetailAddress, with no
					// separator.
					intent.putExtra("Address",
							addrAdapter.getAddressList().get(position)
									.get("Address")
									+ addrAdapter.getAddressList().get(position)
											.get("DetailAddress"));
					setResult(RESULTCODE, intent);
					finish();
				}
			});
		}
	}

	/** 是否增加 */
	private boolean boolAdd = true;

	private void getAddressList() {

		// Only a first-page load shows the progress dialog; paging loads run without one.
		if (boolAdd)
			if (pd == null || !pd.isShowing()) {
				pd = new CustomProgressDialog(context, getResources()
						.getString(R.string.message_info), R.anim.frame_dialog1);
				pd.show();
			}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				if (boolAdd)
					msg.what = LIST;
				else
					msg.what = LIST_MORE;

				// addrMap is shared with mHandler; the message is sent only after the field is
				// assigned, so handleMessage sees this page.
				addrMap = UsersDao.getCusReceivingInfoList(pageIndex, 15);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the add-address launch in initEvent; result code 0 clears the list and
		// reloads page one as a fresh load.
		if (requestCode == 0 && resultCode == 0) {
			lvAddrList.setAdapter(null);
			pageIndex = 1;
			boolAdd = true;
			addOver = false;
			getAddressList();
		}
	}

	/** 页码 */
	private int pageIndex = 1;
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 滑动到最后一行且未加载完时加载下一页
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !addOver) {
					pageIndex++;
					boolAdd = false;
					getAddressList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};
}
