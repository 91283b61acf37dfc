/*
 * Shows a product's ratings in a list with four tabs (all, good, normal, bad), loaded from
 * GoodsDao one page of 15 at a time. Each fetch runs on a new thread, stores its page in that
 * tab's result field and posts a message to mHandler. On the main thread the handler appends the
 * page to the tab's cache, updates its "over" flag and, if that tab is still selected, refills
 * adapterList, the one list behind the adapter. Startup reads the intent extras first, then
 * fetches the counts and the first "all" page; header, adapter and tab clicks only work once that
 * first message arrives.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.GoodsCommentAdapter;
import com.platform.maimaidian.dao.GoodsDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.GoodsCommentHeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 获取商品评论
 *
 */
public class GoodsCommentActivity extends BaseActivity {
	/**
	 * Holds the rating header, the current tab's rows and, while more pages may exist, the "more"
	 * footer.
	 */
	@ViewInject(id = R.id.list_view)
	private ListView lv;

	/**
	 * A page with fewer rows than this marks its tab as finished: 15 rows means more may follow, 9
	 * rows or none means the tab is over.
	 */
	private final int PAGE_SIZE = 15;
	/**
	 * Values of Message.what; GET_RATING_NUM_SUCC is sent once at startup, the other four once per
	 * page fetch of their tab.
	 */
	private final int GET_RATING_NUM_SUCC = 1;
	private final int GET_ALL_RATING = 2;
	private final int GET_GOOD_RATING = 3;
	private final int GET_NORMAL_RATING = 4;
	private final int GET_BAD_RATING = 5;

	/**
	 * Set from intent extras by getGoodsInfo and left null when the intent has no ShopID extra.
	 */
	private String shopID;
	private String goodsID;
	private String goodsName;

	/**
	 * 评论列表
	 */
	// 全部评论
	private List<Map<String, String>> allRatingList;
	/**
	 * Latest page returned for each tab; written by a worker thread and read by mHandler after the
	 * message is posted.
	 */
	private List<Map<String, String>> goodRatingList;
	private List<Map<String, String>> normalRatingList;
	private List<Map<String, String>> badRatingList;

	/**
	 * Every page received so far for each tab, appended in order, so switching tabs can redisplay
	 * rows without fetching them again.
	 */
	private List<Map<String, String>> allRatingCacheList;
	private List<Map<String, String>> goodRatingCacheList;
	private List<Map<String, String>> normalRatingCacheList;
	private List<Map<String, String>> badRatingCacheList;

	/**
	 * Only ever cleared and refilled from a cache and never reassigned, so the adapter built on it
	 * sees changes after notifyDataSetChanged.
	 */
	private List<Map<String, String>> adapterList;

	/**
	 * Page numbers start at 1 and the scroll listener increments them before fetching; the "all"
	 * tab already has page 1 from startup, so its first scroll asks for page 2.
	 */
	private int allNextPage = 1;
	private int goodNextPage = 1;
	private int normalNextPage = 1;
	private int badNextPage = 1;

	/**
	 * True once a tab got a page shorter than PAGE_SIZE or an empty one; such a tab is neither
	 * fetched again nor shown a footer.
	 */
	private boolean allOver, goodOver, normalOver, badOver;
	/**
	 * Set when the first "all" page is empty; clickTab then only records the tab and loads
	 * nothing.
	 */
	private boolean noData;// 服务器接口没有评价
	private GoodsCommentAdapter adapter;

	/**
	 * 点击tab 更新状态
	 */
	private int tabIndex = 0;
	/**
	 * Set by each fetch method and cleared by mHandler; only the scroll listener checks it, so tab
	 * clicks can start fetches while one is running.
	 */
	private boolean isLoading = false;

	/**
	 * Inflated once in initInfo and added or removed as the shown tab's over flag changes.
	 */
	private View listMore;
	private ImageButton btnBack;
	private TextView title;
	private Button menu;
	private CustomProgressDialog dialog;

