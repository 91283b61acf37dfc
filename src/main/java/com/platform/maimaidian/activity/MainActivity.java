/*
 * Hosts the app's bottom navigation with five tabs: home, map, class, cart and user. Each tap
 * either swaps a fragment into frame_content or, for the map, starts GetPositionService and opens
 * a separate map activity. The starting tab comes from saved state or from the launching intent's
 * "pageIndex" extra. setSelectIcon keeps pageIndex and lastIndex in step with the highlighted tab,
 * so onResume can re-highlight the last fragment tab after the map screen closes. A background
 * thread decides whether the cart holds goods and hands the answer to mHandler, which also clears
 * the double-back exit flag. Taps on tabs are ignored unless NetUtil.statusNetWorket reports true.
 */
package com.platform.maimaidian.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.utils.SysApplication;

import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements OnClickListener{
	private FrameLayout navLayout;
	private FrameLayout mainTabHome;
	private FrameLayout mainTabMap;
	private FrameLayout mainTabCart;
	private FrameLayout mainTabUser;
	private FrameLayout mainTabClass;
	private ImageView ivHome;
	private ImageView ivMap;
	private ImageView ivSearch;
	private ImageView ivCart;
	private ImageView ivUser;
	private ImageView ivClass;
	private ImageView ivCartRedPoint;//购物车图标上的红点
	
    /**
     * Unselected tab icons in the tab order home, map, class, cart, user. Index i must match
     * arrImgSel, arrImgObj and navLayouts so that setSelectIcon can swap icons by position.
     */
    int[] arrImg = new int[]{
    		R.drawable.zhuye,R.drawable.dingwei,R.drawable.fenlei,R.drawable.gouwuche,R.drawable.wode,
    		};
    int[] arrImgSel = new int[]{
    		R.drawable.zhuye_sel,R.drawable.dingwei_sel,R.drawable.fenlei_sel,R.drawable.gouwuche_sel,R.drawable.wode_sel,
    		};
    /**
     * Filled in initInfor in the same tab order. Slot 2 holds ivClass, so the class tab sits at
     * index 2 even though its view ids end in 5.
     */
    ImageView[] arrImgObj = new ImageView[5];
	
	private SharedPreferences sp;
	//记录当前选中的页签
	private int pageIndex = 0;
	/**
	 * The last tab index shown in frame_content. setSelectIcon never stores 1 here, and onResume
	 * and onSaveInstanceState read this value.
	 */
	private int lastIndex;
	
	private MainFragment_Home_New page0;
	private MainFragment_Map page1;
	private MainFragment_Search page2;
	private MainFragment_Cart page3;
	private MainFragment_UserNew page4;
	private MainFragment_Class_new page5;
	
	//记录上次点击分类的时间
	private long timelast;
	
	/**
	 * Message code that makes mHandler show or hide the cart red point; exit() sends code 0, which
	 * only resets isExit.
	 */
	private final int SET_CART_RED_POINT = 100;
	/**
	 * Built lazily on the first setSelectIcon call, after initInfor has found the tab views.
	 */
	private FrameLayout[] navLayouts;
	public static Map<String,String> department;
	public static Boolean IsLoading = false;
	public static List<Map<String,String>> ShowGoods = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);
		if(savedInstanceState != null){
			//从SavedInstanceState中读取数据
			pageIndex = savedInstanceState.getInt("pageIndex");
			Log.i("info", "set page:" +pageIndex);
		}else{
			//当第一次创建的时候，如果是通过Intent启动的，那么Intent中应该会有数据
			Intent intent = getIntent();
			if(intent != null){
				//从Intent中读取数据
				pageIndex = intent.getIntExtra("pageIndex", 0);
				Log.i("info", "set page2:" +pageIndex);
			}
		}
		// initInfor must run first because it finds the views that initEvent attaches listeners
		// to.
		initInfor();
		initEvent();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Extras from the launching intent are saved as they are, and pageIndex then becomes the
		// tab that is shown (the map is a separate screen), so a restore opens that tab.
		if(getIntent() != null && getIntent().getExtras() != null){
			outState.putAll(getIntent().getExtras());	
		}
		outState.putInt("pageIndex",lastIndex);
	}

	private void initInfor() {
		navLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		mainTabHome = (FrameLayout) findViewById(R.id.main_tab_0);
		mainTabMap = (FrameLayout) findViewById(R.id.main_tab_1);
		mainTabCart = (FrameLayout) findViewById(R.id.main_tab_3);
		mainTabUser = (FrameLayout) findViewById(R.id.main_tab_4);
		mainTabClass = (FrameLayout) findViewById(R.id.main_tab_5);
		
		ivHome = (ImageView) findViewById(R.id.image0);
		ivMap = (ImageView) findViewById(R.id.image1);
		ivSearch = (ImageView) findViewById(R.id.image2);
		ivCart= (ImageView) findViewById(R.id.image3);
		ivUser = (ImageView) findViewById(R.id.image4);
		ivClass = (ImageView) findViewById(R.id.image5);
		ivCartRedPoint = (ImageView) findViewById(R.id.cart_red_point);
		
		arrImgObj[0] = ivHome;
		arrImgObj[1] = ivMap;
		arrImgObj[2] = ivClass;
		arrImgObj[3] = ivCart;
		arrImgObj[4] = ivUser;
		
		sp = this.getSharedPreferences("share_db_maimaidian", Activity.MODE_PRIVATE);
		
		// Opens the initial tab. Any index outside 0..4 falls to default and opens the map, and
		// setSelectIcon then matches no slot, so no tab is highlighted.
		switch (pageIndex) {
		case 0:
			clickHomeFl();
			break;
		case 1:
			clickMapFl();
			break;
		case 2:
			// 获取当前时间
			long time = System.currentTimeMillis();
			// 第一次timelast为0所以会进入方法内执行刷新，下一次如果大于3秒才会再次刷新
			if (time - timelast < 3000) {
				Toast.makeText(this, "点的太快啦", Toast.LENGTH_SHORT).show();

				// On this path the setSelectIcon call below is skipped as well.
				return;
			}
			
			clickClassFl();
			timelast = time;
			break;
		case 3:
			clickCartFl();
			break;
		case 4:
			clickUserFl();
			break;
		
		default:
			clickMapFl();
			break;
		}
		setSelectIcon(pageIndex);
	}
	
	private void initEvent() {
		mainTabHome.setOnClickListener(this);
		mainTabMap.setOnClickListener(this);
		mainTabClass.setOnClickListener(this);
		mainTabCart.setOnClickListener(this);
		mainTabUser.setOnClickListener(this);
	}
	
	/**
	 * visibleFlag is a View visibility constant such as View.VISIBLE or View.GONE, applied to the
	 * whole navigation bar.
	 */
	public void setNavVisible(int visibleFlag){
		navLayout.setVisibility(visibleFlag);
	}
	@Override
	public void onClick(View v) {
		if (NetUtil.statusNetWorket(this)) {
			switch (v.getId()) {
			//首页
			case R.id.main_tab_0:
				// Further taps on the home tab go to this empty listener and do nothing, until the
				// thread started in clickHomeFl restores this activity as listener 5 seconds
				// later.
				mainTabHome.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				});
				setSelectIcon(0);
				clickHomeFl();
				break;
			//使用地图查找
			case R.id.main_tab_1:
				setSelectIcon(1);
				clickMapFl();
				break;
				
			case R.id.main_tab_5:
				// The class icon is highlighted before the 3-second check, so a tap rejected by
				// that check still moves the highlight while the shown fragment stays as it was.
				setSelectIcon(2);
				// 获取当前时间
				long time = System.currentTimeMillis();
				// 第一次timelast为0所以会进入方法内执行刷新，下一次如果大于3秒才会再次刷新
				if (time - timelast < 3000) {
					Toast.makeText(this, "点的太快啦", Toast.LENGTH_SHORT).show();

					break;
				}
				
				clickClassFl();
				timelast = time;
				break;
			//购物车
			case R.id.main_tab_3:
				// As with home, the cart tab ignores taps until the thread in clickCartFl restores
				// the listener after 5 seconds.
				mainTabCart.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				});
				setSelectIcon(3);
				clickCartFl();
				break;
			//个人中心
			case R.id.main_tab_4:
				setSelectIcon(4);
				clickUserFl();
				break;
			default:
				break;
			}	
		}
		
		
	}

	/**
	 * 设置选中项
	 * @param index
	 */
	private void setSelectIcon(int index) {
		// Example: with the cart shown (lastIndex 3), a map tap sets pageIndex to 1 but leaves
		// lastIndex at 3. When the map activity closes, onResume calls setSelectIcon(3) and the
		// cart is highlighted again.
		pageIndex = index;
		if(index!= 1){
			lastIndex = index;
		}
		if(navLayouts == null){
			navLayouts = new FrameLayout[]{
					mainTabHome,mainTabMap,mainTabClass,mainTabCart,mainTabUser,
					};
		}
		// Marks only the slot equal to index as selected with its filled icon, and resets every
		// other slot to its normal icon.
		for (int i = 0; i < navLayouts.length; i++) {
			if(i == index){
				navLayouts[i].setSelected(true);
				arrImgObj[i].setImageResource(arrImgSel[i]);
			}else{
				navLayouts[i].setSelected(false);
				arrImgObj[i].setImageResource(arrImg[i]);
			}
		}
	}

	/**
	 * 首页
	 */
	private void clickHomeFl() {
		page0 = new MainFragment_Home_New();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, page0);
		fragmentTransaction.commit();
		
		// Waits 5 seconds off the main thread, then re-enables the home tab that onClick silenced.
		// An interrupt skips both that step and the service check.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					mainTabHome.setOnClickListener(MainActivity.this);
					// The position service keeps running for 5 seconds after the home tab opens,
					// and keeps running when the map tab has been opened since.
					if (pageIndex != 1)
						stopPositionService();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	public void stopPositionService(){
		Intent intent = new Intent(this, GetPositionService.class);
		stopService(intent);
	}
	
