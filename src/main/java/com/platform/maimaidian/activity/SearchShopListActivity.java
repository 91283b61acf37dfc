/*
 * Shows a paged list of shops that match a goods name or goods code from the launching intent,
 * with three drop-down filters: area or distance, goods type, and sort order. Each filter choice
 * resets paging and calls getSearchList, which queries ShopDao on a worker thread and posts the
 * rows to mHandler on the main thread. Scrolling to the bottom asks for the next page, which is
 * appended. The filter menus are pages of a ViewFlipper, opened from tabs in the subtitle bar.
 * District and type data load on a menu's first opening, from worker threads that fill the shared
 * lists and post a message so the handler adds the head rows and hands the lists to the
 * TwoListViews. pageindex, boolAdd, loading, loadOver, searchCount and pd carry state between the
 * click handlers, the worker threads and the handler.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.SecondGetSearchShopListAdapter;
import com.platform.maimaidian.bean.Districts;
import com.platform.maimaidian.dao.DistrictsDao;
import com.platform.maimaidian.dao.GoodsDao;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.TwoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchShopListActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private ImageButton back;
	private TextView title;
	private Button menu;
	private ListView searchResultList;
	/**
	 * Page number starting at 1, sent to getShopListByCondition. A new filter resets it to 1 and
	 * each scroll to the end adds one.
	 */
	private int pageindex = 1;
	/**
	 * True from getSearchList until the handler takes a list reply, so the scroll listener cannot
	 * start a second page request while one is pending.
	 */
	private boolean loading;
	private CustomProgressDialog pd = null;
	/**
	 * True means the next request loads a first page that replaces the list and shows a progress
	 * dialog. False means the reply is appended.
	 */
	private Boolean boolAdd = true;
	/**
	 * Set once a page holds fewer than 15 rows. It blocks scroll paging until closeMenuAndResearch
	 * clears it.
	 */
	private boolean loadOver;
	private final int CHICK_SEARCH_LIST = 0;
	private final int CHICK_SEARCH_LIST_MORE = 1;
	private final int REFRESH_SHOP_LIST = 2;
	/**
	 * Rows of the latest accepted reply, put here by the handler from msg.obj.
	 */
	private List<Map<String, String>> searchList;
	/** Counts the list requests; only the reply to the latest one is shown. */
	private int searchCount;
	/**
	 * "More" footer row, inflated without a parent and attached only while another page may exist.
	 */
	private View listMore;
	private SecondGetSearchShopListAdapter searchAdapter = null;

	private LinearLayout subMenuContent;
	private ViewFlipper subMenuFlipper;

	private final int GET_INIT_TYPE_DATA = 10;
	private final int GET_RIGHT_TYPE_DATA = 11;
	/**
	 * Left column holds the top-level types and right column the subtypes of the selected left
	 * row. The handler puts a "全部" row at index 0 of each. typeLeftData stays null until the type
	 * menu is first opened.
	 */
	private List<Map<String, String>> typeLeftData;
	private List<Map<String, String>> typeRightData;
	private TwoListView typeViewMenu;
	private RelativeLayout typeMenu;
	private boolean isAddGoodsType;

	/**
	 * City used for findByUpid when the user address gives no match. It is replaced by the id of
	 * the first district found by name.
	 */
	private int TheCityId = 223;
	private final int GET_INIT_DISTRICT_DATA = 20;
	private final int GET_RIGHT_DISTRICT_DATA = 21;
	/**
	 * Left column holds the districts under the city. Right column holds either the five distance
	 * rows or the sub-districts of the selected left row.
	 */
	private ArrayList<Map<String, String>> districtLeftData;
	private ArrayList<Map<String, String>> districtRightData;
	private TwoListView districtViewMenu;
	private RelativeLayout districtMenu;
	private boolean isAddDistrict;

	/**
	 * A single sort option, so the order menu has one row and orderBy can only become 1.
	 */
	private String[] orderStrings = { "默认由近及远" };
	private RelativeLayout orderMenu;
	private int orderBy = 1;

	private String typeID = "";
	private int typeIsParent;

	/**
	 * When 附近 is the selected left row, distance carries the metres of the picked row and district
	 * is cleared. Otherwise distance is "0" and district is the picked id. districtIsParent is 1
	 * when the right column's head row is picked.
	 */
	private String district = "";
	private String distance = "0";
	private int districtIsParent;

	/**
	 * Taken from the intent. GoodsCodeID wins over GoodsName, and ByGoodsName records which of the
	 * two was used.
	 */
	private String condition = null;
	private boolean ByGoodsName;
	private double latitude = 0; // 纬度
	private double longitude = 0; // 经度
	private DistrictsDao districtDao;
	/**
	 * Tab whose popup is open. closePopupMenu restores its look.
	 */
	private RelativeLayout selectedMenu;

	/**
	 * Created on the main thread with the activity, so every worker-thread reply is handled there
	 * and may touch views.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == CHICK_SEARCH_LIST || msg.what == CHICK_SEARCH_LIST_MORE) {
				// A reply to an earlier request, such as a page asked for by scrolling before a
				// new filter was picked, is dropped: its rows and its dialog belong to that search.
				if (msg.arg1 != searchCount)
					return;
				searchList = (List<Map<String, String>>) msg.obj;
			}
			// Only first-page loads create a dialog in getSearchList, so it is dismissed only
			// while boolAdd is true.
			if (pd != null && boolAdd == true) {
				pd.dismiss();
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case CHICK_SEARCH_LIST:
				// Cleared after a first page, so later menu messages skip the dismiss above.
				boolAdd = false;
				loading = false;
				if (searchList != null && searchList.size() > 0) {
					// Each first page gets a new adapter, which drops the rows of the previous
					// search.
					searchAdapter = new SecondGetSearchShopListAdapter(context,
							searchList, mHandler);
					// 15 is the page size passed to getShopListByCondition. A full page means more
					// may exist, so the "more" footer is shown, as a row that takes no taps. A
					// shorter page is the last one and stops further paging.
					if (searchList.size() >= 15) {
						if (searchResultList.getFooterViewsCount() == 0)
							searchResultList.addFooterView(listMore, null, false);
					} else {
						searchResultList.removeFooterView(listMore);
						loadOver = true;
					}
					searchResultList.setAdapter(searchAdapter);
				} else {
					// An empty first page resets the existing adapter so old results disappear. If
					// no adapter exists yet, the list stays blank.
					if (searchAdapter != null)
						searchAdapter.ResetData(searchList);
				}

				break;
			case CHICK_SEARCH_LIST_MORE:
				loading = false;
				if (searchList != null && searchList.size() > 0) {
					// Page 2 of 15 rows stays open for paging. A page of 7 rows is appended and
					// ends paging.
					searchAdapter.addMoreData(searchList);
					if (searchList.size() < 15) {
						searchResultList.removeFooterView(listMore);
						loadOver = true;
					}
				} else {
					// An empty follow-up page means the previous page was the last.
					searchResultList.removeFooterView(listMore);
					loadOver = true;
				}
				break;
			case REFRESH_SHOP_LIST:
				// Runs the query again with the current pageindex and boolAdd. The adapter is
				// given mHandler, so it can post this message.
				getSearchList();
				break;
			case GET_INIT_TYPE_DATA:
				// typeRightData was just made empty, so after this the right column holds only its
				// "全部" row, which carries the left head row's id.
				Map<String, String> leftAll = new HashMap<String, String>();
				leftAll.put("TypeID", "");
				leftAll.put("TypeName", "全部");
				typeLeftData.add(0, leftAll);
				Map<String, String> rightAll = new HashMap<String, String>();
				rightAll.put("TypeID", typeLeftData.get(0).get("TypeID"));
				rightAll.put("TypeName", "全部");
				typeRightData.add(0, rightAll);
				typeViewMenu.setLeftListViewData(typeLeftData);
				typeViewMenu.setRightListViewData(typeRightData);
				isAddGoodsType = false;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			case GET_RIGHT_TYPE_DATA:
				Map<String, String> rightAllInfo = new HashMap<String, String>();
				// The right column's head row carries the id of the selected left type, so picking
				// it filters by that parent type.
				rightAllInfo.put(
						"TypeID",
						typeLeftData.get(typeViewMenu.getLeftSelectIndex())
								.get("TypeID"));
				rightAllInfo.put("TypeName", "全部");
				typeRightData.add(0, rightAllInfo);
				typeViewMenu.setRightListViewData(typeRightData);
				isAddGoodsType = false;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			case GET_INIT_DISTRICT_DATA:
				// The right column opens with "全市" (id "0") followed by the five distance rows
				// built in firstTimeGetDistrictData.
				Map<String, String> districtLeftAll = new HashMap<String, String>();
				districtLeftAll.put("TypeID", "");
				districtLeftAll.put("TypeName", "附近");
				districtLeftData.add(0, districtLeftAll);
				Map<String, String> districtRightAll = new HashMap<String, String>();
				districtRightAll.put("TypeID", "0");
				districtRightAll.put("TypeName", "全市");
				districtRightData.add(0, districtRightAll);
				districtViewMenu.setLeftListViewData(districtLeftData);
				districtViewMenu.setRightListViewData(districtRightData);
				isAddDistrict = false;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			case GET_RIGHT_DISTRICT_DATA:
				Map<String, String> rightDistrictInfo = new HashMap<String, String>();
				// Like the type menu, the head row "全区" carries the selected left district's id,
				// and districtIsParent becomes 1 when it is picked.
				rightDistrictInfo.put(
						"TypeID",
						districtLeftData.get(
								districtViewMenu.getLeftSelectIndex()).get(
								"TypeID"));
				rightDistrictInfo.put("TypeName", "全区");
				districtRightData.add(0, rightDistrictInfo);
				districtViewMenu.setRightListViewData(districtRightData);
				isAddDistrict = false;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initInfor must run before initEvent, because initEvent uses the views found there and
		// starts the first search.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_shop_list);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		if (getIntent() != null) {
			if (getIntent().getStringExtra("GoodsCodeID") != null) {
				condition = getIntent().getStringExtra("GoodsCodeID");
				ByGoodsName = false;
			} else {
				condition = getIntent().getStringExtra("GoodsName");
				ByGoodsName = true;
			}
		}
		context = this;
		districtDao = new DistrictsDao(this);
		super.setTitle();
		back = btnBack;
		title = titleView;
		menu = super.menu;
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		title.setText("".equals(condition) ? "全部" : condition);
		subMenuContent = (LinearLayout) findViewById(R.id.search_shop_list_subtitle);
		// Tabs sit at the even child indices 0, 2 and 4. onClick walks the same indices and maps
		// tab i to flipper page i / 2.
		districtMenu = (RelativeLayout) subMenuContent.getChildAt(0);
		typeMenu = (RelativeLayout) subMenuContent.getChildAt(2);
		orderMenu = (RelativeLayout) subMenuContent.getChildAt(4);
		subMenuFlipper = (ViewFlipper) findViewById(R.id.search_shop_list_subtitle_content);
		addSubMenuFlipper();
		searchResultList = (ListView) findViewById(R.id.search_result_list);
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		latitude = GetPositionService.latitude;
		longitude = GetPositionService.longitude;
	}

	/**
	 * Pages are added in the order district, type, order, which must match the tab order: tab 0
	 * maps to page 0, tab 2 to page 1, tab 4 to page 2.
	 */
	private void addSubMenuFlipper() {
		subMenuFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left));
		districtViewMenu = new TwoListView(this);
		subMenuFlipper.addView(districtViewMenu);
		initDistrictViewMenu();

		typeViewMenu = new TwoListView(this);
		subMenuFlipper.addView(typeViewMenu);
		initTypeViewMenu();

		ListView lv = new ListView(this);
		lv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lv.setLayoutParams(params);
		final OrderListAdapter lvAdapter = new OrderListAdapter();
		lv.setAdapter(lvAdapter);
		lv.setDivider(null);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lvAdapter.selectedIndex = position;
				lvAdapter.notifyDataSetChanged();
				// Sort rows are counted from 1, so the single row gives orderBy 1.
				orderBy = position + 1;
				closeMenuAndResearch();
			}
		});
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		subMenuFlipper.addView(lv);
	}

	private void initDistrictViewMenu() {
		districtViewMenu
				.setLeftListener(new TwoListView.OnLeftListViewClickListener() {

					public void onItemClicked(int position,
							List<Map<String, String>> leftData) {
						// 附近 needs no lookup: the distance rows 500, 1000 … 2500 metres are built
						// here and posted straight to the handler.
						if (position == 0) {
							// 附近，右侧ListView填入距离选项（500米到2500米）
							districtRightData = new ArrayList<Map<String, String>>();
							for (int i = 0; i < 5; i++) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("TypeID", (i + 1) * 500 + "");
								map.put("TypeName", (i + 1) * 500 + "米");
								districtRightData.add(map);
							}
							mHandler.sendEmptyMessage(GET_RIGHT_DISTRICT_DATA);
						} else {
							// 其他，取得正确的ID，在此填入对应右侧ListView的数据
							isAddDistrict = false;
							// Reuses an open dialog or makes one. The GET_RIGHT_DISTRICT_DATA case
							// dismisses it when the sub-districts arrive.
							if (pd == null) {
								pd = new CustomProgressDialog(context,
										"正在努力加载...", R.anim.frame_dialog1);
								pd.show();
							}
							pd.show();
							new Thread() {
								public void run() {
									districtRightData = new ArrayList<Map<String, String>>();
									// Only non-head rows reach this branch, so the id parsed as an
									// int comes from a Districts id written by
									// firstTimeGetDistrictData.
									List<Districts> districts = districtDao
											.findByUpid(Integer.parseInt(leftData
													.get(position)
													.get("TypeID")));
									for (int i = 0; i < districts.size(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("TypeID", districts.get(i)
												.getId() + "");
										map.put("TypeName", districts.get(i)
												.getName());
										districtRightData.add(map);
									}
									mHandler.sendEmptyMessage(GET_RIGHT_DISTRICT_DATA);
								}
							}.start();

						}
					}
				});

		districtViewMenu
				.setRightListener(new TwoListView.OnRightListViewClickListener() {

					public void onItemClicked(int position,
							List<Map<String, String>> rightData) {
						// Example: with 附近 selected, tapping "1000米" gives distance "1000" and no
						// district. With a district selected, tapping its head row gives that
						// district's id and districtIsParent 1.
						if (districtViewMenu.getLeftSelectIndex() == 0) {
							distance = rightData.get(position).get("TypeID");
							district = "";
							districtIsParent = 0;
						} else {
							distance = "0";
							district = rightData.get(position).get("TypeID");
							if (position == 0) {
								districtIsParent = 1;
							} else {
								districtIsParent = 0;
							}
						}
						closeMenuAndResearch();
					}
				});
	}

	private void initTypeViewMenu() {
		typeViewMenu.setAllListener(new TwoListView.OnAllClickListener() {

			public void onItemClicked(int position,
					List<Map<String, String>> rightData) {

				// The "全部" action clears the type filter and searches at once.
				typeID = "";
				typeIsParent = 1;
				closeMenuAndResearch();

			}
		});
		typeViewMenu.setLeftListener(new TwoListView.OnLeftListViewClickListener() {

			public void onItemClicked(int position,
					List<Map<String, String>> leftData) {
				if (position == 0) {
					// 全部，请将右侧的listview设为空
					typeRightData = new ArrayList<Map<String, String>>();
					mHandler.sendEmptyMessage(GET_RIGHT_TYPE_DATA);
				} else {
					isAddGoodsType = false;
					if (pd == null) {
						pd = new CustomProgressDialog(context, "正在努力加载...",
								R.anim.frame_dialog1);
						pd.show();
					}
					pd.show();
					// The id is read here on the main thread, so the worker thread never touches
					// the adapter's list.
					final String clickTypeID = leftData.get(position).get(
							"TypeID");
					new Thread() {
						public void run() {
							typeRightData = GoodsDao
									.getPlatformProductType(clickTypeID);
							mHandler.sendEmptyMessage(GET_RIGHT_TYPE_DATA);
						}
					}.start();
				}
			}
		});
		typeViewMenu.setRightListener(new TwoListView.OnRightListViewClickListener() {

			public void onItemClicked(int position,
					List<Map<String, String>> rightData) {
				typeID = rightData.get(position).get("TypeID");
				// Row 0 is the head row that carries the parent type's id.
				if (position == 0)
					typeIsParent = 1;
				else
					typeIsParent = 0;
				closeMenuAndResearch();
			}
		});
	}

	/**
	 * Treats the next reply as a new first page. boolAdd shows the dialog and makes the handler
	 * replace the list, and loadOver is cleared so paging works again.
	 */
	private void closeMenuAndResearch() {
		closePopupMenu();
		pageindex = 1;
		boolAdd = true;
		loadOver = false;
		getSearchList();
	}

	private void initEvent() {
		// The first search uses the starting state: page 1, boolAdd true, no district or type
		// filter.
		getSearchList();
		searchResultList.setOnScrollListener(onScrollListener);
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, GoodsListActivity.class);
				// The footer was added as not selectable, so a tapped position always indexes a
				// shop row in the adapter.
				String shopID = searchAdapter.getShopList().get(arg2)
						.get("ShopID");
				intent.putExtra("ShopID", shopID);
				intent.putExtra("GoodsName", condition);
				intent.putExtra("ByGoodsName", ByGoodsName);
				startActivity(intent);
			}
		});
		districtMenu.setOnClickListener(this);
		typeMenu.setOnClickListener(this);
		orderMenu.setOnClickListener(this);
		subMenuFlipper.setOnClickListener(this);
	}

	@SuppressWarnings("unused")
	private int getId() {
		String name = "SearchShopListActivity";
		int rs = 0;
		for (int i = 0; i < name.length(); i++) {
			rs = rs + name.charAt(i);
		}
		return rs;
	}

	private void getSearchList() {
		loading = true;
		// Example: if a page-3 request took number 3 and a new filter then takes 4, the page-3
		// reply is dropped when it arrives.
		final int search = ++searchCount;
		// Appends show no dialog; the footer row stands in while the next page loads.
		if (boolAdd) {
			pd = new CustomProgressDialog(context, "正在努力加载...",
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				if (boolAdd) {
					msg.what = CHICK_SEARCH_LIST;
				} else {
					msg.what = CHICK_SEARCH_LIST_MORE;
				}
				// The rows travel in the message with the request's number, and the handler puts
				// them in searchList. msg.what is fixed from boolAdd before this call, so the
				// reply is handled as either a replacement or an append.
				msg.arg1 = search;
				msg.obj = ShopDao.getShopListByCondition(pageindex, 15,
						condition, distance, district, districtIsParent,
						typeID, ByGoodsName);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer. Example: 15 rows plus the footer gives 16, so the
			// request fires when position 15 is the last one visible.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& (!loadOver) && !loading) {
				pageindex++;
				boolAdd = false;
				getSearchList();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Draws the sort options. selectedIndex starts at 0, so the first row is red until another is
	 * tapped.
	 */
	private class OrderListAdapter extends BaseAdapter {

		public int selectedIndex;

		public int getCount() {
			return orderStrings.length;
		}

		public Object getItem(int position) {
			return orderStrings[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a row once as a vertical layout holding the text and a one-pixel divider.
			// Recycled rows are only recoloured below.
			if (convertView == null) {
				convertView = new LinearLayout(SearchShopListActivity.this);
				((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
				TextView tv = new TextView(SearchShopListActivity.this);
				((LinearLayout) convertView).addView(tv);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				tv.setLayoutParams(p);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(18);
				tv.setPadding(0, 20, 0, 20);
				tv.setTextColor(getResources().getColor(R.color.dark_grey));
				View line = new View(SearchShopListActivity.this);
				LinearLayout.LayoutParams pLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				line.setLayoutParams(pLine);
				line.setBackgroundColor(Color.rgb(204, 204, 204));
				((LinearLayout) convertView).addView(line);
			}
			TextView tv = (TextView) ((LinearLayout) convertView).getChildAt(0);
			View line = ((LinearLayout) convertView).getChildAt(1);
			tv.setText(orderStrings[position]);
			if (position == this.selectedIndex) {
				tv.setTextColor(Color.RED);
				line.setBackgroundColor(Color.RED);
			} else {
				tv.setTextColor(getResources().getColor(R.color.dark_grey));
				line.setBackgroundColor(Color.rgb(204, 204, 204));
			}
			return convertView;
		}
	}

	private void closePopupMenu() {
		// Hides the flipper. If a tab is open, its tag is also set to false so that the next tap
		// on it opens the menu again.
		subMenuFlipper.setVisibility(View.GONE);
		if (selectedMenu == null)
			return;
		selectedMenu
				.setBackgroundResource(R.drawable.main_tab_search_subtitle1);
		((ImageView) selectedMenu.getChildAt(1))
				.setImageResource(R.drawable.popup_menu_action_one);
		selectedMenu.setTag(false);
		subMenuFlipper.setVisibility(View.GONE);
	}

	private void firstTimeGetTypeData() {
		new Thread() {
			public void run() {
				// Loads the left column with an empty parent id. The right column starts empty and
				// the handler adds the head rows.
				typeLeftData = GoodsDao.getPlatformProductType("");
				Log.i("info", "typeLeftData:" + typeLeftData);
				typeRightData = new ArrayList<Map<String, String>>();
				mHandler.sendEmptyMessage(GET_INIT_TYPE_DATA);
			}
		}.start();
	}

	private void firstTimeGetDistrictData() {
		new Thread() {
			public void run() {
				String userAddress = GetPositionService.userAddress;
				if (userAddress != null) {
					String city;
					if (!"".equals(userAddress)) {
						// Takes the city name from the address. "A省B市C" gives "B市", keeping the 市.
						// Without a 省, "B市C" gives "B", dropping the 市. Without a 市 the whole
						// address is looked up, which names no city unless it is a bare city name.
						int pIndex = userAddress.indexOf("省");
						int cIndex = userAddress.indexOf("市");
						if (cIndex == -1) {
							city = userAddress;
						} else if (pIndex != -1) {
							city = userAddress.substring(pIndex + 1, cIndex + 1);
						} else {
							city = userAddress.substring(0, cIndex);
						}
						List<Districts> citys = districtDao.findByName(city);
						if (citys != null && (!citys.isEmpty())) {
							TheCityId = citys.get(0).getId();
						} else {
							// Toast 只能在主线程显示
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(SearchShopListActivity.this,"抱歉，无法获取您所在的城市！",Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}
				// If the address is null or empty, or no city matches, TheCityId keeps its earlier
				// value.
				districtLeftData = new ArrayList<Map<String, String>>();
				List<Districts> districts = districtDao.findByUpid(TheCityId);
				for (int i = 0; i < districts.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("TypeID", districts.get(i).getId() + "");
					map.put("TypeName", districts.get(i).getName());
					districtLeftData.add(map);
				}
				districtRightData = new ArrayList<Map<String, String>>();
				// Same distance rows as the 附近 branch of the left listener. They fill the right
				// column when the district menu first opens.
				for (int i = 0; i < 5; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("TypeID", (i + 1) * 500 + "");
					map.put("TypeName", (i + 1) * 500 + "米");
					districtRightData.add(map);
				}
				mHandler.sendEmptyMessage(GET_INIT_DISTRICT_DATA);
			}
		}.start();
	}

	public void onClick(View v) {
		// Tapping the flipper outside its lists closes the open menu.
		if (v == subMenuFlipper) {
			closePopupMenu();
		} else {
			// The tag records whether a tab's popup is open. It is null before the first tap,
			// which counts as closed.
			if (v.getTag() != null && (Boolean) v.getTag()) {
				this.selectedMenu = (RelativeLayout) v;
				closePopupMenu();
			} else {
				// Opens the tapped tab and resets every other tab to the closed look. For tab 2
				// (type) or tab 0 (district), the data is loaded on the first opening only.
				for (int i = 0; i < subMenuContent.getChildCount(); i += 2) {
					if (subMenuContent.getChildAt(i) == v) {
						this.selectedMenu = (RelativeLayout) v;
						v.setBackgroundResource(R.drawable.main_tab_search_subtitle);
						((ImageView) (((RelativeLayout) v).getChildAt(1)))
								.setImageResource(R.drawable.popup_menu_action_two);
						v.setTag(true);
						subMenuFlipper.setVisibility(View.VISIBLE);
						subMenuFlipper.setDisplayedChild(i / 2);
						if (i == 2) {
							if (typeLeftData == null) {
								isAddGoodsType = true;
								if (pd == null) {
									pd = new CustomProgressDialog(context,
											"正在努力加载...", R.anim.frame_dialog1);
									pd.show();
								}
								pd.show();
								firstTimeGetTypeData();
							}
						} else if (i == 0) {
							if (districtLeftData == null) {
								isAddDistrict = true;
								if (pd == null) {
									pd = new CustomProgressDialog(context,
											"正在努力加载...", R.anim.frame_dialog1);
									pd.show();
								}
								pd.show();
								firstTimeGetDistrictData();
							}
						}
					} else {
						subMenuContent.getChildAt(i)
								.setBackgroundResource(
										R.drawable.main_tab_search_subtitle1);
						((ImageView) (((RelativeLayout) subMenuContent
								.getChildAt(i)).getChildAt(1)))
								.setImageResource(R.drawable.popup_menu_action_one);
						subMenuContent.getChildAt(i).setTag(false);
					}
				}
			}
		}
	}
}
