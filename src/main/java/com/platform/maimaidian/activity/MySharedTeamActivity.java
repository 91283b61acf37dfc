/*
 * Shows the current user's share circle as either grouped setup steps or a paged list of members
 * filtered by review state, and lets the user delete selected members. Each load calls UsersDao on
 * a worker thread and posts the reply to mHandler. On the UI thread, mHandler then builds the step
 * blocks or fills the member adapter. Switching tabs resets paging and the selection. A per-load
 * counter lets the handler drop replies from loads that a newer one replaced. Paging asks for 15
 * rows per request and stops once a page comes back short.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.TeamMemberListAdapter;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分享圈
 */
public class MySharedTeamActivity extends BaseActivity implements View.OnClickListener {
	private ScrollView svStep;// 步骤
	private LinearLayout llCreateStep;// 创建步骤布局
	private Button btnCreateTeam;// 创建分享圈
	private TextView txtAddMember;// 添加成员
	private TextView txtDeleteMember;// 删除成员
	private TextView txtCheckedMember;// 已审核
	private TextView txtUncheckedMember;// 待审核
	private View view1;// 下划线
	private View view2;// 下划线
	
	private LinearLayout llMember;// 成员
	private TeamMemberListAdapter adapter;
	private ListView lvMember;// 成员列表
	
	private CustomProgressDialog pd;
	private boolean booladd = true;// 刚刚开始进行是true，上拉加载是false
	
	private final int Member_LIST = 0;// 初始化数据
	private final int Member_LIST_EXTRA = 1;// 分页
	
	private View listMore;// 加载更多
	private int pageindex = 1;// 页码
	private String checked = "1";// 1 表示已审核 0 待审核
	/**
	 * Set in mHandler from the loader's message. Key "200" holds step rows and key "201" holds
	 * member rows.
	 */
	private Map<String, List<Map<String, String>>> map = null;// 接受数据
	private boolean addOver = false;// 数据是否已经处理完毕
	private boolean loading = false;// 加载中标志
	private int loads;// 加载次数，只处理最后一次加载的结果
	private String memberZFB="";// 当前用户分享圈中成员的支付宝
	
