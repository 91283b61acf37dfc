/*
 * Builds the user tab: a header that shows either the logged-in user id or a login button, five
 * order-status buttons, and a nine-item grid of account actions. Clicks on buttons and grid cells
 * open other screens; most first need a network connection and, when the shared MySettings flag
 * shows no login, open Login instead. Login state and the newest known version live in static
 * MySettings fields, which the fragment writes into its saved instance state and restores from it.
 * The version-update cell runs a background fetch whose result comes back through versionHandler,
 * which then compares version codes.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.platform.maimaidian.dao.GetVersionDao;
import com.platform.maimaidian.utils.GetVersion;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFragment_UserNew extends MyFragment implements
		View.OnClickListener {
	private View view;

	private LinearLayout AddressShow;
	TextView Exttv;
	GridView gridview;
	Button GoLogin;
	RelativeLayout OrderFuKuan, OrderFaHuo, OrderShouHuo, OrderPingLun, OrderTuiKuan;
	// 用户我的订单等
     int[] image = { R.drawable.main_tab_user_my_order, R.drawable.main_tab_user_my_income,
    		         R.drawable.zhifubao,R.drawable.main_tab_user_setting_acount, R.drawable.main_tab_user_copyright,
    		         R.drawable.main_tab_user_coorperate, R.drawable.main_tab_user_version_update, 
    		         R.drawable.erweimaico,R.drawable.yijianfankui };
      String[] text = { "我的订单", "我的收入", "我的支付宝","账户设置", 
    		            "版权声明", "招商合作","版本更新", "我的推荐码",
    		            "意见反馈"};
     ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
     /**
      * These are Bundle keys, each holding its own name, used by both onSaveInstanceState and
      * initInfor.
      */
     String isLogin = "isLogin", userName = "userName",apkVersion="apkVersion";
     private CustomProgressDialog pd;
 	private GetVersionDao getVersionDao;
 	// 获取app版本信息
 	private static Map<String, String> mData = null;
 	/**
 	 * oldversion is the installed version code and newversion the server's; both start at 0 and
 	 * change only in updateVersion and versionHandler.
 	 */
 	private int newversion = 0, oldversion = 0;
 	private String downloadString = "";
 	private UpdateManager mUpdateManager; // 版本更新
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
         view = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_user_new, null);
         // initInfor must run first because it fills the view fields that initEvent registers
         // listeners on; in the other order initEvent would see null fields.
         initInfor(savedInstanceState);
         initEvent();
         return view;
    }

    private void initInfor(Bundle savedInstanceState) {
    	AddressShow = (LinearLayout) view.findViewById(R.id.addressshow);
    	Exttv = (TextView) view.findViewById(R.id.exttv);
    	gridview = (GridView) view.findViewById(R.id.usergridview);
    	GoLogin = (Button) view.findViewById(R.id.gologin);
    	OrderFuKuan = (RelativeLayout) view.findViewById(R.id.orderfukuan);
    	OrderFaHuo = (RelativeLayout) view.findViewById(R.id.orderfahuo);
    	OrderShouHuo = (RelativeLayout) view.findViewById(R.id.ordershouhuo);
    	OrderPingLun = (RelativeLayout) view.findViewById(R.id.orderpinglun);
    	OrderTuiKuan = (RelativeLayout) view.findViewById(R.id.ordertuikuan);
    	
		view.findViewById(R.id.showfxmsg).setVisibility(View.GONE);
		view.findViewById(R.id.showdow).setVisibility(View.VISIBLE);
    	
    	// image and text are read by the same index, and the loop is bounded by image.length, so
    	// text needs at least as many entries or this throws ArrayIndexOutOfBoundsException. An
    	// item's grid position is its index in these arrays. A view made again by the same
    	// fragment starts from an empty list.
    	lstImageItem.clear();
    	for (int i = 0; i < image.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", image[i]);
			map.put("ItemText", text[i]);
			lstImageItem.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
				lstImageItem, 
				R.layout.my_user_gridview_item, 
			    new String[] { "ItemImage", "ItemText" }, 
			    new int[] { R.id.ItemImage, R.id.ItemText });
		// 添加并且显示
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());

    	// getBoolean and getInt return false and 0 when a key is absent, and the user id is read
    	// only when the saved flag says logged in.
    	if(savedInstanceState!=null){
    		Boolean islogin=savedInstanceState.getBoolean(isLogin);
    		MySettings.isLogin = islogin;
    		if(islogin){
        		MySettings.user_id=savedInstanceState.getString(userName);
    		}
    		MySettings.APP_NEW_VERSION=savedInstanceState.getInt(apkVersion);
    	}
    	
		// onResume repeats only the logged-in branch, so a login finished in another screen shows
		// when the user returns.
		if(MySettings.isLogin){   			
			view.findViewById(R.id.islogin).setVisibility(View.VISIBLE);
			view.findViewById(R.id.nologin).setVisibility(View.GONE);
			TextView txUserName = (TextView)view.findViewById(R.id.user_name_value);
            txUserName.setText(MySettings.user_id);
			}else{
				view.findViewById(R.id.islogin).setVisibility(View.GONE);
				view.findViewById(R.id.nologin).setVisibility(View.VISIBLE);
			}
    }

    private void initEvent(){
    	AddressShow.setOnClickListener(this);
    	GoLogin.setOnClickListener(this);
    	Exttv.setOnClickListener(this);
    	OrderFuKuan.setOnClickListener(this);
    	OrderFaHuo.setOnClickListener(this);
    	OrderShouHuo.setOnClickListener(this);
    	OrderPingLun.setOnClickListener(this);
    	OrderTuiKuan.setOnClickListener(this);
    }
    @Override
	public void onClick(View v) {
		Intent intent;
		// Each order button opens MyOrdersActivity with OrderType "1" to "5" in the order fukuan,
		// fahuo, shouhuo, pinglun, tuikuan; the grid's order cell uses "0". Without a network
		// these cases do nothing, and without a login they open Login.
		switch (v.getId()) {
        	case R.id.gologin:
        		 Intent intentL = new Intent(getActivity(), Login.class);
				 // In this file only this button sets the static Login.type before starting Login;
				 // the other login redirects leave it unchanged.
				 Login.type=1;
		         startActivity(intentL);
        		break;
		case R.id.addressshow:
			if(NetUtil.statusNetWorket(getActivity())){
				if(!MySettings.isLogin){
					intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}else{
			    startActivity(new Intent(getActivity(),MyAddressManageActivity.class));
				}}
			break;
		// Opens ExitFromSettings with no network or login check.
		case R.id.exttv:
			Intent intent3 = new Intent(getActivity(),
					ExitFromSettings.class);
			startActivity(intent3);
			break;

		case R.id.orderfukuan:
			if (NetUtil.statusNetWorket(getActivity())){
				if(!MySettings.isLogin ){
					intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}else{
					Intent orderIntent1 = new Intent(getActivity(), MyOrdersActivity.class);
					orderIntent1.putExtra("OrderType","1");
				    startActivity(orderIntent1);
				}}
			break;
		case R.id.orderfahuo:
			if (NetUtil.statusNetWorket(getActivity())){
			if(!MySettings.isLogin ){
				intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
			}else{
				Intent orderIntent2 = new Intent(getActivity(), MyOrdersActivity.class);
				orderIntent2.putExtra("OrderType","2");
			    startActivity(orderIntent2);
			}}
			break;
		case R.id.ordershouhuo:
			if (NetUtil.statusNetWorket(getActivity())){
			if(!MySettings.isLogin ){
				intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
			}else{
				Intent orderIntent3 = new Intent(getActivity(), MyOrdersActivity.class);
				orderIntent3.putExtra("OrderType","3");
			    startActivity(orderIntent3);
			}}
			break;
		case R.id.orderpinglun:
			if (NetUtil.statusNetWorket(getActivity())){
				if(!MySettings.isLogin ){
					intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}else{
					Intent orderIntent4 = new Intent(getActivity(), MyOrdersActivity.class);
					orderIntent4.putExtra("OrderType","4");
				    startActivity(orderIntent4);
				}}
			break;
		case R.id.ordertuikuan:
			if (NetUtil.statusNetWorket(getActivity())){
				if(!MySettings.isLogin ){
					intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}else{
					Intent orderIntent5 = new Intent(getActivity(), MyOrdersActivity.class);
					orderIntent5.putExtra("OrderType","5");
				    startActivity(orderIntent5);
				}}
			break;
		default:
			break;
		}
	}
    @Override
    public void onResume() {
    	super.onResume();
    	// Only the logged-in state is applied here; when logged out, the header keeps what
    	// initInfor or an earlier resume set.
    	if (MySettings.isLogin) {
			view.findViewById(R.id.islogin).setVisibility(View.VISIBLE);
			view.findViewById(R.id.nologin).setVisibility(View.GONE);
			TextView txUserName = (TextView) view
					.findViewById(R.id.user_name_value);
			txUserName.setText(MySettings.user_id);
		}
    }
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The login flag and version are always written; the user id is written only when logged
		// in, matching what initInfor reads back.
		if (MySettings.isLogin) {
			outState.putBoolean(isLogin, true);
			outState.putString(userName, MySettings.user_id);
		} else {
			MySettings.isLogin = false;
			outState.putBoolean(isLogin, false);
		}
		outState.putInt(apkVersion,MySettings.APP_NEW_VERSION);
	}
