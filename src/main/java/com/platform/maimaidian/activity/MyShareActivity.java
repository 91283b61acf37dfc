/*
 * Shows shared goods in pages of 15, switching between type 0 (fromMe) and type 1 (ToMe).
 * getShareList runs getData on a worker thread and sends the page to mHandler tagged with a load
 * number; the handler drops any result that is not from the latest load. boolAdd decides whether a
 * load is a first page (new adapter, progress dialog) or a page appended to the adapter. loading
 * and loadOver stop the scroll listener from asking for more while a load runs or after a short
 * page.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.MemberGoodsListAdaper;
import com.platform.maimaidian.dao.SetParamDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MyShareActivity extends BaseActivity{

	/**
	 * The click attributes bind these tabs to fromMe and ToMe by method name.
	 */
	@ViewInject(click = "fromMe", id = R.id.share_fromme)
	TextView share_fromme;
	@ViewInject(click = "ToMe", id = R.id.share_tome)
	TextView share_tome;
	@ViewInject(id = R.id.user_name_value)
	TextView user_name_value;
	@ViewInject(id = R.id.showshare_list)
	ListView showShareList;
	/**
	 * Set only for first-page loads; the handler dismisses it.
	 */
	private CustomProgressDialog pd = null;
	MemberGoodsListAdaper adapter;
	/**
	 * Holds only the page most recently delivered to the handler, not every row shown.
	 */
	List<Map<String, String>> sharelist;
	/**
	 * True while the next result should replace the list rather than extend it.
	 */
	private Boolean boolAdd = true;

	private final int CHICK_SEARCH_LIST = 0, CHICK_SEARCH_LIST_MORE = 1,
			GET_HEADQUARTERS_OVER = 2;
	private int type = 0;
	/**
	 * Becomes true once a page returns fewer than 15 rows or none, which stops further page
	 * requests until a tab is chosen again.
	 */
	private boolean loadOver;
	private boolean loading;
	private int loads; // 加载次数，只处理最后一次加载的结果
	/**
	 * 1-based page number, reset to 1 by both tab handlers and raised by the scroll listener.
	 */
	int pageindex = 1;
	private View listMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		// initInfor runs first because initEvent starts a load that needs context for the dialog
		// and listMore for the footer.
		initInfor();
		initEvent();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For example, if switching tabs starts load 3 while load 2 is still running, load 2's
			// message carries arg1 2 and is ignored.
			if (msg.arg1 != loads)
				return;
			sharelist = (List<Map<String, String>>) msg.obj;
			if (pd != null || boolAdd) {
				// 退出对话框
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd.cancel();
					// Clearing pd lets the next first-page load build a fresh dialog.
					pd = null;
				}
			}
			switch (msg.what) {
			case CHICK_SEARCH_LIST:
				boolAdd = false;
				loading = false;
				if (sharelist != null && sharelist.size() > 0) {
					adapter = new MemberGoodsListAdaper(context, sharelist,
							mHandler, type);
					// A full page of 15 means more may exist, so the footer is added, only once
					// because of the count check; a shorter page is the last one.
					if (sharelist.size() >= 15) {
						if (showShareList.getFooterViewsCount() == 0) {
							showShareList.addFooterView(listMore);
						}
					} else {

						showShareList.removeFooterView(listMore);
						loadOver = true;
					}
					// setAdapter follows addFooterView because older Android versions reject a
					// footer added after the adapter is set.
					showShareList.setAdapter(adapter);

					return;
				} else {
					MessageActivity.displyInfo(context, "亲，木有查询到分享商品信息");
				}
				break;
			case CHICK_SEARCH_LIST_MORE:
				loading = false;
				// For example, a third page of 7 rows is appended, then the footer is removed and
				// loadOver stops further loads.
				if (sharelist != null && sharelist.size() > 0) {
					adapter.addMoreData(sharelist);
					if (sharelist.size() < 15) {
						showShareList.removeFooterView(listMore);
						loadOver = true;
					}
				} else {
					showShareList.removeFooterView(listMore);
					loadOver = true;
				}
				break;
			}
		};
	};

	public void initInfor() {
		super.setTitle();
		super.titleView.setVisibility(View.VISIBLE);
		super.btnBack.setVisibility(View.VISIBLE);
		super.menu.setVisibility(View.VISIBLE);
		super.titleView.setText("分享的商品");

		user_name_value.setText(MySettings.user_id);
		context = this;
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview,
				null);
	}

	/**
	 * Runs on create and on each tab switch, each time fetching page 1 and setting the listeners
	 * again.
	 */
	private void initEvent() {
		getShareList();
		showShareList.setOnScrollListener(onScrollListener);
		showShareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
			}
		});
	}

	/**
	 * Resets paging so the reload is treated as a first page of type 0; the state must be reset
	 * before initEvent starts the load.
	 */
	@SuppressLint("ResourceAsColor")
	public void fromMe(View view) {
		share_fromme.setBackgroundResource(R.color.orange);
		share_fromme.setTextColor(Color.WHITE);
		share_tome.setBackgroundResource(R.color.white);
		share_tome.setTextColor(getResources().getColor(R.color.dark_grey));
		if (sharelist != null && sharelist.size() > 0) {
			sharelist.clear();
			adapter.ResetData(sharelist);
			showShareList.removeFooterView(listMore);
		}
		type = 0;
		loadOver = false;
		loading = false;
		boolAdd = true;
		pageindex = 1;
		initEvent();
	}

	public void ToMe(View view) {
		share_tome.setBackgroundResource(R.color.orange);
		share_tome.setTextColor(Color.WHITE);
		share_fromme.setBackgroundResource(R.color.white);
		share_fromme.setTextColor(getResources().getColor(R.color.dark_grey));
		if (sharelist != null && sharelist.size() > 0) {
			sharelist.clear();
			adapter.ResetData(sharelist);
			showShareList.removeFooterView(listMore);
		}
		loadOver = false;
		loading = false;
		type = 1;
		boolAdd = true;
		pageindex = 1;
		initEvent();
	}

	private void getShareList() {
		loading = true;
		// The final copy lets the worker thread tag its message with this load's number.
		final int load = ++loads;
		if (boolAdd) {
			pd = new CustomProgressDialog(context, "正在努力加载...",
					R.anim.frame_dialog1);
			pd.show();
		}
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				if (boolAdd) {
					msg.what = CHICK_SEARCH_LIST;
				} else {
					msg.what = CHICK_SEARCH_LIST_MORE;
				}
				// The page travels in the message; the handler puts it in sharelist unless a
				// later load replaced this one.
				msg.arg1 = load;
				msg.obj = getData();
				mHandler.sendMessage(msg);
			}
		});
		th.start();
	}

	/**
	 * Returns the page's items. Result is a JSON object keyed by date, each value an array of
	 * items. On a non-200 code or bad JSON the returned list stays empty.
	 */
	public List<Map<String, String>> getData() {
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		Map<String, String> map = UsersDao.GetSharedInfo(pageindex, 15, type);
		if (map.get("Code").equals("200")) {
			String json = map.get("Result");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				Iterator<String> keys = jsonObject.keys();
				List<Map<String, String>> list;
				while (keys.hasNext()) {
					String key = keys.next();
					JSONArray jsonArray = jsonObject.getJSONArray(key);
					list = SetParamDao.resolveData(jsonArray.toString());
					if (list != null && list.size() > 0) {
						// Only the first row of each date's array gets a "date" entry, marking
						// where that date's group starts in the flat list. For example,
						// {"d1":[a,b],"d2":[c]} gives a (date d1), b, c (date d2).
						list.get(0).put("date", key);
					}
					page.addAll(list);

				}
			} catch (JSONException e) {
				// A failure in new JSONObject happens before anything is added, but a failure on a
				// later key keeps the rows from earlier keys.
				e.printStackTrace();
			}
		}
		return page;
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when scrolling stops with the last row visible and no load
			// is running or finished. loading is set in getShareList, so repeated scroll events
			// send no duplicate request.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!loadOver && !loading) {
					// boolAdd is cleared so the handler appends this page instead of replacing the
					// list.
					pageindex++;
					boolAdd = false;
					getShareList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
