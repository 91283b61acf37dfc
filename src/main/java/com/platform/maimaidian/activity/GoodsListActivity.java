/*
 * Shows a paged list of goods that match a search text, a category and a sort order, and lets the
 * user change the category or the order through a popup menu. Each load calls GoodsDao on a worker
 * thread and posts the rows to mHandler, tagged with a load number. The handler drops replies to
 * older loads, builds or extends the adapter, and adds or removes the "more" footer. Scrolling to
 * the end raises pageIndex and loads the next page until addOver is set. Category data comes from
 * ShopDao on other threads and reaches the TwoListView through the same handler, with a "全部" row
 * put first on each side.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.platform.maimaidian.adapter.GoodsListAdapter;
import com.platform.maimaidian.dao.GoodsDao;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.TwoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsListActivity extends BaseActivity {

	/**
	 * These are msg.what codes for mHandler's switch, so they must differ from GET_INIT_TYPE_DATA
	 * (0x0a) and GET_RIGHT_TYPE_DATA (0x0b).
	 */
	private final int LIST = 0;
	private final int LIST_MORE = 1;

	/**
	 * 用于判断当前是第一次加载，还是添加更多,用于加载更多的判断条件
	 */
	private Boolean boolAdd = true;
	/**
	 * 加载商品列表时的进度条
	 */
	private CustomProgressDialog pd;
	/**
	 * 弹出菜单中，加载分类子数据的进度条
	 */
	private CustomProgressDialog pb;
	// 店铺ID，用于搜索该店下的商品
	private String shopID;
	private String shopName;
	private ListView goodsListView;
	/** 数据 */
	private List<Map<String, String>> goodsList;
	private List<Map<String, String>> leftData;
	private List<Map<String, String>> rightData;
	private String searchCond;
	private Button menu;
	private TextView title;
	private ImageButton back;
	private Context context;
	private View listMore;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * An empty string means all categories; initInfor turns a missing TypeID extra into "" so this
	 * is never null.
	 */
	private String typeID = "";
	/** 0表示是具体子类别，1表示是父类别 */
	private int typeIsParent = 1;
	/** 1:表示价格由低到高，2：表示价格由高到低，3:表示评价从高往低，4:表示评价从低往高 */
	private int orderBy = 1;
	/** 判断是按照商品名还是商户名进行搜索，默认是按商品名进行搜索 */
	private boolean ByGoodsName = true;
	/** 页面内容是否已全部加载完 */
	private boolean addOver;
	/** True while a page is loading, so scrolling to the end asks for no second page meanwhile. */
	private boolean loading;
	/** Counts the page loads; only the reply to the latest one is shown. */
	private int loadCount;

	// ***********************添加POPUPMENU内容***************************
	private RelativeLayout popupMenuLayout;
	private ViewFlipper subMenu;
	private TwoListView typeViewMenu;
	private View selectedMenu; // 菜单中点下的按钮，通过此来控制关闭subMenu

	/** 当前页 */
	private int pageIndex = 1;
	/** true：第一次获取类别数据，设置数据到左右两个listview 中，并且选中父类别，false：类别发生了改变，只需要更Rightlistview中的数据 */
	private boolean isAddGoodsType;
	/** 排序字符数组 */
	private String[] orderStrings = new String[]{"价格由低到高",
			"价格由高到低" , "评价由高到低" ,"评价由低到高"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		// Order matters: initEvent uses goodsListView and popupMenuLayout, which initInfor looks
		// up, and loadInfor needs context, which initInfor sets.
		initInfor();
		initEvent();
		loadInfor();

	}

	/**
	 * 获得上个界面传过来的数据
	 */
	private void initInfor() {
		super.setTitle();
		back = super.btnBack;
		title = super.titleView;
		menu = super.menu;
		// Local category data is copied only when a TypeID extra is passed. Otherwise leftData
		// stays null, and firstTimeGetTypeData fetches the top-level categories instead.
		if (getIntent() != null) {
			shopID = getIntent().getStringExtra("ShopID");
			typeID = getIntent().getStringExtra("TypeID");// 得到类别
			if (typeID == null) {
				typeID = "";
			} else {
				copyTypeList();
				typeIsParent = 1; // 1表示初始加载为父类别
			}
			searchCond = getIntent().getStringExtra("GoodsName");
			if (searchCond == null) {
				searchCond = "";
			}
			ByGoodsName = getIntent().getBooleanExtra("ByGoodsName", true);
		}
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		// A blank or whitespace-only search text shows "全部" as the title.
		title.setText("".equals(searchCond.trim()) ? "全部" : searchCond);

		context = this;
		goodsListView = (ListView) findViewById(R.id.result_list);
		// The footer is inflated once here and the same view is added and removed as pages load.
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		// 初始化popupmenulayout
		popupMenuLayout = (RelativeLayout) this
				.findViewById(R.id.goods_list_popup_menu_layout);

		// ********************添加子菜单
		subMenu = (ViewFlipper) this.findViewById(R.id.goods_list_submenu);
		subMenu.setInAnimation(AnimationUtils.loadAnimation(GoodsListActivity.this,
				android.R.anim.slide_in_left)); // 设置切换翻牌时的动画
		// subMenu child 0 becomes the category TwoListView and child 1 the sort list;
		// setDisplayedChild(0) and (1) in initEvent depend on this order.
		addSubMenu();
	}

	/**
	 * 拷贝类别数组
	 */
	private void copyTypeList() {
		// Every map is copied into a new HashMap inside a new list, so inserting the "全部" row at
		// index 0 later changes neither the shared list nor its maps.
		List<Map<String, String>> data = MainFragment_Home_New.typeList;
		List<Map<String, String>> newData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < data.size(); i++) {
			Map<String, String> map = data.get(i);
			Map<String, String> newMap = new HashMap<String, String>();
			Set<String> set = map.keySet();
			for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				newMap.put(key, map.get(key));
			}
			newData.add(newMap);
		}
		// Expects at least one entry. A trailing entry with an empty TypeID is dropped because the
		// handler puts its own "全部" row at the front.
		if ("".equals(newData.get(newData.size()-1).get("TypeID"))) {// 此处移除全部BUTTON
			newData.remove(newData.size()-1);
		}
		leftData = newData;
	}

	private void initEvent() {
		goodsListView.setOnScrollListener(onScrollListener);
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 监听GoodsListItem，点击之后进入商品详情页
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// The goods ID is read from the tag on the tapped row's goods_name view.
				String goodsID = (String) view.findViewById(R.id.goods_name)
						.getTag();
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GoodsID", goodsID);
				intent.putExtra("ShopID", shopID);
				startActivity(intent);
			}
		});
		// 点击menu上面的button，每个button都为toggle button
		for (int i = 0; i < popupMenuLayout.getChildCount(); i = i + 2) {
			popupMenuLayout.getChildAt(i).setTag(Boolean.valueOf(false));
			popupMenuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a pressed button releases it and hides the submenu.
						if (((Boolean) v.getTag())) { // toggle button被按下的状态
							v.setBackgroundResource(R.drawable.main_tab_search_subtitle1); // 恢复
							((ImageView) ((RelativeLayout) v)
									.getChildAt(1))
									.setImageResource(R.drawable.popup_menu_action_one);
							v.setTag(Boolean.valueOf(false));
							subMenu.setVisibility(View.GONE); // 隐藏弹出框
						} else {
							subMenu.setVisibility(View.VISIBLE);
							// Presses the tapped button and releases every other one, so at most
							// one button is pressed. The button at index 0 opens the category
							// lists; the others open the sort list.
							for (int i = 0; i < popupMenuLayout.getChildCount(); i = i + 2) {
								if (v == popupMenuLayout.getChildAt(i)) { // 触发函数的view
									v.setBackgroundResource(R.drawable.main_tab_search_subtitle);
									((ImageView) ((RelativeLayout) v)
											.getChildAt(1))
											.setImageResource(R.drawable.popup_menu_action_two);
									v.setTag(Boolean.valueOf(true));
									selectedMenu = v;
									if (i == 0) {// 点击商品类别按钮
										// Category data is fetched only once. firstTimeGetTypeData
										// sets rightData to a non-null list, so later taps just
										// show the lists.
										if (rightData == null) {// 如果未获取过子数据，才会去获取
											isAddGoodsType = true;//添加类别的第一次
											if (pb == null) {
												pb = new CustomProgressDialog(
														context,
														"正在努力加载...",
														R.anim.frame_dialog);
												pb.show();
											}
											pb.show();
											firstTimeGetTypeData();
										}
										subMenu.setDisplayedChild(0);
									} else { // 其他按钮显示排序列表
										subMenu.setDisplayedChild(1);
									}
								} else { // 其他几个按钮恢复
									popupMenuLayout.getChildAt(i).setBackgroundResource(
											R.drawable.main_tab_search_subtitle1);
									((ImageView) ((RelativeLayout) popupMenuLayout
											.getChildAt(i)).getChildAt(1))
											.setImageResource(R.drawable.popup_menu_action_one);
									popupMenuLayout.getChildAt(i).setTag(Boolean.valueOf(false));
								}
							}
						}
					}
				});
		}
		// A tap on the submenu area outside its lists closes the menu.
		subMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupMenu(); // 关闭菜单
			}
		});
	}

	/**
	 * 关闭弹出菜单
	 */
	private void closePopupMenu() {
		// Only selectedMenu needs resetting, because the toggle code keeps at most one button
		// pressed.
		subMenu.setVisibility(View.GONE);
		if (selectedMenu != null) {
			selectedMenu.setBackgroundResource(R.drawable.main_tab_search_subtitle1);
			((ImageView) ((RelativeLayout) selectedMenu).getChildAt(1))
					.setImageResource(R.drawable.popup_menu_action_one);
			selectedMenu.setTag(Boolean.valueOf(false));
		}
	}

	/**
	 * 添加子菜单
	 */
	private void addSubMenu() {
		typeViewMenu = new TwoListView(GoodsListActivity.this);
		subMenu.addView(typeViewMenu);
		initTypeViewMenu();

		ListView lv = new ListView(this);
		lv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lv.setLayoutParams(params);
		final OrderListAdapter lvAdapter = new OrderListAdapter();
		lv.setAdapter(lvAdapter);
		lv.setDivider(null);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped row turns red. orderBy is its position plus one: tapping the third
				// row (index 2) gives 3, rating from high to low. The list then reloads from page
				// 1.
				lvAdapter.selectedIndex = arg2;
				lvAdapter.notifyDataSetChanged();
				orderBy = arg2 + 1; // 1:表示价格由低到高，2：表示价格由高到低，3:表示评价从高往低，4:表示评价从低往高
				closePopupMenu();
				reSearchGoodsByConditions();
				// ***************1:重新加载商品列表
			}
		});
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		subMenu.addView(lv);
	}

	/**
	 * 为弹出菜单中的TwoListView添加Listener
	 */
	private void initTypeViewMenu() {
		typeViewMenu.setAllListener(new TwoListView.OnAllClickListener() {
			@Override
			public void onItemClicked(int status,
					final List<Map<String, String>> rightData) {
				// The "全部" choice clears the category, so the search covers every category.
				typeID = "";
				typeIsParent = 1;// 全部的话就是父类别
				closePopupMenu();
				reSearchGoodsByConditions();
			}
		});

		typeViewMenu.setLeftListener(new TwoListView.OnLeftListViewClickListener() {
			@Override
			public void onItemClicked(int status, List<Map<String, String>> leftData) {
				// status is the tapped left row. Row 0 is the inserted "全部" row, so the right list
				// becomes only its own "全部" row, with no fetch.
				if (status == 0) {
					rightData = new ArrayList<Map<String, String>>();
					mHandler.sendEmptyMessage(GET_RIGHT_TYPE_DATA);
				} else {
					// *************点击一级父类之后
					isAddGoodsType = false;
					// 获取右侧是数据
					if (pb == null) {
						pb = new CustomProgressDialog(context, "正在努力加载...",
								R.anim.frame_dialog);
						pb.show();
					}
					pb.show();
					// The left row's TypeID is read on the main thread, and its subtypes are
					// fetched on a worker thread. The handler then adds the right "全部" row and
					// shows the list.
					final String theClickType = leftData.get(status).get("TypeID");
					new Thread() {
						@Override // 重写run方法
						public void run() {
							rightData = ShopDao.getProductType(shopID, theClickType);
							mHandler.sendEmptyMessage(GET_RIGHT_TYPE_DATA);
						}
					}.start();
				}
			}
		});

		typeViewMenu.setRightListener(new TwoListView.OnRightListViewClickListener() {
			/**
			 * @param status  rightListView中点击的位置
			 * @param rightData RightListView的数据
			 */
			@Override
			public void onItemClicked(int status, List<Map<String, String>> rightData) {
				// Right row 0 is the "全部" row, which carries the selected parent's TypeID, so it
				// searches the whole parent (typeIsParent 1). Any other row is a specific subtype
				// (0).
				typeID = rightData.get(status).get("TypeID");
				if ( status== 0) {
					typeIsParent = 1;
				}else{
					typeIsParent = 0;
				}
				closePopupMenu(); // 关闭菜单
				reSearchGoodsByConditions();
			}
		});
	}

	/**
	 * 根据条件重新查询商品数据
	 */
	private void reSearchGoodsByConditions() {
		// Resets paging so loadInfor sends LIST with a progress dialog, the list is replaced, and
		// loading on scroll is allowed again.
		pageIndex = 1;
		boolAdd = true;
		addOver = false;
		loadInfor();
	}

	/**
	 * 第一次获取分类数据的时候
	 */
	private void firstTimeGetTypeData() {
		// Runs off the main thread. With no local categories it fetches the top level. Otherwise
		// it preselects the left row whose TypeID matches typeID and fetches that row's subtypes.
		// i + 1 allows for the "全部" row the handler inserts at 0. An empty typeID selects that
		// "全部" row. If no row matches, rightData stays empty.
		new Thread() { // 新开线程获取数据
			@Override // 重写run方法
			public void run() {
				rightData = new ArrayList<Map<String, String>>();
				if (leftData == null || leftData.isEmpty()) {// 如果商品类别为空
					leftData = ShopDao.getProductType(shopID, "");
				} else {
					if (typeID != null) {
						if (!("".equals(typeID))) {// 非全部
							for (int i = 0; i < leftData.size(); i++) {
								if (typeID.equals(leftData.get(i).get("TypeID"))) {
									typeViewMenu.setLeftSelectedIndex(i + 1);
									rightData = ShopDao.getProductType(shopID, typeID);
									break;
								}
							}
						} else {
							typeViewMenu.setLeftSelectedIndex(0);
						}
					}
				}
				mHandler.sendEmptyMessage(GET_INIT_TYPE_DATA);
			}
		}.start();
	}

	private final int GET_INIT_TYPE_DATA = 0x000a;
	private final int GET_RIGHT_TYPE_DATA = 0x000b;

	/**
	 * Runs on the main thread and takes every message, from both the list loads and the category
	 * fetches.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LIST || msg.what == LIST_MORE) {
				// A reply to an earlier load, such as a page asked for by scrolling before a
				// re-sort, is dropped: its rows and its dialog belong to that list.
				if (msg.arg1 != loadCount)
					return;
				goodsList = (List<Map<String, String>>) msg.obj;
				loading = false;
			}

			// pd is dismissed for every message that gets past the check above, including the
			// category messages.
			if (pd != null) { // 加载商品列表的进度条
				pd.dismiss();
			}
			switch (msg.what) {
			case LIST: // 第一次，添加商品列表
				// A page of 15 rows keeps the footer; a page of 9 sets addOver, so scrolling asks
				// for no more pages.
				if (goodsList != null && goodsList.size() > 0) {
					goodsListAdapter = new GoodsListAdapter(context, goodsList,
							mHandler);
					// A full page of 15 suggests more pages may exist. The footer is added only
					// once, as a row that takes no taps. A short page marks the list as complete.
					if (goodsList.size() >= 15) {
						if (goodsListView.getFooterViewsCount() == 0) {
							goodsListView.addFooterView(listMore, null, false);
						}
					} else { // 不够15条
						addOver = true;
						goodsListView.removeFooterView(listMore);
					}
					goodsListView.setAdapter(goodsListAdapter);
				} else if (goodsList == null || goodsList.size() == 0) {
					goodsListView.removeFooterView(listMore);
					MessageActivity.displyInfo(context, "亲，没有商品啦");
					// On an empty result the listview loses its footer, and the adapter is either
					// created empty or cleared of its rows.
					if (goodsListAdapter == null) {
						goodsListAdapter = new GoodsListAdapter(context,
								new ArrayList<Map<String, String>>(), mHandler);
					} else {
						goodsListAdapter.ResetData(new ArrayList<Map<String, String>>());
					}
				}
				break;
			case LIST_MORE: // 添加更多
				// A short page removes the footer but leaves addOver false, so a later scroll to
				// the end can ask for one more page. That page comes back empty and sets addOver.
				if (goodsList != null && goodsList.size() > 0) {
					goodsListAdapter.addMoreData(goodsList);
					if (goodsList.size() < 15) {
						goodsListView.removeFooterView(listMore);
					}
				} else { // 加载更多当遇到没有数据时候
					addOver = true;
					goodsListView.removeFooterView(listMore);
				}
				// goodsList is cleared once its rows are handed to the adapter.
				goodsList = null;
				break;

			case GET_INIT_TYPE_DATA: // 加载类别填充数据
				// getLeftSelectIndex is read after the left "全部" row is inserted, so the index i +
				// 1 set earlier now points at the matching row. The right "全部" row takes that
				// row's TypeID.
				Map<String, String> leftAll = new HashMap<String, String>();
				leftAll.put("TypeID", "");
				leftAll.put("TypeName", "全部");
				leftData.add(0, leftAll);

				Map<String, String> rightAll = new HashMap<String, String>();
				rightAll.put("TypeID", leftData.get(typeViewMenu.getLeftSelectIndex()).get("TypeID"));
				rightAll.put("TypeName", "全部");
				rightData.add(0, rightAll);

				typeViewMenu.setLeftListViewData(leftData);
				typeViewMenu.setRightListViewData(rightData);

				isAddGoodsType = false;
				if (pb != null && pb.isShowing()) {
					pb.dismiss();
				}
				break;
			case GET_RIGHT_TYPE_DATA: // 请求到分类数据之后
				// Same as above, except that only the right list is rebuilt, for the left row
				// tapped.
				Map<String, String> rightAllInfo = new HashMap<String, String>();
				rightAllInfo.put("TypeID", leftData.get(typeViewMenu.getLeftSelectIndex()).get("TypeID"));
				rightAllInfo.put("TypeName", "全部");
				rightData.add(0, rightAllInfo);
				typeViewMenu.setRightListViewData(rightData);
				isAddGoodsType = false;
				if (pb != null && pb.isShowing()) {
					pb.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * listView滚动监听，用于判断listView是否滚动到了低端
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		// The count includes the footer, so this fires once scrolling stops with the footer or the
		// last row in view.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The count includes the footer, so this fires when the footer or the last row is
			// visible after scrolling stops.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				// 滚动到了底部时，用于加载更多的listview，添加更多的item
				if (!addOver && !loading) {
					// Moves to the next page. boolAdd false makes loadInfor send LIST_MORE and
					// show no dialog.
					pageIndex++;
					boolAdd = false;
					loadInfor();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * loading is set before the thread starts, so the scroll listener asks for no second page
	 * meanwhile. Each call gets a new number in loadCount. Example: scrolling starts load 4, then
	 * a re-sort starts load 5. When load 4's reply arrives, 4 != 5, so the handler drops it.
	 */
	private void loadInfor() {
		loading = true;
		final int load = ++loadCount;
		// 如果是第一次加载(boolAdd为true)，就显示进度条
		if (boolAdd) {
			pd = new CustomProgressDialog(context, "正在努力加载...",
					R.anim.frame_dialog);
			pd.show();
		}
		new Thread(new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				// boolAdd is read on the worker thread, so its value when the thread runs decides
				// between LIST and LIST_MORE.
				if (boolAdd) {
					msg.what = LIST;
				} else {
					msg.what = LIST_MORE;
				}
				// An extra "type" of 1 searches across all shops by passing an empty shop ID.
				// Otherwise the search is limited to shopID. The rows travel in the message with
				// the load's number, and the handler puts them in goodsList.
				msg.arg1 = load;
				if (getIntent().getIntExtra("type", 0) == 1) {
					msg.obj = GoodsDao.getProductByCondition(pageIndex,
							15, "", searchCond, typeID, ""+typeIsParent, orderBy,
							ByGoodsName);
				} else {
					msg.obj = GoodsDao.getProductByCondition(pageIndex, 15,
							shopID, searchCond, typeID, ""+typeIsParent, orderBy,
							ByGoodsName);
				}

				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows orderStrings as the sort menu. selectedIndex starts at 0, so the first row, price from
	 * low to high, is highlighted, which matches orderBy's default of 1.
	 */
	private class OrderListAdapter extends BaseAdapter {
		public int selectedIndex;

		@Override
		public int getCount() {
			return orderStrings.length;
		}

		@Override
		public Object getItem(int arg0) {
			return orderStrings[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A row is built only when no recycled view is given: a centred TextView at child 0
			// and a divider 1 pixel high at child 1. The code below reads both by these indexes.
			if (arg1 == null) {
				arg1 = new LinearLayout(GoodsListActivity.this);
				((LinearLayout) arg1).setOrientation(LinearLayout.VERTICAL);
				TextView tv = new TextView(GoodsListActivity.this);
				((LinearLayout) arg1).addView(tv);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				tv.setLayoutParams(p);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(18);
				tv.setPadding(0, 20, 0, 20);
				tv.setTextColor(getResources().getColor(R.color.dark_grey));

				View line = new View(GoodsListActivity.this);
				LinearLayout.LayoutParams pLine = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				line.setLayoutParams(pLine);
				line.setBackgroundColor(Color.rgb(204, 204, 204));
				((LinearLayout) arg1).addView(line);
			}

			TextView tv = (TextView) ((LinearLayout) arg1).getChildAt(0);
			View line = ((LinearLayout) arg1).getChildAt(1);
			tv.setText(orderStrings[arg0]);

			// Both branches set the colours, because a recycled row may still be red from an
			// earlier position.
			if (arg0 == selectedIndex) {
				tv.setTextColor(Color.RED);
				line.setBackgroundColor(Color.RED);
			} else {
				tv.setTextColor(getResources().getColor(R.color.dark_grey));
				line.setBackgroundColor(Color.rgb(204, 204, 204));
			}
			return arg1;
		}
	}
}
