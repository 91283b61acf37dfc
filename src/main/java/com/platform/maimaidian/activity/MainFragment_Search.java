/*
 * Provides a search tab where a typed goods name is searched in the current shop, in all shops, or
 * in one shop picked from a dropdown. Typing filters the stored search history through
 * SearchHistoryDao, and a footer button under the history list clears it. The shop list is fetched
 * once on a worker thread into the static searchList, which every instance shares.
 * loadShopListOver and mHandler tie that load to the menu button, which shows a progress dialog
 * until the handler dismisses it and opens the menu. Each launched search is first recorded in the
 * history.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.platform.maimaidian.adapter.MainTabSearchHistoryAdapter;
import com.platform.maimaidian.dao.SearchHistoryDao;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.MainTopRightMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment_Search  extends MyFragment implements View.OnClickListener{
	private View view;
	private Button btnSearch;
	private ImageButton btnPopupMenu;
	private EditText etCondition;
	
	/**
	 * Gates history filtering: a text change seen while this is false only sets it to true, so one
	 * programmatic change can pass without re-filtering the list.
	 */
	private boolean isHandWriting = false;
	
	private ViewGroup historyPrompt;
	
	private ListView historyRecordLv;
	
	private SearchHistoryDao dao;
	
	private ArrayList<String> displayHistory;
	
	private PopupWindow menu;
	
	private MainTabSearchHistoryAdapter searchAdapter;
	private static List<Map<String,String>> searchList;
	
	private int windowW=0;
	private int leftMargin = 0;
	
	private boolean loadShopListOver;
	/**
	 * Message 1 arrives when the shop list load ends; the menu opens only if the progress dialog
	 * is still showing, meaning the menu button was pressed during the load.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(pd != null && pd.isShowing()){
					pd.dismiss();
					pd.cancel();
					pd = null;
					popupDownMenu();
				}
				loadShopListOver = true;
				break;
			default:
				break;
			}
		}
	};
	private CustomProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_tab_search, container, false);
		initInfor();
		initEvent();
		return view;
	}
	
	private void initInfor(){
		btnSearch = (Button) view.findViewById(R.id.btn_search);
		btnPopupMenu = (ImageButton) view.findViewById(R.id.btn_menu);
		etCondition = (EditText) view.findViewById(R.id.main_tab_search_goodsName);

		historyPrompt = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.main_tab_search_history_prompt, null);
		dao = new SearchHistoryDao(getActivity());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		etCondition.setText("");
		setHistoryListView();
	}
	
	private void setHistoryListView(){
		
		// The list view is looked up and given its footer once, because onResume calls this method
		// on every resume and would otherwise stack duplicate footers.
		if(historyRecordLv == null){
			historyRecordLv = (ListView) view.findViewById(R.id.search_history_lv);
			historyRecordLv.addFooterView(historyPrompt);
		}
		
		displayHistory = dao.findAll();
		if(displayHistory.isEmpty()){
			((Button)historyPrompt.getChildAt(0)).setText("无搜索记录");
		}else{ 
			((Button)historyPrompt.getChildAt(0)).setText("清空记录");
			// Clearing empties the database, the in-memory list and the adapter, and detaches this
			// listener so the empty-state footer button does nothing.
			historyPrompt.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					((Button)historyPrompt.getChildAt(0)).setText("无搜索记录");
					((Button)historyPrompt.getChildAt(0)).setOnClickListener(null);
					dao.deleteAll();
					displayHistory.clear();
					
					searchAdapter.reSetData(new ArrayList<String>());
					searchAdapter.notifyDataSetChanged();
				}
			});
		}
		if(searchAdapter == null){
			searchAdapter = new MainTabSearchHistoryAdapter(getActivity(),displayHistory);
			searchAdapter.setOnDelete(new MainTabSearchHistoryAdapter.OnDelete() {
				@Override
				public void afterDelete(int position,String selectedTxt) {
					// After one entry is deleted, the history is reloaded using the current text
					// as filter, so the list still matches what is typed.
					displayHistory = dao.findByStr(""+etCondition.getText());
					searchAdapter.reSetData(displayHistory);
					if(displayHistory.isEmpty()){
						((Button)historyPrompt.getChildAt(0)).setText("无搜索记录");
					}
				}
				
			});
			searchAdapter.setOnSelected(new MainTabSearchHistoryAdapter.OnSelectedTxt(){
				@Override
				public void onSelected(int position, String selectedTxt) {
					// Cleared so the text change caused by setText below is absorbed by the
					// watcher instead of filtering history by the chosen entry.
					isHandWriting = false;
					etCondition.setText(selectedTxt);
					etCondition.setSelection(selectedTxt.length());
				}
			});
			historyRecordLv.setAdapter(searchAdapter); 
		}else{
			searchAdapter.reSetData(displayHistory);
			searchAdapter.notifyDataSetChanged();
		}
		
	}
	
	private void initEvent(){
		btnSearch.setOnClickListener(this);
		btnPopupMenu.setOnClickListener(this);
		
		etCondition.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isHandWriting){
					isHandWriting = true;
				}else{
					displayHistory = dao.findByStr(""+s);
					if(displayHistory.isEmpty()){
						((Button)historyPrompt.getChildAt(0)).setText("无搜索记录");
					}else {
						((Button)historyPrompt.getChildAt(0)).setText("清空记录");
					}
					searchAdapter.reSetData(displayHistory);
					searchAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		getSearchList();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The current shop comes from the "ShopID" entry of MainFragment_Home.department.
			searchGoods(MainFragment_Home.department.get("ShopID"));
			break;
		case R.id.btn_menu:
			// Until the shop list has loaded, a tap only shows a progress dialog; mHandler later
			// dismisses it and opens the menu.
			if(!loadShopListOver){
				 pd = new CustomProgressDialog(getActivity(), "正在努力加载...",
				                R.anim.frame_dialog1);
	            pd.show();
			}else{
				popupDownMenu();
			}
			break;
		}
	}
	
	private void getSearchList(){
		// A non-empty list cached by an earlier instance skips the fetch.
		if(null != searchList && !searchList.isEmpty()){
			loadShopListOver = true;
		}else{
			/***未加载完成前
			 * 1、按键无效
			 * 2、加载中等待提示
			 */
			loadShopListOver = false;
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Fetches with the current GetPositionService longitude and latitude, then
					// signals mHandler with message 1 when done.
					searchList = ShopDao.getShopList(1, 100, GetPositionService.longitude, GetPositionService.latitude);
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		}
	}
	
	private void searchGoods(String ShopID){
		String condition = etCondition.getText().toString().trim();
		dao.insertIntoHistory(condition);
		Intent intent = new Intent(getActivity(),GoodsListActivity.class);
		intent.putExtra("ShopID", ShopID);
		intent.putExtra("GoodsName", condition);
		startActivity(intent);
	}
	
	private void popupDownMenu(){
		// Built on first use and cached in menu; later calls only show it again.
		if (menu == null) {
			ListView lv = new ListView(getActivity());
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			// Row 0 is the all-shops entry and row i+1 holds shop i, which is why the click
			// handler reads searchList at position-1.
			map1.put("txt", "全部店铺");
			data.add(map1);
			for (int i=0;i<searchList.size();i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("txt", searchList.get(i).get("ShopName"));
				data.add(map);
			 }
			SimpleAdapter sa = new SimpleAdapter(getActivity(), data, R.layout.main_tab_search_menu_item, new String[] { "txt" },
					new int[] { R.id.main_tab_search_menu_item_txt });
			lv.setAdapter(sa);
			lv.setPadding(1, 1, 1, 0);
			lv.setBackgroundColor(Color.rgb(204, 204, 204));
			lv.setDivider(null);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (menu != null) {
						menu.dismiss();
					}
					String condition = etCondition.getText().toString().trim();
					// Row 0 searches across shops through SearchShopListActivity; any other row
					// searches the chosen shop's goods, e.g. row 3 uses the ShopID of searchList
					// entry 2.
					if(position == 0){
						dao.insertIntoHistory(condition);
						Intent intent = new Intent(getActivity(),SearchShopListActivity.class);
						intent.putExtra("GoodsName", condition);
						startActivity(intent);
					}else{
						searchGoods(searchList.get(position-1).get("ShopID"));
					}
				}});
			int[] sizes = MainTopRightMenu.resetWidth(sa,lv);
			windowW = sizes[0];
			int lvHeight = sizes[1];
			int contentHeight = computeContentHeight(view.findViewById(R.id.title),((MainActivity) getActivity()).getNavLayout());
			// The popup height is the smaller of the list height and the room between the title
			// bar and the navigation layout, e.g. a 900 px list with 1650 px of room stays 900 px.
			int popupHeight = lvHeight < contentHeight? lvHeight: contentHeight;
			// Passed to showAsDropDown as the x offset: screen width minus popup width, e.g. 1080
			// − 400 = 680 px.
			leftMargin = getActivity().getWindowManager().getDefaultDisplay().getWidth()-windowW;
			menu = new PopupWindow(lv, windowW, popupHeight);
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside the popup dismisses it.
			menu.setBackgroundDrawable(new BitmapDrawable());
			menu.setOutsideTouchable(true);
			menu.setFocusable(true);
		}
		 // 显示下拉菜单
		menu.showAsDropDown(btnPopupMenu,leftMargin, 0);
	}
	
	/**
	 * Returns the screen height minus the heights of the two views, each taken as the second
	 * element of MyTool.getSize, e.g. 1920 − (120 + 150) = 1650.
	 */
	private int computeContentHeight(View topView,View bottomView){
		DisplayMetrics dm = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int h = dm.heightPixels;
		 int sumH = MyTool.getSize(topView)[1]+MyTool.getSize(bottomView)[1];
		 System.out.println("MyTool.getSize(topView)[1]:"+MyTool.getSize(topView)[1]+",MyTool.getSize(bottomView)[1]:"+MyTool.getSize(bottomView)[1]);
		 return h-sumH;
	}
}
