/*
 * Lets the user pick members from a paged list and share a product with them. onCreate reads the
 * intent extras and wires the views, then loadInfor fetches page 1 on a worker thread. The worker
 * stores the page in membersList and posts LIST or LIST_MORE to mHandler, which builds or extends
 * the adapter on the main thread. Selection state lives in static members of MembersListAdapter
 * and in the static isSelectAll here, so both exit paths reset it before finishing. Submitting
 * turns the selected ids into a JSON array string, and the worker posts the outcome as
 * SHARE_ALREADY.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.MembersListAdapter;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectShareMembersActivity extends BaseActivity implements View.OnClickListener{
	private ListView membersListView;
	/**
	 * Static so the static updateStatus can change the icon; it holds the view found by the latest
	 * initEvent.
	 */
	private static ImageView selectAllImg;
	private RelativeLayout selectAllRl;
	/**
	 * Static, so it outlives the activity; it starts true and both exit paths set it back to true.
	 */
	private static boolean isSelectAll=true;
	private  String goodsID,
	                shopID,
	                SharedGroupID;
	private Button shareSubmit;
	private Spinner sexSpinner;

	/*会员列表*/
	private List<Map<String, String>> membersList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_share_members_layout);
		initInfor();
		initEvent();
		loadInfor();
	}

	/************************************
	 * 变量
	 * **********************************
	 * */
	private MembersListAdapter  membersListAdapter;
	private CustomProgressDialog pd;
	/**
	 * LIST marks the first page (boolAdd true) and LIST_MORE marks every later page.
	 */
	private final int LIST = 0,LIST_MORE=1;
	private final int SHARE_ALREADY = 2;
	/**
	 * The handler is created on the main thread, so each message is handled there after the
	 * progress dialog is dismissed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			 case LIST:
				 loading = false;
				//会员列表数据
				 if (membersList!=null&&membersList.size()>0){
					 membersListAdapter = new MembersListAdapter(SelectShareMembersActivity.this,
							 membersList, mHandler);
					 // A full page of 15 means more may follow, so the footer is added once; the
					 // count check stops a second copy. A shorter page sets addOver so scrolling
					 // stops fetching.
					 if (membersList.size() >= 15) {
							if (membersListView.getFooterViewsCount() == 0){
								membersListView.addFooterView(listMore);
						}
					 }else{
						 addOver = true;
						 membersListView.removeFooterView(listMore);
					 }
					 membersListView.setAdapter(membersListAdapter);
				 }else{
					 membersListView.removeFooterView(listMore);
					 MessageActivity.displyInfo(context,"请增添团员");
					 // With no members, an adapter over an empty list is kept, either new or
					 // reset.
					 if (membersListAdapter == null) {
							membersListAdapter = 
									new MembersListAdapter(SelectShareMembersActivity.this, 
											new ArrayList<Map<String, String>>(),
											mHandler);
						}else {
							membersListAdapter.ResetData(new ArrayList<Map<String, String>>());
						}
				 }
				 break;
			 case LIST_MORE:
				 loading = false;
				 if (null != membersList&&membersList.size() > 0) {
						// Rows are appended to the existing adapter; a page under 15 rows is
						// treated as the last.
						membersListAdapter.addMoreData(membersList);
						if (membersList.size() < 15) {
							addOver = true;
							membersListView.removeFooterView(listMore);
						}
					} else {
						addOver = true;
						membersListView.removeFooterView(listMore);
					}
				 membersList = null;
				 break;
			 case SHARE_ALREADY:
				 // arg1 is 1 on success and 0 otherwise, as set in submitShareMsg.
				 int result = msg.arg1;
				 if (result == 1) {
					 Toast.makeText(context, "恭喜您，分享成功", Toast.LENGTH_LONG).show();
				 }else{
					 Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
				 }
				 pd.dismiss();
				 break;
			default:
				break;
			}
		}
	};

	/*初始化信息*/
	private void initInfor(){
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("产品分享");
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MembersListAdapter.setSelected(true);
				// Clears the adapter's static selection state, including a fresh 10000 by 2 array
				// like the one dealCheckBoxStatus builds, so the next visit starts clean.
				MembersListAdapter.setArrSel(new String[10000][2]);
				MembersListAdapter.setBigPosition(-1);
				MembersListAdapter.setCaseType("");
				isSelectAll = true;
				finish();
			};
		});
		goodsID = getIntent().getStringExtra("GoodsID");
		shopID = getIntent().getStringExtra("ShopID");
		SharedGroupID = getIntent().getStringExtra("SharedGroupID");
		// The footer view is inflated here so it exists before the first LIST message decides
		// whether to add it.
		listMore=getLayoutInflater().inflate(R.layout.moreitemsview, null);
	}

	//系统返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home reset the same static state as the title back button. The method returns
		// false for every key, so no key is marked as consumed.
		if((keyCode==KeyEvent.KEYCODE_BACK)||(keyCode==KeyEvent.KEYCODE_HOME)){
			MembersListAdapter.setSelected(true);
			MembersListAdapter.setArrSel(new String[10000][2]);
			MembersListAdapter.setBigPosition(-1);
			MembersListAdapter.setCaseType("");
			isSelectAll = true;
			finish();	
			
		}
		
		return false;

	}
	
    private void initEvent(){
    	membersListView = (ListView) findViewById(R.id.members_list);
    	membersListView.setOnScrollListener(onScrollListener);
    	shareSubmit = (Button) findViewById(R.id.share_submit);
    	shareSubmit.setOnClickListener(this);
    	selectAllImg = (ImageView) findViewById(R.id.select_all);
    	selectAllRl = (RelativeLayout) findViewById(R.id.select_all_rl);
    	selectAllRl.setOnClickListener(this);
    }

	/************************************
     * 加载信息
     * **********************************
     * */
	private int pageIndex = 1;
	/**
	 * boolAdd is true only for the first load: that load shows the progress dialog and is tagged
	 * LIST. After the first scroll fetch it stays false. The worker writes the membersList field,
	 * which the handler then reads, asking for page pageIndex with 15 rows and type 4.
	 */
	private void loadInfor(){
		loading = true;
		if (boolAdd) {
			pd = new CustomProgressDialog(context, "正在努力加载...", R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				   Message msg = mHandler.obtainMessage();
				   if (boolAdd) {
					   msg.what = LIST;
				   }else{
					   msg.what = LIST_MORE;
				   }
				   int type = 4;
				   membersList = UsersDao.GetMemberList(pageIndex, 15,type);
				   mHandler.sendMessage(msg);
			}
		}).start();
	}

	/*滑到底部加载更多*/
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling stops with the last row visible, only
			// until addOver is set, and not while a page is loading.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!addOver && !loading) {
					// pageIndex starts at 1, so the first scroll fetch asks for page 2.
					pageIndex++;
					boolAdd = false;
					loadInfor();
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {}
	};
	private View listMore;
	private boolean addOver;
	private boolean loading;
	private Boolean boolAdd = true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_submit:
			dealShareMsg();
			break;
		case R.id.select_all_rl:
			dealCheckBoxStatus();
			break;	
		default:
			break;
		}
		
	}

	/**
	 * Toggles select-all. Deselecting rebuilds arrSel with rows 0 up to getBigPosition() minus 1
	 * set to "0" and "", then marks all unselected. Selecting only marks all selected and leaves
	 * arrSel as it is. Both call notifyDataSetChanged so the rows redraw.
	 */
	private void dealCheckBoxStatus(){
		if (isSelectAll) {
			isSelectAll = false;
			String arrSel[][]= new String[10000][2];  //存放选取每个空间有几个选项
			for (int i = 0; i < MembersListAdapter.getBigPosition(); i++) {
				arrSel[i][0] = "0";
				arrSel[i][1] = "";
			}
			MembersListAdapter.setArrSel(arrSel);
			selectAllImg.setBackgroundResource(R.drawable.unseleced_img);
			MembersListAdapter.setIsSelected(false,"0");
			membersListAdapter.notifyDataSetChanged();
			
		}else{
			isSelectAll = true;
			selectAllImg.setBackgroundResource(R.drawable.selected_img);
			MembersListAdapter.setIsSelected(true,"1");
			membersListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Syncs the header icon and flag from a row's state: "1" selects, and any other value, null
	 * included, deselects.
	 */
	public static void updateStatus(String isSel){
		if ("1".equals(isSel)) {
			isSelectAll = true;
			selectAllImg.setBackgroundResource(R.drawable.selected_img);
			MembersListAdapter.setIsSelected(true,"2");
		}else{
			isSelectAll = false;
			selectAllImg.setBackgroundResource(R.drawable.unseleced_img);
			MembersListAdapter.setIsSelected(false,"3");
		}
	}
	
	private void dealShareMsg(){
		String phoneNumbers = MembersListAdapter.getAllSelected();
        if (!"".equals(phoneNumbers)) {
        	String[] phoneNumberArr = phoneNumbers.split("@@");
        	int arrLen = phoneNumberArr.length;
        	//{"SharedGroupID":"","SharedSourceID":"","SharedToID":""}
        	for (int arr_i = 0; arr_i < arrLen; arr_i++) {
        		sharedDetailParams += "{\"SharedGroupID\":\"" +SharedGroupID +"\",\"SharedSourceID\":\"" +MySettings.user_id +"\",\"SharedToID\":\"" +phoneNumberArr[arr_i] +"\"},";
			}
        	if (!"".equals(sharedDetailParams)) {
        		sharedDetailParams = "["+sharedDetailParams.substring(0,sharedDetailParams.length()-1)+"]";
			}
    		submitShareMsg();
		}else {
			Toast.makeText(context, "请至少选择一名团员", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void submitShareMsg(){
		pd = new CustomProgressDialog(context, "分享消息发送中...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean shareSuccess = 
						UsersDao.shareToMembers(shopID, goodsID, sharedDetailParams);
				// Cleared after the call because dealShareMsg appends with +=, so a later submit
				// would otherwise resend the old entries.
				sharedDetailParams ="";
				 Message msg = new Message();
			       msg.what = SHARE_ALREADY;
			       if (shareSuccess) {
					    msg.arg1 = 1;
					}else{
						msg.arg1 = 0;
					}
			       mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Built on the main thread in dealShareMsg, then read and cleared on the submit worker thread.
	 */
	String sharedDetailParams ="";
}
