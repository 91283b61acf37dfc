/*
 * Shows a paged list of share-circle members in two tabs: `type` 0 and 1 are passed to
 * `UsersDao.GetDealCusInfo` with a page size of 15. Each load runs on a worker thread and posts
 * its page to `mHandler`, which uses the `loads` counter to drop results from superseded requests.
 * `boolAdd` selects replace mode (progress dialog and a new adapter) or append mode
 * (`addMoreData`). Scrolling to the bottom while idle fetches the next page until `loadOver` is
 * set. Tab switches and `onRestart` reset the paging state and call `initEvent` again.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.adapter.ShowMemberOrderAdapter;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
*
* 功能描述：显示分享圈成员信息
 */
@SuppressLint("ResourceAsColor")
public class MyMemberOrderShowActivity extends BaseActivity{
	@ViewInject(id=R.id.user_name_value)
	TextView user_name_value;
	@ViewInject(id=R.id.showmember_list)
	ListView showMemberList;
	/**
	 * The `click` value names the method run when the view is tapped; `AddMember`, `showMemberOk`
	 * and `showMemberNo` take the tapped View.
	 */
	@ViewInject(click="AddMember",id=R.id.mms_addmember)
	TextView mms_addmember;
	@ViewInject(id=R.id.member_ok,click="showMemberOk")
	TextView member_ok;
	@ViewInject(id=R.id.member_no,click="showMemberNo")
	TextView member_no;
	ShowMemberOrderAdapter adapter;
	List<Map<String,String>> memberlist=new ArrayList<Map<String,String>>();
	private CustomProgressDialog pd = null;
	/**
	 * True means a first-page load: it shows the dialog and the result replaces the adapter. False
	 * means the page is appended.
	 */
	private Boolean boolAdd=true;
	private final int CHICK_SEARCH_LIST=0;//浏览模式
	private final int CHICK_SEARCH_LIST_MORE = 1;//data数据追加模式
	private final int GET_HEADQUARTERS_OVER = 2;//获取分享圈完成
	private int type=0;
	private View listMore; // 更多
	private boolean loadOver; // 加载完全标志
	private boolean loading; // 加载中标志
	/**
	 * Incremented per request. For example, if requests 3 and 4 are both in flight, the handler
	 * drops request 3's result because its `arg1` is not equal to `loads`.
	 */
	private int loads; // 加载次数，只处理最后一次加载的结果
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_member_order_show);
		initInfo();
		initEvent();
	}

	/**
	 * 初始化数据
	 * */
	public void initInfo() {
		super.setTitle();//初始化标题栏
		titleView.setVisibility(View.VISIBLE);//显示标题
		btnBack.setVisibility(View.VISIBLE);//显示返回按钮
		menu.setVisibility(View.VISIBLE);//显示菜单图标
		titleView.setText("我的分享圈");//设置标题
		
		user_name_value.setText(MySettings.user_id);
		context=this;
		// Inflated once and reused as the "load more" footer, added and removed as pages arrive.
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		
	}
	/**
	 * One-based page number sent to the DAO, reset to 1 on every reload.
	 */
	int pageindex=1;
	/**
	 * 初始化控件事件
	 * */
	private void initEvent() {
		// This reloads page 1 and reattaches the listeners, so it can be called again to restart
		// the list.
		getMemberOrderList();
		showMemberList.setOnScrollListener(onScrollListener);
		showMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			
			}
		});
	}
	/**
	 * Highlights tab 0 and clears the list, adapter data and footer. It then resets the flags and
	 * reloads from page 1.
	 */
	public void showMemberOk(View v){
		member_ok.setBackgroundResource(R.color.orange);
		member_ok.setTextColor(Color.WHITE);
		member_no.setBackgroundResource(R.color.white);
		member_no.setTextColor(getResources().getColor(R.color.dark_grey));
		if(memberlist!=null){
			memberlist.clear();
			if(adapter!=null)
				adapter.ResetData(memberlist);
			showMemberList.removeFooterView(listMore);
		}
		type=0;
		loadOver = false;
		boolAdd = true;
		pageindex=1;
		initEvent();
		
	}
	public void showMemberNo(View v){
		member_ok.setBackgroundResource(R.color.white);
		member_ok.setTextColor(getResources().getColor(R.color.dark_grey));
		member_no.setBackgroundResource(R.color.orange);
		member_no.setTextColor(Color.WHITE);
		if(memberlist!=null){
			memberlist.clear();
			if(adapter!=null)
				adapter.ResetData(memberlist);
			showMemberList.removeFooterView(listMore);
		}
		type=1;
		loadOver = false;
		boolAdd = true;
		pageindex=1;
		initEvent();
	}
	//初始化显示数据
		private void getMemberOrderList() {
			loading=true;
			// The request number is captured before the thread starts, so the handler can
			// recognise a stale reply.
			final int load = ++loads;
			if (boolAdd) {
				pd = new CustomProgressDialog(context, "正在努力加载...",
						R.anim.frame_dialog1);
				pd.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage();
					// `boolAdd` is read on the worker thread when it runs, not when the request is
					// made.
					if (boolAdd)
						msg.what = CHICK_SEARCH_LIST; // 查询模式
					else
						msg.what = CHICK_SEARCH_LIST_MORE; // data数据追加模式

					// The page just fetched travels in the message; the handler puts it in
					// memberlist on the UI thread unless a later load replaced this one.
					msg.arg1 = load;
					// `getData` runs on the worker thread and reads the current `pageindex` and
					// `type`.
					msg.obj = getData();
					mHandler.sendMessage(msg);
				}

			}).start();
		}

	
		public List<Map<String,String>> getData() {
		// The page size of 15 is also the threshold the handler uses to decide whether more pages
		// exist.
		return UsersDao.GetDealCusInfo(pageindex, 15,type);
	}
		/**
		 * 点击加号添加成员
		 * */
		public void AddMember(View v){
			startActivity(new Intent(MyMemberOrderShowActivity.this,MemberAddActivity.class));
		}

		//初始化数据显示
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 != loads)
					return;
				// `memberlist` then holds only the latest page; in append mode the adapter keeps
				// the rows gathered so far.
				memberlist = (List<Map<String,String>>) msg.obj;
				if ((pd != null) || (boolAdd == true)) {
					if ((pd != null) && (pd.isShowing() == true)) {
						pd.dismiss();
						pd.cancel();
						pd = null;
					}
				}
				switch (msg.what) {
				case CHICK_SEARCH_LIST:
					boolAdd = false;

					loading = false;
					if (memberlist != null && memberlist.size() > 0) {

						adapter = new ShowMemberOrderAdapter(
								context, memberlist, mHandler);
						// A full page means more rows may exist, so the footer is added once. A
						// shorter page is the last one. For example, 15 rows add the footer, while
						// 7 rows remove it and set `loadOver`.
						if (memberlist.size() >= 15) {
							if (showMemberList.getFooterViewsCount() == 0)
								showMemberList.addFooterView(listMore); // 加上加载......
						} else {
							showMemberList.removeFooterView(listMore);
							loadOver =true;
						}
						showMemberList.setAdapter(adapter);
					} else
						MessageActivity.displyInfo(context, "亲，木有查询到成员信息");


					break;
				case CHICK_SEARCH_LIST_MORE:
					loading = false;
					if (memberlist != null && memberlist.size() > 0) {
						// A short or empty appended page ends paging: the footer is removed and
						// `loadOver` is set.
						adapter.addMoreData(memberlist);
						if (memberlist.size() < 15) {
							showMemberList.removeFooterView(listMore);
							loadOver = true;
						}
					} else {
						showMemberList.removeFooterView(listMore);
						loadOver = true;
					}
					break;
				case GET_HEADQUARTERS_OVER:
				
					break;
				}
			
			}
		};
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when scrolling stops with the last row visible. `getCount()` includes the
			// footer, so reaching the footer triggers the next page.
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				// The `loading` flag stops a second request while one is running, and `loadOver`
				// stops requests after the last page.
				if (!loadOver && !loading) {
					pageindex++;
					boolAdd = false;
					getMemberOrderList();
				}
			}
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning to the screen, paging restarts at page 1 on the current tab, replacing the
		// shown list.
		showMemberList.removeFooterView(listMore);
		loadOver = false;
		boolAdd = true;
		pageindex=1;
		initEvent();
	}
}
