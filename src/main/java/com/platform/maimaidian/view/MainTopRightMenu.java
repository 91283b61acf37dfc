/*
 * Shows a drop-down navigation menu of five pages, held in static fields so one popup is reused
 * across calls. showBelow() calls getMenu(), which rebuilds the list, adapter and PopupWindow only
 * when the context differs from the stored one or no menu exists yet. It then shows the popup
 * under the anchor. Choosing an item dismisses the popup and either opens the map screen or
 * returns to the main screen at the chosen tab.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MainActivity_Map;
import com.platform.maimaidian.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 右上角菜单
 */
public class MainTopRightMenu {
	/**
	 * Horizontal offset passed to showAsDropDown, equal to the screen width minus the menu width.
	 */
	private static int leftMargin;
	private static PopupWindow menu;
	private static ListView lv;
	private static SimpleAdapter sa;
	private static Context context;
	private static int windowW;

	private static int widthPercent = 3;

	private MainTopRightMenu() {

	}

	private static void getMenu(Context context) {

		// The context is compared by reference, so a new Activity gets a freshly built menu bound
		// to it; the list, adapter and item intents all use the stored context.
		if (MainTopRightMenu.context != context || menu == null) {// 更换了上下文环境或当前菜单为null
			MainTopRightMenu.context = context;
			MainTopRightMenu.lv = null;
			lv = new ListView(context);
			ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
			int[] menuImgIds = { R.drawable.main_tab_home,
					R.drawable.main_tab_map, R.drawable.main_tab_classify,
					R.drawable.main_tab_cart, R.drawable.main_tab_user };
			String[] pageNames = { "首页", "地图", "分类", "购物车", "我的" };
			for (int i = 0; i < menuImgIds.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("txt", pageNames[i]);
				map.put("img", menuImgIds[i]);
				adapterData.add(map);
			}
			sa = new SimpleAdapter(context, adapterData,
					R.layout.right_top_menu_listview_item, new String[] {
							"img", "txt" }, new int[] {
							R.id.right_top_menu_listview_item_img,
							R.id.right_top_menu_listview_item_txt });
			lv.setAdapter(sa);
			lv.setPadding(1, 1, 1, 0);
			lv.setBackgroundColor(Color.rgb(204, 204, 204));
			lv.setDivider(null);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {

					if (menu != null) {
						menu.dismiss();
					}

					// Position 1 is the map page and opens its own activity. Every other position
					// returns to the main activity with pageIndex set to that position, and
					// CLEAR_TOP removes activities stacked above an existing instance.
					if (position == 1) { // 地图
						Intent intent = new Intent(MainTopRightMenu.context,
								MainActivity_Map.class);
						MainTopRightMenu.context.startActivity(intent);
					} else {
						// 立即刷新到对应tab
						Intent intent = new Intent(MainTopRightMenu.context,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("pageIndex", position);
						MainTopRightMenu.context.startActivity(intent);
					}

				}
			});
			windowW = resetWidth(sa, lv)[0];// 返回菜单的宽度
			// Requires an Activity context, because the display width is read through its window
			// manager.
			leftMargin = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();

			// E.g. a 480 px wide screen and a 160 px menu give an offset of 320. For an anchor at
			// the screen's left edge, this puts the menu flush with the right edge.
			leftMargin = leftMargin - windowW;

			menu = new PopupWindow(lv, windowW,
					AbsListView.LayoutParams.WRAP_CONTENT);
			// A PopupWindow needs a background drawable for outside touches to dismiss it; with
			// the two calls below, the menu closes when touched outside.
			menu.setBackgroundDrawable(new BitmapDrawable());
			menu.setOutsideTouchable(true);
			menu.setFocusable(true);

		}
	}

	/**
	 * 自适应大小的ListView
	 * 
	 * @param simpleAdapter
	 * @param listView
	 * @return
	 */
	public static int[] resetWidth(SimpleAdapter simpleAdapter, ListView listView) {
		// Measures every adapter row with no size limit and returns the widest row plus 20 px,
		// along with the summed row heights. getMenu uses only the width; e.g. rows 140 px and 120
		// px wide yield 160.
		int maxWidth = 0;// 最大宽度
		int tempWidth = 0;// 临时变量，存放当前项宽度
		int height = 0;
		ArrayList<View> listViews = new ArrayList<View>();
		for (int i = 0; i < simpleAdapter.getCount(); i++) {
			View v = simpleAdapter.getView(i, null, listView);
			listViews.add(v);
			// UNSPECIFIED specs let each row report its natural size instead of one clipped by a
			// parent.
			v.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			tempWidth = v.getMeasuredWidth();
			height += v.getMeasuredHeight();
			if (maxWidth < tempWidth) {
				maxWidth = tempWidth;
			}

		}
		// 给ListView中的项目添加大小
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < listViews.size(); i++) {
			listViews.get(i).setLayoutParams(lp);
		}
		return new int[] { maxWidth + 20, height };
	}

	/**
	 * 在anchor下方显示菜单
	 * 
	 * @param anchor
	 */
	public static void showBelow(Context context, View anchor) {
		getMenu(context);
		if (menu != null) {
			menu.showAsDropDown(anchor, leftMargin, 0);
		}
	}

}