////////////////////////////////////////////////////////////////////
	/**
	 * GridView item
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, // The AdapterView where the
													// click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			Intent intent;
			Intent orderIntent;
			// Positions follow the image and text arrays; cases 1, 4 and 5 open their screens with
			// no network or login check.
			switch (position) {
			case 0:
				if (NetUtil.statusNetWorket(getActivity())) {
					if (!MySettings.isLogin) {
						intent = new Intent(getActivity(),
								Login.class);
						startActivity(intent);
					} else {
						orderIntent = new Intent(getActivity(), MyOrdersActivity.class);
						orderIntent.putExtra("OrderType", "0");
						startActivity(orderIntent);
					}
				}
				break;
			case 1:
				startActivity(new Intent(getActivity(),MyIncomeActivity.class));
				break;
			case 3:
				if (NetUtil.statusNetWorket(getActivity())) {
					if (!MySettings.isLogin) {
						intent = new Intent(getActivity(),
								Login.class);
						startActivity(intent);
					} else {
						// If starting MyAccountActivity throws, for example
						// ActivityNotFoundException, the message is printed and the click does
						// nothing more.
						try {
							startActivity(new Intent(getActivity(),MyAccountActivity.class));
						} catch (Exception e) {
							System.out.println("异常信息===" + e.getMessage());
						}
					}
				}
				break;
			case 2:
				if (NetUtil.statusNetWorket(getActivity())) {
					if (!MySettings.isLogin) {
						intent = new Intent(getActivity(),
								Login.class);
						startActivity(intent);
					} else {
						Intent intent_alipay = new Intent(getActivity(),MyApliy.class);
						intent_alipay.putExtra("isModeAliPay", "1");
						intent_alipay.putExtra("type", "0");
						intent_alipay.putExtra("activity", "MyIncomeActivity");
						startActivity(intent_alipay);
					}
				}
				break;
			case 4:
				Intent intent2 = new Intent(getActivity(),
						CopyrightDeclareActivity.class);
				startActivity(intent2);
				break;
			case 5:
				Intent intent1 = new Intent(getActivity(), CooperationActivity.class);
				startActivity(intent1);
				break;
			case 6:
				if (NetUtil.statusNetWorket(getActivity())) {
					// Runs only with a network connection; the result arrives later through
					// versionHandler.
					updateVersion();
				}
				break;
			case 7:
				if (NetUtil.statusNetWorket(getActivity())) {
					if (!MySettings.isLogin) {
						intent = new Intent(getActivity(),Login.class);
						startActivity(intent);
					} else {
						try {
							startActivity(new Intent(getActivity(), MyQRCode.class));
						} catch (Exception e) {
							System.out.println("异常信息===" + e.getMessage());
						}
					}
				}
				break;
			case 8:
				if (NetUtil.statusNetWorket(getActivity())) {
					if (!MySettings.isLogin) {
						intent = new Intent(getActivity(),Login.class);
						startActivity(intent);
					} else {
						intent = new Intent(getActivity(), OpinionActivity.class);
						startActivity(intent);
					}
				}
				break;
			}

		}
	};
	/**
	 * 更新最新版本
	 */
	private void updateVersion() {
		// The installed version code, also published through MySettings.APP_OLD_VERSION.
		oldversion = GetVersion.getVerCode(getActivity());
		MySettings.APP_OLD_VERSION = oldversion;
		// A dialog is created only when none is showing, so repeated taps don't stack dialogs;
		// each call still starts its own fetch thread.
		if (pd == null || !pd.isShowing()) {
			pd = new CustomProgressDialog(getActivity(), "正在检测最新版本...", R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The progress dialog stays up at least this 2000 ms wait; if the sleep is
					// interrupted, nothing is fetched and no message is sent.
					Thread.sleep(2000);
					getVersionDao = new GetVersionDao();
					Message msg = new Message();
					msg.what = 0;
					// The fetch runs on this worker thread; only its result object crosses to
					// versionHandler, which casts it to a Map of strings.
					msg.obj = getVersionDao.GetVersion();
					versionHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
    // 判断是否是最新版本
 	private void checkVersion() {
 		// Example: installed 5 and server versioncode "7" give 7 > 5, so UpdateManager is built
 		// with the download URL; an equal or lower code, or a reply without versioncode while
 		// newversion is still 0, shows the already-latest message.
 		if (newversion > oldversion) {
 			mUpdateManager = new UpdateManager(getActivity(), downloadString ,versionHandler);
 			mUpdateManager.checkUpdateInfo("1");
 		} else {
			MessageActivity.displyInfo(getActivity(),"已经是最新版本");	
 		}
 	}
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * handleMessage runs there, so it can touch the dialog and views; UpdateManager also gets this
     * handler.
     */
    private Handler versionHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// pd is cleared after dismissing so the next updateVersion call creates a new dialog.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			switch (msg.what) {
			case 0:
				mData = (Map<String, String>) msg.obj;
				// Without versioncode, newversion and downloadString keep their earlier values; a
				// non-numeric code makes Integer.valueOf throw NumberFormatException.
				if (mData.get("versioncode") != null) {
					newversion = Integer.valueOf(mData.get("versioncode").toString());
					MySettings.APP_NEW_VERSION=newversion;
					downloadString = mData.get("downloadurl");
				}
				checkVersion();
				break;

			default:
				break;
			}
		}
	};
}