/**
 * Started only together with the map activity. The class, cart and user tabs stop it at once, and
 * the home tab stops it 5 seconds later.
 */
private void startPositionService() {
		
		
		Intent intent = new Intent(this, GetPositionService.class);
		startService(intent);

	}

	/**
	 * 地图
	 */
	private void clickMapFl() {
		// The map opens on top as its own activity, and the fragment in frame_content stays
		// unchanged underneath.
		startPositionService();
		Intent it = new Intent(this, MainActivity_Map.class);
		startActivity(it);
		
	}

	/**
	 * 搜索
	 */
	private void clickSearchFl() {
		stopPositionService();
		page2 = new MainFragment_Search ();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, page2);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-highlights the last fragment tab, which matters after returning from the map
		// activity, and rechecks the cart on every resume.
		setSelectIcon(lastIndex);
		setCartRedPoint();
	}
	
	/**
	 * 设置购物车图标上的红点标志
	 */
	public void setCartRedPoint() {
		//开启线程，判断购物车是否有商品，显示或隐藏红点
		new Thread(){
			public void run() {
				checkLocalAndServiceCart();
			};
		}.start();
	}
	/**
	 * Runs on the worker thread from setCartRedPoint. A logged-in user with a non-empty user_id is
	 * checked through UsersDao.queryCusCart, where a null or empty list counts as no goods; anyone
	 * else is checked against the local cart through ExecSql. No view is touched here; the result
	 * goes to mHandler.
	 */
	protected void checkLocalAndServiceCart() {
		boolean has_goods_in_cart=false;//购物车默认是没有商品的
		//已登录时访问服务器获取到数据，否则查本地购物车
		if(MySettings.isLogin&&MySettings.user_id!=null&&!"".equals(MySettings.user_id)){
			List<Object> shopcarList = UsersDao.queryCusCart();
			if (shopcarList!=null &&!shopcarList.isEmpty() ) {
				has_goods_in_cart=true;
			}
		}else {
			has_goods_in_cart=ExecSql.getExecSql(this).findGoodsInCart();
		}
		Message msg = mHandler.obtainMessage();
		msg.what = SET_CART_RED_POINT;
		Bundle data = new Bundle();
		msg.setData(data);
		data.putBoolean("has_goods", has_goods_in_cart);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created without a Looper argument while the activity is constructed, so it runs on the main
	 * thread, where the red point view may be changed.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message resets isExit, including a red-point message, so a cart check that
			// finishes within the 2-second window also cancels a pending exit.
			isExit=false;
			switch (msg.what) {
			case SET_CART_RED_POINT:
				boolean hasGoods = msg.getData().getBoolean("has_goods",false);
				if(hasGoods){
					ivCartRedPoint.setVisibility(View.VISIBLE);
				}else{
					ivCartRedPoint.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
		
	};

	/**
	 * 购物车
	 */
	private void clickCartFl() {
		stopPositionService();

		page3 = new MainFragment_Cart();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, page3);
		fragmentTransaction.commit();

		// Like the home thread, this re-enables the cart tab after 5 seconds. It also runs when
		// initInfor opens the cart, where the listener was never replaced.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					mainTabCart.setOnClickListener(MainActivity.this);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 我的帐户
	 */
	private void clickUserFl() {
		stopPositionService();

		page4 = new MainFragment_UserNew();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, page4);
		fragmentTransaction.commit();
	}
	
	/**
	 * 分类
	 */
	private void clickClassFl() {
		stopPositionService();

		page5 = new MainFragment_Class_new();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, page5);
		fragmentTransaction.commit();
	}
	/**
	 * True between the first back press and the delayed message 2 seconds later; a second press in
	 * that time leaves the app.
	 */
	private boolean isExit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			// Returning false without calling super keeps the default back handling from finishing
			// this activity, so exit() alone decides what happens.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * 双击退出程序
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {


			// Sends the user to the home screen before calling SysApplication's exit; this
			// activity was registered there in onCreate.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			SysApplication.getInstance().exit();
		}
	}

	/**
	 * Returns the same bar that setNavVisible shows or hides.
	 */
	public View getNavLayout() {
		return navLayout;
	}
}