	private Map<String,String> deleteReply;// 接受数据
	/**
	 * Static, so every instance of this activity shares one selection. Both tab switches clear it,
	 * and so does the reload that follows a successful delete.
	 */
	public static List<String> deleteMemberList = new ArrayList<String>();// 待删除的成员ID
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shared_team_layout);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("我的分享圈");
		listMore = getLayoutInflater().inflate(R.layout.moreitemsview, null);
		
		svStep = (ScrollView) findViewById(R.id.sv_step);
		llCreateStep = (LinearLayout) findViewById(R.id.ll_create_step);
		btnCreateTeam = (Button) findViewById(R.id.btn_create_team);
		txtAddMember = (TextView) findViewById(R.id.txt_add_member);
		txtDeleteMember = (TextView) findViewById(R.id.txt_edit_member);
		txtCheckedMember = (TextView) findViewById(R.id.txt_checked_member);
		txtUncheckedMember = (TextView) findViewById(R.id.txt_unchecked_member);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		
		llMember = (LinearLayout) findViewById(R.id.ll_member);
		lvMember = (ListView) findViewById(R.id.lv_member);
		lvMember.setAdapter(null);
		checkedMember();
	}

	private void initEvent() {
		lvMember.setOnScrollListener(onScrollListener);
		btnCreateTeam.setOnClickListener(this);
		txtAddMember.setOnClickListener(this);
		txtDeleteMember.setOnClickListener(this);
		txtCheckedMember.setOnClickListener(this);
		txtUncheckedMember.setOnClickListener(this);
	}
	
	/**
	 * Switches to the reviewed tab. The active underline is drawn red and 2 px thick, the other
	 * grey and 1 px. Paging then restarts at page 1 with the footer state and the selection reset,
	 * and the list is detached before the reload.
	 */
	private void checkedMember(){
		checked  = "1";
		view1.setBackgroundResource(R.color.red);
		view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
		view2.setBackgroundResource(R.color.light_grey);
		view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		
		txtCheckedMember.setTextColor(getResources().getColor(R.color.red));
		txtUncheckedMember.setTextColor(getResources().getColor(R.color.dark_grey));
		pageindex = 1;
		booladd = true;
		addOver = false;
		deleteMemberList.clear();
		lvMember.setAdapter(null);
		getMemberOrStepList();
	}
	
	/**
	 * Mirror of checkedMember for the pending tab, with the underline and text colours swapped and
	 * checked set to "0".
	 */
	private void uncheckedMember(){
		checked  = "0";
		view1.setBackgroundResource(R.color.light_grey);
		view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		view2.setBackgroundResource(R.color.red);
		view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
		
		txtCheckedMember.setTextColor(getResources().getColor(R.color.dark_grey));
		txtUncheckedMember.setTextColor(getResources().getColor(R.color.red));
		pageindex = 1;
		booladd = true;
		addOver = false;
		deleteMemberList.clear();
		lvMember.setAdapter(null);
		getMemberOrStepList();
	}
	
	private void getMemberOrStepList(){
		loading = true;
		// Each call takes a new sequence number, and the reply carries it in arg1. For example,
		// switching tabs twice quickly starts loads 2 and 3, and the handler drops the reply to
		// load 2.
		final int load = ++loads;
		// The progress dialog appears only for a first-page load; scroll-triggered page loads run
		// without one.
		if (booladd) {
			pd = new CustomProgressDialog(context,
					getResources().getString(R.string.message_info), R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				if(booladd){
					msg.what = Member_LIST;
				}else{
					msg.what = Member_LIST_EXTRA;
				}
				msg.arg1 = load;
				// Runs the blocking request off the UI thread with a page size of 15. pageindex,
				// checked and booladd are read from the fields when the worker runs.
				msg.obj = UsersDao.getMemberListOrStepList(MySettings.HeadquartersID, MySettings.user_id, pageindex, 15, checked);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void deleteMember(){
		if (pd==null) {
			pd = new CustomProgressDialog(context,
					"正在删除，耐心等候哦", R.anim.frame_dialog1);
			pd.show();
		}
		// Joins the selected IDs with "/" and no trailing separator, e.g. ["5","9","12"] becomes
		// "5/9/12".
		deleteList = "";
		for(int i=0;i<deleteMemberList.size();i++){
			if((i+1)==deleteMemberList.size()){
				deleteList = deleteList + deleteMemberList.get(i);
			}else{
				deleteList = deleteList + deleteMemberList.get(i) + "/";
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				// What code 2 marks a delete reply. Its result travels in the deleteReply field
				// rather than in the message.
				msg.what = 2;
				deleteReply = null;
				deleteReply = UsersDao.deleteMember(deleteList);				
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	// 处理删除结果及步骤、成员列表数据
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A list reply to a load that a later one replaced is dropped.
			if (msg.what != 2 && msg.arg1 != loads)
				return;
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			// On a successful delete (Code "200") the current tab reloads from page 1, which also
			// clears the selection. Any other code only shows the server message.
			if(msg.what == 2){
				if(deleteReply!=null && !deleteReply.isEmpty()){
					if(deleteReply.get("Code").equals("200")){
						MessageActivity.displyInfo(context, deleteReply.get("Msg")); 
						if(checked.equals("1")){
							checkedMember();
						}else if(checked.equals("0")){
							uncheckedMember();
						}
					}else{
						MessageActivity.displyInfo(context, deleteReply.get("Msg")); 
					}
				}
			}else{
				map = (Map<String, List<Map<String, String>>>) msg.obj;
				// Clearing the flag here lets the scroll listener request the next page.
				loading = false;
				if(map!=null && !map.isEmpty()){
					// A "200" key means there are setup steps to show, and it takes precedence.
					// Member rows under "201" are used only when that key is absent.
					if(map.keySet().contains("200")){
						svStep.setVisibility(View.VISIBLE);
						List<Map<String, String>> stpList = map.get("200");
						LinearLayout step = null;
						int i=0;
						String parentStepID="";
						// Consecutive rows with the same ParentStepID share one framed block. The
						// first row of a group adds the parent heading and its step text, and
						// later rows add only step text. A new ParentStepID adds the finished
						// block to llCreateStep before starting another. For parent IDs A, A, B
						// this yields block A with a heading and two steps, then block B with a
						// heading and one step.
						for(Map<String, String> stepRow:stpList){
							// 步骤
							if(i==0){
								// Read from the first step row only, and passed on when the create
								// button is pressed.
								memberZFB = stepRow.get("CustomerZFB");// 当前用户分享圈中成员的支付宝
								step = new LinearLayout(context);
								step.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								step.setBackgroundResource(R.drawable.ic_preference_list_frame);
								step.setOrientation(LinearLayout.VERTICAL);
								TextView tv = new TextView(context);
								tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								tv.setTextColor(getResources().getColor(R.color.dark_grey));
								tv.setTextSize(20);
								tv.setText(stepRow.get("StepParentContent"));
								step.addView(tv);
								tv = new TextView(context);
								tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								tv.setTextColor(getResources().getColor(R.color.dark_grey));
								tv.setTextSize(18);
								tv.setText(stepRow.get("StepContent"));
								step.addView(tv);
								parentStepID = stepRow.get("ParentStepID").toString();
							}else{
								// 如果parentStepID不相同，换个layout
								// 步骤
								if(!stepRow.get("ParentStepID").equals(parentStepID)){
									llCreateStep.addView(step);
									step = new LinearLayout(context);
									step.setOrientation(LinearLayout.VERTICAL);
									step.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									step.setBackgroundResource(R.drawable.ic_preference_list_frame);
									TextView tv = new TextView(context);
									tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									tv.setTextColor(getResources().getColor(R.color.dark_grey));
									tv.setTextSize(20);
									tv.setText(stepRow.get("StepParentContent"));
									step.addView(tv);
									tv = new TextView(context);
									tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									tv.setTextColor(getResources().getColor(R.color.dark_grey));
									tv.setTextSize(18);
									tv.setText(stepRow.get("StepContent"));
									step.addView(tv);
									parentStepID = stepRow.get("ParentStepID").toString();
								}else{
									TextView tv = new TextView(context);
									tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									tv.setTextColor(getResources().getColor(R.color.dark_grey));
									tv.setTextSize(18);
									tv.setText(stepRow.get("StepContent"));
									step.addView(tv);
								}
							}
							// The last block is never closed by a new ParentStepID, so it is added
							// after the final row.
							if((i+1)==stpList.size()){
								llCreateStep.addView(step);
							}
							i++;
						}
					}else if(map.keySet().contains("201")){
						llMember.setVisibility(View.VISIBLE);
						List<Map<String, String>> memberList = map.get("201");
						switch (msg.what) {
						case Member_LIST:
							if (memberList!=null && memberList.size() > 0) {
								adapter = new TeamMemberListAdapter(context, memberList, checked);
								// A full page of 15 means more may follow, so the footer stays; a
								// shorter page ends paging. The footer count check keeps the
								// footer from being added twice.
								if (memberList.size() >= 15) {// 显示加载条
									if (lvMember.getFooterViewsCount() == 0) {
										lvMember.addFooterView(listMore);// 添加加载条,可以加载更多
									}
								} else {// 去除加载条
									addOver = true;// 标志已处理完毕
									lvMember.removeFooterView(listMore);
								}
								lvMember.setAdapter(adapter);
							}else{
								MessageActivity.displyInfo(context, "亲，你还没有成员，\n赶紧添加啊");
							}
							break;
						case Member_LIST_EXTRA:// 上拉加载
							if (memberList!=null && memberList.size() > 0) {
								// Appends the next page to the adapter built by the first-page
								// branch. An empty page or one shorter than 15 ends paging and
								// removes the footer.
								adapter.addMoreData(memberList);
								if (memberList.size() < 15) {// 去除加载条
									addOver = true;// 标志已处理完毕
									lvMember.removeFooterView(listMore);
								}
							} else {
								addOver = true;// 标志已处理完毕
								lvMember.removeFooterView(listMore);
							}
							break;
						}
					}
				}
			}
			
		}
	};
	
	private String deleteList="";
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// ListView滚动
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1 && !addOver && !loading) {
					// Runs when scrolling stops with the last item visible, while more pages may
					// follow and none is loading. Each such stop requests the next page.
					pageindex += 1;// 页码+1
					booladd = false;// 标志上拉加载
					getMemberOrStepList();// 加载数据
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_team:
			// Passes memberZFB from the first step row to the registration screen and closes this
			// one.
			Intent intent = new Intent(context,SharedTeamRegistActivity.class);
			intent.putExtra("memberZFB", memberZFB);
			startActivity(intent);
			finish();
			break;
		case R.id.txt_add_member:
			startActivity(new Intent(MySharedTeamActivity.this,AddSharedMemberActivity.class));
			break;
		case R.id.txt_edit_member:
			// Deletion runs only when at least one member is selected; otherwise a prompt is
			// shown.
			if(deleteMemberList!=null && !deleteMemberList.isEmpty()){
				deleteMember();
			}else{
				MessageActivity.displyInfo(context, "请选择要删除的成员"); 	
			}
			break;
		case R.id.txt_checked_member:
			checkedMember();
			break;
		case R.id.txt_unchecked_member:
			uncheckedMember();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
  
        // Reloads with the current tab and paging state when both the request code and the result
        // code are 0.
        if (requestCode == 0 && resultCode == 0) {  
        	getMemberOrStepList();
        }  
    }
}
