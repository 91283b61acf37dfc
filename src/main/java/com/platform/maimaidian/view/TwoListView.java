/*
 * Shows a two-column picker: a horizontal LinearLayout holding a left and a right ListView, each
 * starting with one loading placeholder row. Tapping a left row highlights it and either shows the
 * right-hand list cached for that row or, when nothing is cached, calls the left listener so the
 * caller can fetch data and hand it to setRightListViewData, which shows it and stores it in that
 * row's slot of rightDatas. setLeftListViewData must run before setRightListViewData, since it
 * creates the cache with one list per left row. The adapters hold the same list objects as
 * leftData and rightData, so the setters change those lists in place and then notify.
 */
package com.platform.maimaidian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoListView extends LinearLayout {

    /**
     * Called on a left tap when no right-hand data is cached for that row yet, with the tapped
     * index and the live left list.
     */
    public interface OnLeftListViewClickListener {

        void onItemClicked(int index, List<Map<String, String>> data);
    }// 点击事件

    /**
     * Called after any tap on left row 0, in addition to the left listener or the cached display.
     */
    public interface OnAllClickListener {

        void onItemClicked(int index, List<Map<String, String>> data);
    }// 点击事件

    public interface OnRightListViewClickListener {

        /**
         * Called on each right-row tap with the position and the live right list, whose contents
         * later setRightListViewData calls replace in place.
         */
        void onItemClicked(int index, List<Map<String, String>> data);
    }// 点击事件

    /**
     * 上下文
     */
    private Context context;
    /**
     * 左侧ListView
     */
    private ListView leftListView;
    /**
     * 右侧ListView
     */
    private ListView rightListView;

    /**
     * 左侧部分数据
     */
    private List<Map<String, String>> leftData;

    /**
     * 右侧部分数据
     */
    private List<Map<String, String>> rightData;

    /**
     * 按左侧索引缓存的右侧数据
     */
    private List<List<Map<String, String>>> rightDatas;

    /**
     * 左侧部分适配器
     */
    private LeftListViewAdapter leftAdapter;

    /**
     * 右侧部分适配器
     */
    private RightListAdapter rightAdapter;

    /**
     * 左侧被选索引
     */
    private int selectedLeftIndex;

    /**
     * 右侧被选索引
     */
    private int selectedRightIndex;

    /**
     * 左侧部分点击事件
     */
    private OnLeftListViewClickListener leftListener;

    /**
     * 全部部分点击事件
     */
    private OnAllClickListener allListener;

    /**
     * 点击事件
     */
    private OnRightListViewClickListener rightListener;

    /**
     * Both constructors run the same init, so both lists exist as soon as the view is created.
     */
    public TwoListView(Context context) {
        super(context);
        init(context);
    }

    public TwoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化视图
     */
    private void init(Context context) {
        // The left list is added first, so it sits on the left; both lists show one placeholder
        // row until data is set.
        this.context = context;

        // 设置为横向
        this.setOrientation(LinearLayout.HORIZONTAL);

        // 设置布局填充父元素
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(params);

        // 初始化左侧部分
        addLeftListView();

        // 初始化右侧部分
        addRightListView();
    }

    /**
     * 初始化右侧部分
     */
    private void addRightListView() {
        rightListView = new ListView(context);
        rightListView.setBackgroundColor(Color.WHITE);
        // Width wrap_content with weight 1 on both lists makes them share the row's spare width
        // equally.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        params.weight = 1;
        rightListView.setLayoutParams(params);
        rightListView.setCacheColorHint(Color.TRANSPARENT);
        rightListView.setDivider(null);
        // 设置默认数据
        rightData = new ArrayList<Map<String, String>>();
        // The loop runs once, giving a single row with TypeID type0 that shows the loading text
        // until real data arrives.
        for (int i = 0; i < 1; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TypeID", "type" + i);
            map.put("TypeName", "正在加载...");
            rightData.add(map);
        }
        // 设置适配器
        rightAdapter = new RightListAdapter(rightData);
        rightListView.setAdapter(rightAdapter);
        // 点击侦听器
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selection lives in the adapter; notifying redraws so the tapped row turns
                // red, and it is not reset when the data is replaced.
                rightAdapter.selectedIndex = position;
                rightAdapter.notifyDataSetChanged();
                if (rightListener != null) {
                    rightListener.onItemClicked(position, rightData);
                }

            }
        });
        // 添加到本布局中
        this.addView(rightListView);
    }

    /**
     * 初始化左侧部分
     */
    private void addLeftListView() {
        leftListView = new ListView(context);
        leftListView.setBackgroundColor(Color.rgb(240, 240, 240));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        params.weight = 1;
        leftListView.setLayoutParams(params);
        leftListView.setCacheColorHint(Color.TRANSPARENT);
        leftListView.setDivider(null);
        // 设置默认数据
        leftData = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 1; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TypeID", "type" + i);
            map.put("TypeName", "正在加载...");
            leftData.add(map);
        }
        // 设置适配器
        leftAdapter = new LeftListViewAdapter(leftData);
        leftListView.setAdapter(leftAdapter);
        // 点击侦听器
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                leftAdapter.selectIndex = position;
                leftAdapter.notifyDataSetChanged();
                // Recorded before the cache lookup, so a later setRightListViewData stores its
                // data under this row.
                selectedLeftIndex = position;
                // Example: before setLeftListViewData runs, or while row 2's cache is still empty,
                // the left listener is asked to load; once row 2 holds data, it is shown directly
                // with no listener call. The lookup needs position below rightDatas.size().
                if (rightDatas == null || rightDatas.get(selectedLeftIndex).isEmpty()) {
                    if (leftListener != null) {
                        leftListener.onItemClicked(position, leftData);
                    }
                } else {
                    // Passing the cached list itself makes setRightListViewData's identity check
                    // leave the cache untouched.
                    setRightListViewData(rightDatas.get(position));
                }
                // Row 0 fires the all listener after the branch above, whichever way it went.
                if (position == 0) {
                    if (allListener != null) {
                        allListener.onItemClicked(position, leftData);
                    }
                }
            }
        });
        // 添加到本布局中
        this.addView(leftListView);
    }

    /**
     * 设置左侧部分 选中的索引
     *
     * @param idx 索引
     */
    public void setLeftSelectedIndex(int idx) {
        // Does not notify the adapter or load right-hand data; the highlight moves on the next
        // redraw.
        leftAdapter.selectIndex = idx;
        selectedLeftIndex = idx;
    }

    /**
     * 为左侧部分设置数据
     *
     * @param data 数据（以List Map<String, String>形式提供）
     */
    public void setLeftListViewData(List<Map<String, String>> data) {
        // Copies into the existing list so the adapter keeps its reference.
        leftData.clear();
        leftData.addAll(data);

        // Rebuilds the cache with one empty list per left row, e.g. three rows give three empty
        // lists, dropping anything cached before.
        rightDatas = new ArrayList<List<Map<String, String>>>();
        for (int i = 0; i < leftData.size(); i++) {
            rightDatas.add(new ArrayList<Map<String, String>>());
        }

        if (leftAdapter != null)
            leftAdapter.notifyDataSetChanged();
    }

    /**
     * 设置左侧部分 点击事件
     *
     * @param listener
     */
    public void setLeftListener(OnLeftListViewClickListener listener) {
        leftListener = listener;
    }

    public void setAllListener(OnAllClickListener listener) {
        allListener = listener;
    }

    /**
     * 设置右侧部分 点击事件
     *
     * @param listener
     */
    public void setRightListener(OnRightListViewClickListener listener) {
        rightListener = listener;
    }

    /**
     * 为右侧部分设置数据
     *
     * @param data 数据（以List Map<String, String>形式提供）
     */
    public void setRightListViewData(List<Map<String, String>> data) {
        rightData.clear();
        rightData.addAll(data);

        // The cache for the selected left index takes each data set shown for it, so an answer
        // for a row tapped before it, arriving after this row was tapped, is replaced by this
        // row's own answer. Showing the cached list itself leaves the cache as it is. Needs
        // setLeftListViewData to have run first, and selectedLeftIndex must be below
        // leftData.size().
        if (data != rightDatas.get(selectedLeftIndex)) {
            rightDatas.get(selectedLeftIndex).clear();
            rightDatas.get(selectedLeftIndex).addAll(data);
        }
        if (rightAdapter != null)
            rightAdapter.notifyDataSetChanged();
    }

    /**
     * 左侧部分：适配器
     */
    private class LeftListViewAdapter extends BaseAdapter {
        private List<Map<String, String>> data;
        public int selectIndex;

        /**
         * Keeps the caller's list object, so changes made to it in place show after
         * notifyDataSetChanged; null becomes an empty list.
         */
        public LeftListViewAdapter(List<Map<String, String>> data) {
            this.data = data;
            if (this.data == null) {
                this.data = new ArrayList<Map<String, String>>();
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row's map; row data is read from the list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code only when no recycled view exists; a recycled view keeps the
            // same layout, so child 0 is the TextView.
            if (convertView == null) {
                convertView = new LinearLayout(context);
                ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
                convertView.setPadding(0, 20, 0, 20);

                TextView tv = new TextView(context);
                tv.setPadding(20, 0, 20, 0);
                ((LinearLayout) convertView).addView(tv);
                LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                tv.setLayoutParams(p);
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(18);
                tv.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }

            TextView tv = (TextView) ((LinearLayout) convertView).getChildAt(0);

            tv.setText(data.get(position).get("TypeName"));
            // The tag carries the row's TypeID, the text its TypeName.
            convertView.setTag(data.get(position).get("TypeID"));
            // selectIndex starts at 0, so the first row shows white until another is picked; the
            // others match the list's light grey background.
            if (position == selectIndex) {
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(Color.rgb(240, 240, 240));
            }
            return convertView;
        }

    }

    /**
     * 右侧部分：适配器
     */
    private class RightListAdapter extends BaseAdapter {
        private List<Map<String, String>> data;// 右侧部分数据

        public int selectedIndex;

        public RightListAdapter(List<Map<String, String>> data) {
            this.data = data;
            if (this.data == null) {
                this.data = new ArrayList<Map<String, String>>();
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a text view over a 1-pixel divider inset 20 pixels from the left.
            if (convertView == null) {
                convertView = new LinearLayout(context);
                ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
                TextView tv = new TextView(context);
                ((LinearLayout) convertView).addView(tv);
                LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                tv.setLayoutParams(p);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(18);
                tv.setPadding(0, 20, 0, 20);
                tv.setTextColor(context.getResources().getColor(R.color.dark_grey));

                View line = new View(context);
                android.widget.LinearLayout.LayoutParams pLine = new LayoutParams(
                        LayoutParams.FILL_PARENT, 1);
                pLine.leftMargin = 20;
                line.setLayoutParams(pLine);
                line.setBackgroundColor(Color.rgb(204, 204, 204));
                ((LinearLayout) convertView).addView(line);
            }

            TextView tv = (TextView) ((LinearLayout) convertView).getChildAt(0);
            View line = ((LinearLayout) convertView).getChildAt(1);
            tv.setText(data.get(position).get("TypeName"));
            convertView.setTag(data.get(position).get("TypeID"));
            // Both branches set colours because a recycled view may still carry red from a
            // previously selected row.
            if (position == selectedIndex) {
                tv.setTextColor(Color.RED);
                line.setBackgroundColor(Color.RED);
            } else {
                tv.setTextColor(context.getResources().getColor(
                        R.color.dark_grey));
                line.setBackgroundColor(Color.rgb(204, 204, 204));
            }
            return convertView;
        }

    }

    /**
     * 获得左侧列表被选中的 下标
     *
     * @return 左侧被选索引
     */
    public int getLeftSelectIndex() {
        // The last index tapped or set through setLeftSelectedIndex; 0 before either.
        return selectedLeftIndex;
    }

}