	// 获取商品评论数
	private Map<String, String> ratingNums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_comment_layout);
		init();
	}
	private void init() {
		initInfo();
		initEvent();
	}
	
	private void initEvent() {
		lv.setOnScrollListener(onScrollListener);
	}
	
	/**
	 * Caches and adapterList must exist before the first handler message, and getGoodsInfo must
	 * run before getGoodsRatingNum because its thread reads goodsID and shopID.
	 */
	private void initInfo() {
		super.setTitle();
		btnBack = super.btnBack;
		title = super.titleView;
		menu = super.menu;
		
		btnBack.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		
		title.setText("产品评价");
		allRatingCacheList = new ArrayList<Map<String, String>>();
		goodRatingCacheList = new ArrayList<Map<String, String>>();
		normalRatingCacheList = new ArrayList<Map<String, String>>();
		badRatingCacheList = new ArrayList<Map<String, String>>();
		adapterList = new ArrayList<Map<String, String>>();
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		getGoodsInfo();
		getGoodsRatingNum();

	}

	/**
	 * 控制加载更多
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when scrolling stops with the last item visible; getCount includes header and
			// footer, so reaching the footer triggers the next page.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount()-1){
				
				// Stops a second scroll from starting another request before the previous page has
				// been handled.
				if(isLoading){
					return;
				}
				
				// The page number is raised before the fetch method starts its thread, which reads
				// the field when it runs.
				switch (tabIndex) {
					case 0:
						if(!allOver){
							allNextPage++;
							getAllRating();
						}
						break;
					case 1:
						if(!goodOver){
							goodNextPage++;
							getGoodRating();
						}
						break;
					case 2:
						if(!normalOver){
							normalNextPage++;
							getNormalRating();
						}
						break;
					case 3:
						if(!badOver){
							badNextPage++;
							getBadRating();
						}
						break;
				}
			}
		}
	};

	/**
	 * Shows a progress dialog, then one thread fetches the rating counts and page 1 of type 0
	 * ("all") before sending GET_RATING_NUM_SUCC, where the dialog is dismissed.
	 */
	private void getGoodsRatingNum() {
		dialog = new CustomProgressDialog(context, "正在加载...",R.anim.frame_dialog1);
		dialog.show();
		new Thread() {
			public void run() {
				ratingNums = GoodsDao.getProductRatingNum(goodsID, shopID);
				// 获取全部评价
				allRatingList = GoodsDao.getRatingList(1, PAGE_SIZE, goodsID,
						shopID, 0);
				mHandler.sendEmptyMessage(GET_RATING_NUM_SUCC);
			}
		}.start();
	}

	/**
	 * Created with the activity, so messages are handled on the main thread, the only place that
	 * touches the list, caches and adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = null;
			int oldIndex;
			switch (msg.what) {
			case GET_RATING_NUM_SUCC:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The header is added before the adapter is set below, and the footer only when
				// the first page is full.
				setHeaderView();
				if (allRatingList!=null && !allRatingList.isEmpty()) {
					allRatingCacheList.addAll(allRatingList);
					adapterList.addAll(allRatingCacheList);
					if (allRatingList.size()>= PAGE_SIZE) {
						lv.addFooterView(listMore);
						allOver = false;
					} else {
						allOver = true;
					}
				}else{
					MessageActivity.displyInfo(context, "该商品没有评价！");
					noData = true;
				}
				// The adapter is created only here; every later case relies on it existing and
				// calls notifyDataSetChanged.
				adapter = new GoodsCommentAdapter(context, adapterList);
				lv.setAdapter(adapter);
				break;
			case GET_ALL_RATING:
				isLoading = false;
				data = msg.getData();
				// The tab selected when the request started; if the user has switched since, the
				// page is cached but the visible list is left alone.
				oldIndex = data.getInt("currTab");
				if (allRatingList != null && !allRatingList.isEmpty()) {
					allRatingCacheList.addAll(allRatingList);
					if(allRatingList.size() >=PAGE_SIZE ){
						allOver = false;
					}else{
						allOver = true;
					}
					if(oldIndex == tabIndex){
						//当前tab 设置值
						adapterList.clear();
						adapterList.addAll(allRatingCacheList);
						// A short page removes the footer; a full page adds it back if no footer
						// is attached.
						if(allRatingList.size()<PAGE_SIZE){
							lv.removeFooterView(listMore);
						}else if(lv.getFooterViewsCount() == 0){
							lv.addFooterView(listMore);
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					// An empty page only closes the tab and drops the footer; the rows already
					// shown stay as they are.
					allOver = true;
					if(oldIndex == tabIndex){
						lv.removeFooterView(listMore);
					}
				}
				break;
			case GET_GOOD_RATING:
				// Needed because getGoodRating shows a dialog when this tab's cache was empty.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				isLoading = false;
				data = msg.getData();
				oldIndex = data.getInt("currTab");
				if (goodRatingList != null && !goodRatingList.isEmpty()) {
					goodRatingCacheList.addAll(goodRatingList);
					//判断是否最后一页
					if(goodRatingList.size() >=PAGE_SIZE ){
						goodOver = false;
					}else{
						goodOver = true;
					}
					if(oldIndex == tabIndex){
						//当前tab
						adapterList.clear();
						adapterList.addAll(goodRatingCacheList);
						if(goodRatingList.size()<PAGE_SIZE){
							lv.removeFooterView(listMore);
						}else if(lv.getFooterViewsCount() == 0){
							lv.addFooterView(listMore);
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					// On a first load with no good ratings this shows an empty list and no footer.
					goodOver = true;
					if(oldIndex == tabIndex){
						lv.removeFooterView(listMore);
						adapterList.clear();
						adapterList.addAll(goodRatingCacheList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_NORMAL_RATING:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				isLoading = false;
				data = msg.getData();
				oldIndex = data.getInt("currTab");
				if (normalRatingList != null && !normalRatingList.isEmpty()) {
					normalRatingCacheList.addAll(normalRatingList);
					//判断是否最后一页
					if(normalRatingList.size() >=PAGE_SIZE ){
						normalOver = false;
					}else{
						normalOver = true;
					}
					if(oldIndex == tabIndex){
						//当前tab
						adapterList.clear();
						adapterList.addAll(normalRatingCacheList);
						if(normalRatingList.size() < PAGE_SIZE){
							lv.removeFooterView(listMore);
						}else if(lv.getFooterViewsCount() == 0){
							lv.addFooterView(listMore);
						}
						adapter.notifyDataSetChanged();
					}
					
				}else{
					normalOver = true;
					if(oldIndex == tabIndex){
						lv.removeFooterView(listMore);
						adapterList.clear();
						adapterList.addAll(normalRatingCacheList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_BAD_RATING:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				isLoading = false;
				data = msg.getData();
				oldIndex = data.getInt("currTab");
				if (badRatingList != null && !badRatingList.isEmpty()) {
					badRatingCacheList.addAll(badRatingList);
					
					if(badRatingList.size() >=PAGE_SIZE ){
						badOver = false;
					}else{
						badOver = true;
					}
					if(oldIndex == tabIndex){
						//当前tab
						adapterList.clear();
						adapterList.addAll(badRatingCacheList);
						if(badRatingList.size() < PAGE_SIZE){
							lv.removeFooterView(listMore);
						}else if(lv.getFooterViewsCount() == 0){
							lv.addFooterView(listMore);
						}
						adapter.notifyDataSetChanged();
					}
					
				}else{
					badOver = true;
					if(oldIndex == tabIndex){
						lv.removeFooterView(listMore);
						adapterList.clear();
						adapterList.addAll(badRatingCacheList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};

	/**
	 * 全部评价
	 */
	private void getAllRating() {
		// Unlike the other three fetch methods, this one never shows a progress dialog; loading is
		// shown only by the footer.
		isLoading = true;
		// Captured on the main thread so the handler can compare the requesting tab with the one
		// selected when the page arrives.
		final int oldIndex = tabIndex;
		new Thread() {
			public void run() {
				allRatingList = GoodsDao.getRatingList(allNextPage, PAGE_SIZE,
						goodsID, shopID, 0);
				Message msg = mHandler.obtainMessage();
				msg.what = GET_ALL_RATING;
				Bundle data = new Bundle();
				data.putInt("currTab", oldIndex);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 设置头部view
	 */
	private void setHeaderView() {
		GoodsCommentHeaderView header = new GoodsCommentHeaderView(context);
		// Counts arrive as strings under these keys; Integer.parseInt throws NumberFormatException
		// if one is not a whole number.
		int goodRating = Integer.parseInt(ratingNums.get("GoodRatingNum"));
		int badRating = Integer.parseInt(ratingNums.get("BadRatingNum"));
		int normalRating = Integer.parseInt(ratingNums.get("NormalRatingNum"));
		header.setRatingNum(goodRating, normalRating, badRating);
		header.setGoodsName(goodsName);
		GoodsCommentHeaderView.OnClickRatingTabListener mlistener = getListener();
		// One listener serves all four tabs; the position 0 to 3 matches tabIndex and the switch
		// cases below.
		for (int i = 0; i < 4; i++) {
			header.setListener(i, mlistener);
		}
		lv.addHeaderView(header);
	}

	/**
	 * 设置监听事件
	 */
	private GoodsCommentHeaderView.OnClickRatingTabListener getListener() {
		return new GoodsCommentHeaderView.OnClickRatingTabListener() {
			@Override
			public void clickTab(int position) {
				// Updated first so that responses still pending for other tabs see a mismatch and
				// do not overwrite this tab's rows.
				tabIndex = position;
				if (!noData) {
					List<Map<String, String>> cacheList = null;
					boolean flag = false;
					switch (position) {
					case 0:
						cacheList = allRatingCacheList;
						flag = allOver;
						break;
					case 1:
						cacheList = goodRatingCacheList;
						flag = goodOver;
						break;
					case 2:
						cacheList = normalRatingCacheList;
						flag = normalOver;
						break;
					case 3:
						cacheList = badRatingCacheList;
						flag = badOver;
						break;
					}
					// Fetches only a tab never loaded and not yet over; otherwise shows the cache.
					// For example, a bad tab whose first fetch was empty has badOver true, so
					// later clicks show the empty list without refetching.
					if (cacheList.isEmpty() && !flag) {
						switch (position) {
						case 0:
							getAllRating();
							break;
						case 1:
							getGoodRating();
							break;
						case 2:
							getNormalRating();
							break;
						case 3:
							getBadRating();
							break;
						}
					} else {
						adapterList.clear();
						adapterList.addAll(cacheList);
						// The footer follows the over flag: added if more pages may exist and none
						// is attached, removed if the tab is finished.
						if(!flag){
							if(lv.getFooterViewsCount() == 0){
								lv.addFooterView(listMore);
							}
						}else{
							if( lv.getFooterViewsCount() > 0){
								lv.removeFooterView(listMore);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	/**
	 * 得到传来的商品信息
	 */
	private void getGoodsInfo() {
		Intent intent = getIntent();
		// Without a ShopID extra, goodsID and goodsName also stay null.
		if (intent == null || intent.getStringExtra("ShopID") == null) {
		} else {
			shopID = intent.getStringExtra("ShopID");
			goodsID = intent.getStringExtra("GoodsID");
			goodsName = intent.getStringExtra("GoodsName");
		}
	}

	protected void getGoodRating() {
		isLoading = true;
		final int oldIndex = tabIndex;
		// The dialog covers only a tab's first page; later pages show progress through the footer.
		if(goodRatingCacheList.isEmpty()){
			dialog = new CustomProgressDialog(context, "正在加载...",R.anim.frame_dialog1);
			dialog.show();
		}
		new Thread() {

			@Override
			public void run() {
				goodRatingList = GoodsDao.getRatingList(goodNextPage, PAGE_SIZE,
						goodsID, shopID, 1);
				Message msg = mHandler.obtainMessage();
				msg.what = GET_GOOD_RATING;
				Bundle data = new Bundle();
				data.putInt("currTab", oldIndex);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	protected void getBadRating() {
		isLoading = true;
		final int oldIndex = tabIndex;
		if(badRatingCacheList.isEmpty()){
			dialog = new CustomProgressDialog(context, "正在加载...", R.anim.frame_dialog1);
			dialog.show();
		}
		new Thread() {

			@Override
			public void run() {
				badRatingList = GoodsDao.getRatingList(badNextPage, PAGE_SIZE,
						goodsID, shopID, 3);
				Message msg = mHandler.obtainMessage();
				msg.what = GET_BAD_RATING;
				Bundle data = new Bundle();
				data.putInt("currTab", oldIndex);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	protected void getNormalRating() {
		isLoading = true;
		final int oldIndex = tabIndex;
		if(normalRatingCacheList.isEmpty()){
			dialog = new CustomProgressDialog(context, "正在加载...",R.anim.frame_dialog1);
			dialog.show();
		}
		new Thread() {

			@Override
			public void run() {
				normalRatingList = GoodsDao.getRatingList(normalNextPage,
						PAGE_SIZE, goodsID, shopID, 2);
				Message msg = mHandler.obtainMessage();
				msg.what = GET_NORMAL_RATING;
				Bundle data = new Bundle();
				data.putInt("currTab", oldIndex);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

		}.start();
	}
}
