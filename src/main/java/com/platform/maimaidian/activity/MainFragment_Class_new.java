/*
 * Shows a product category tree on three levels. initData fetches the tree on a worker thread and
 * posts 1 or 2 to categoryHandler. On 1, the handler adds one tab per top-level category to
 * layout, then showMoRen fills the left list with the first tab's children and the right list with
 * their first child's children. Tapping a tab calls showList for its index, and tapping a left row
 * fills the right list. Tapping a right entry with no children opens GoodsClassificationDetails
 * with its id and label. selected holds the current tab; selected_hang and selected_lie hold the
 * tab and left row last tapped.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.dao.ClassifyDao;
import com.platform.maimaidian.utils.Category;

import java.util.List;

public class MainFragment_Class_new extends Fragment{
	private View view;
	private List<Category> list;
	private AdapterListviewRight adapterListviewRight;
	private ListView listView,listViewRight;
	private LinearLayout layout;
	private int selected;
	/**
	 * Together with selected_hang, this records the last left-row tap so the row can be
	 * highlighted again when its tab is chosen.
	 */
	private int selected_lie;
	private int selected_hang;
	private LeftAdapter leftadapter;
	private List<Category> listData;
	private List<Category> dataCategories;
	private TextView[] toolsTextView;
	private TextView[] toolsLineViews;
	private View[] views ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mainclass_new, null);
		initView();
		initData();
		return view;
	}
	private void showMoRen() {
		// Assumes the first category has at least one child, and that child's children fill the
		// right list.
		leftadapter = new LeftAdapter(getActivity(), list.get(0).getList(),0);
		listView.setAdapter(leftadapter);
		leftadapter.setSelectItem(0);
		leftadapter.notifyDataSetInvalidated();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// selected stays 0 until a tab is tapped, which matches the tab shown here.
				adapterListviewRight = new AdapterListviewRight(getActivity(),list.get(selected).getList().get(arg2).getList());
				listViewRight.setAdapter(adapterListviewRight);
				leftadapter.setSelectItem(arg2);
				leftadapter.notifyDataSetInvalidated();
				selected_lie = arg2;
				selected_hang = selected;
			}
		});
		
		adapterListviewRight = new AdapterListviewRight(getActivity(), list.get(0).getList().get(0).getList());
		List<Category> list1 = list.get(0).getList().get(0).getList();
		listViewRight.setAdapter(adapterListviewRight);
		listViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Category c = (Category) arg0.getItemAtPosition(arg2);
				// Only leaf categories open the details page; tapping an entry that has children
				// does nothing.
				if(c.getList().size()==0){
					
					startActivity(new Intent().setClass(getActivity(), GoodsClassificationDetails.class).putExtra("id", c.getCat_id()).putExtra("name", c.getLabel()));
				}
			}
		});
	}
	private void showList(int id) {
		// id is a tab view id, which the handler set to that tab's index in list.
		Category category = list.get(id);
		listData = category.getList();
		leftadapter = new LeftAdapter(getActivity(), listData,id);
		listView.setAdapter(leftadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				adapterListviewRight = new AdapterListviewRight(getActivity(),listData.get(arg2).getList());
				// Kept in a field because the right-list listener below reads it later, when a row
				// is tapped.
				dataCategories = listData.get(arg2).getList();
				listViewRight.setAdapter(adapterListviewRight);
				leftadapter.setSelectItem(arg2);
				leftadapter.notifyDataSetInvalidated();
				selected_lie = arg2;
				selected_hang = selected;
				listViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						if(dataCategories.get(arg2).getList().size()==0){
							startActivity(new Intent().setClass(getActivity(), GoodsClassificationDetails.class).putExtra("id", dataCategories.get(arg2).getCat_id()).putExtra("name", dataCategories.get(arg2).getLabel()));
						}
					}
				});
			}
		});
	}

	Handler categoryHandler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(android.os.Message msg) {
			// A tree that arrives after the tab has left its activity is dropped.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case 1:
				//存放textView的数组
				toolsTextView = new TextView[list.size()];
				// The three arrays are indexed by category position, parallel to list.
				views = new View[list.size()];
				toolsLineViews = new TextView[list.size()];
				for(int i = 0; i < list.size(); i++){
					try{
						final View goods_category_item = LayoutInflater.from(getActivity()).inflate(R.layout.goods_category_item, null);
						final TextView textView = (TextView)goods_category_item.findViewById(R.id.tvCategoryItem);;
						final TextView lineView = (TextView)goods_category_item.findViewById(R.id.ivLine);;
						
						if (i == 0) {
							// The first tab starts underlined, matching the default that showMoRen
							// shows.
							lineView.setBackgroundResource(R.color.blue);
						}
						// The view id doubles as the category index read back in the click
						// listener.
						goods_category_item.setId(i);
						goods_category_item.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								showList(goods_category_item.getId());
								selected = goods_category_item.getId();
								// Every underline is cleared first, then only the tapped tab's is
								// set.
								for(int i = 0 ; i < toolsLineViews.length ; i++){
									toolsLineViews[i].setBackgroundResource(android.R.color.transparent);
								}
								lineView.setBackgroundResource(R.color.blue);
								// Returning to the tab whose left list was last used restores that
								// row's highlight.
								if(selected==selected_hang){
									leftadapter.setSelectItem(selected_lie);
								}
								adapterListviewRight = new AdapterListviewRight(getActivity(), list.get(selected).getList().get(0).getList());
								listViewRight.setAdapter(adapterListviewRight);
								dataCategories = list.get(selected).getList().get(0).getList();
							}
						});
						textView.setText(list.get(i).getLabel());
						textView.setTag(list.get(i).getCat_id());

						textView.setPadding(30, 30, 30, 30);
						textView.setBackgroundResource(android.R.color.white);
						layout.addView(goods_category_item);
						toolsTextView[i] = textView;
						toolsLineViews[i] = lineView;
						views[i] = goods_category_item;
					}catch( Exception e){
						e.printStackTrace();
						Toast.makeText(getActivity(), "点的太快啦", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs only after every tab has been added, since it reads the first category.
				showMoRen();
				break;
			case 2:
				Toast.makeText(getActivity(), "获取数据异常，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = ClassifyDao.GetPlatformProductTypeTree();
				Message msg = categoryHandler.obtainMessage();
				// Posts 1 when the tree has entries and 2 otherwise; for 2 the handler shows an
				// error toast.
				if (list.size() > 0) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				categoryHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void initView() {
		layout = (LinearLayout) view.findViewById(R.id.linearlayout);
		listView = (ListView)view.findViewById(R.id.listview);
		listViewRight = (ListView)view.findViewById(R.id.listview_right);
	}

}
