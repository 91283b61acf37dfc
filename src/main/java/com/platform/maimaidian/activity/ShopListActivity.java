/*
 * Shows a paged list of shops near the position taken from GetPositionService, 15 shops per page,
 * under a fixed header. getSearchList fetches a page on a worker thread into searchList. It then
 * posts CHICK_SEARCH_LIST for the first page or CHICK_SEARCH_LIST_MORE for later pages, chosen by
 * boolAdd. mHandler builds the adapter or appends to it, and adds or removes the "more" footer.
 * loadOver ends paging, and loading blocks overlapping fetches. When scrolling stops on the last
 * row, the next page is requested. Tapping a shop passes its ShopID, ShopName and ModelCode to
 * MainActivity.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.adapter.GetSearchShopListAdapter;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.List;
import java.util.Map;

public class ShopListActivity extends BaseActivity {
    private Context context;
    private ImageButton back;
    private TextView title;
    private Button map;
    private CustomProgressDialog pd = null;
    /**
     * True until the first page is handled. It decides whether a progress dialog is shown and
     * which message the fetch posts. Both the handler's first-page case and the scroll listener
     * clear it.
     */
    private Boolean boolAdd = true;
    /**
     * Set while a fetch runs, so the scroll listener does not start another one.
     */
    private boolean loading;
    /**
     * 店铺列表结果集
     */
    private List<Map<String, String>> searchList;
    private ListView searchResultList;

    private final int CHICK_SEARCH_LIST = 0;
    private final int CHICK_SEARCH_LIST_MORE = 1;
    private final int GET_HEADQUARTERS_OVER = 2;
    private View listMore;
    private GetSearchShopListAdapter searchAdapter = null;
    /**
     * One-based page number sent to ShopDao.getShopList. It goes up by one before each later
     * fetch.
     */
    private int pageindex = 1;
    private String condition = null;
    /**
     * Set once a page comes back with fewer than 15 rows, or with none. After that, scrolling
     * fetches nothing.
     */
    private boolean loadOver;
    // 纬度
    private double latitude = 0;
    // 经度
    private double longitude = 0;
    /**
     * 处理店铺列表加载结果
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            // The condition reduces to "a dialog is showing". It is closed and cleared on every
            // message type.
            if ((pd != null || boolAdd) && pd != null && pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
                pd = null;
            }
            switch (msg.what) {
                // 加载List
                case CHICK_SEARCH_LIST:
                    // Clearing boolAdd makes every later fetch append rather than rebuild the
                    // list.
                    boolAdd = false;
                    loading = false;
                    if (searchList != null && searchList.size() > 0) {
                        // The first page replaces the whole adapter with the rows in searchList.
                        searchAdapter = new GetSearchShopListAdapter(context,
                                searchList, mHandler);

                        // A full page of 15 means more may follow, so the footer is added once, as
                        // a row that takes no taps. Fewer than 15 means this was the last page.
                        if (searchList.size() >= 15) {
                            if (searchResultList.getFooterViewsCount() == 0)
                                searchResultList.addFooterView(listMore, null, false);
                        } else {
                            searchResultList.removeFooterView(listMore);
                            loadOver = true;
                        }
                        // The footer is changed before setAdapter, which ListView required on
                        // releases before API 19.
                        searchResultList.setAdapter(searchAdapter);
                    } else
                        MessageActivity.displyInfo(context, "亲，木有查询到店铺呢");
                    break;
                case CHICK_SEARCH_LIST_MORE:
                    loading = false;
                    if (searchList != null && searchList.size() > 0) {
                        // Later pages are appended to the adapter built for the first page.
                        searchAdapter.addMoreData(searchList);

                        // Example: pages of 15, 15 and 9 rows. The third, short page removes the
                        // footer and sets loadOver, so paging ends.
                        if (searchList.size() < 15) {
                            searchResultList.removeFooterView(listMore);
                            loadOver = true;
                        }
                    } else {
                        searchResultList.removeFooterView(listMore);
                        loadOver = true;
                    }
                    break;
                case GET_HEADQUARTERS_OVER:
                    if (headquartersInfo != null && !headquartersInfo.isEmpty()) {
                        String shopName = headquartersInfo.get("ShopName");
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private Map<String, String> headquartersInfo;
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount and the positions include the header and footer. For example, header + 15
            // rows + footer gives a count of 17, so the fetch fires when position 16, the footer,
            // is visible and scrolling is idle.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                if (!loadOver && !loading) {
                    // The page number goes up before the fetch. Clearing boolAdd means no dialog
                    // is shown and the result arrives as CHICK_SEARCH_LIST_MORE.
                    pageindex += 1;
                    boolAdd = false;
                    getSearchList();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_list);

        initInfor();
        initEvent();
    }

    /**
     * 初始化数据
     */
    private void initInfor() {
        context = this;
        // 页面标题
        super.setTitle();
        // back, title and map refer to the title-bar views that setTitle prepares, so setTitle
        // must run first.
        back = this.btnBack;
        title = this.titleView;
        map = this.menu;

        // 设置显示的标题
        title.setText("示例便利店");
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        map.setVisibility(View.VISIBLE);

        map.setText("地图");
        // Removing the background leaves only the "地图" text on the button.
        map.setBackgroundDrawable(null);

        searchResultList = (ListView) findViewById(R.id.search_result_list);
        // 设置头
        setHeaderView();
        // 设置尾
        listMore = this.getLayoutInflater().inflate(R.layout.moreitemsview,
                null);

        // The position is copied once here, and every later page uses these same values.
        latitude = GetPositionService.latitude;
        longitude = GetPositionService.longitude;

        // Runs at the same time as the first page fetch. Both post to mHandler, which closes the
        // dialog on whichever message arrives first.
        getHeadquarterInfo();
    }

    private void getHeadquarterInfo() {
        new Thread() {
            public void run() {
                // The result goes into headquartersInfo, which the handler's GET_HEADQUARTERS_OVER
                // case reads.
                headquartersInfo = ShopDao
                        .getMMDShop(MySettings.HeadquartersID);
                mHandler.sendEmptyMessage(GET_HEADQUARTERS_OVER);
            }
        }.start();
    }

    private void initEvent() {
        // 加载List数据
        getSearchList();

        searchResultList.setOnScrollListener(onScrollListener);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 位置0是列表头
                if (position == 0)
                    return;

                // ListView positions count the header, so position - 1 indexes the adapter's list.
                // For example, the first shop is at position 1 and index 0.
                searchAdapter.setSelectIndex(position - 1);
                searchAdapter.notifyDataSetChanged();
                Intent intent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in
                // the task rather than stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pageIndex", 0);
                String shopId = searchAdapter.getShopList().get(position - 1)
                        .get("ShopID");
                intent.putExtra("ShopID", shopId);
                intent.putExtra("ShopName", searchAdapter.getShopList()
                        .get(position - 1).get("ShopName"));
                intent.putExtra("ModelCode", searchAdapter.getShopList()
                        .get(position - 1).get("ModelCode"));

                // Picking a shop whose ID differs from MainActivity.department's ShopID clears
                // MainActivity.IsLoading. Picking the same shop leaves it unchanged.
                if (!shopId.equals(MainActivity.department.get("ShopID")))
                    MainActivity.IsLoading = false;
                startActivity(intent);
            }
        });

        map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopListActivity.this,
                        MainActivity_Map.class);
                startActivity(intent);
            }
        });
    }

    private void setHeaderView() {
        // Builds the header in code: red title text above a grey divider 1 px high. As the header,
        // it takes list position 0.
        LinearLayout linearLayout = new LinearLayout(this);

        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(layoutParams);

        TextView text = new TextView(this);

        text.setText("连锁机构列表:");
        text.setTextSize(20F);
        text.setPadding(0, 20, 0, 5);
        text.setTextColor(getResources().getColor(R.color.red));
        linearLayout.addView(text);

        View rowView = new View(this);
        LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        rowView.setLayoutParams(paramsview);
        rowView.setBackgroundResource(R.color.light_grey);

        linearLayout.addView(rowView);
        // The header is added here, before the handler's first setAdapter.
        searchResultList.addHeaderView(linearLayout);
    }

    /**
     * 加载List数据
     */
    private void getSearchList() {
        // loading is set on the calling thread before the worker starts, so a second idle-scroll
        // event cannot start an overlapping fetch.
        loading = true;
        if (boolAdd) {
            pd = new CustomProgressDialog(context, "正在努力加载...",
                    R.anim.frame_dialog1);
            pd.show();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                // The message type follows boolAdd as it is when the worker thread runs.
                if (boolAdd)
                    msg.what = CHICK_SEARCH_LIST;
                else
                    msg.what = CHICK_SEARCH_LIST_MORE;

                // The fixed page size of 15 matches the handler's full-page check. A full page
                // keeps paging open.
                searchList = ShopDao.getShopList(pageindex, 15,
                        longitude, latitude);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

}
