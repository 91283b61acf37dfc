/*
 * Runs the home tab: it checks location permission and waits on a background thread for the
 * position service to report a fix. It then resolves a shop from the launching intent's extras,
 * the cached static shop map, or a nearest-shop lookup by coordinates. That shop's promotion
 * images, main products and product types load on three parallel threads. Every worker thread
 * reports back only by sending a message code to MyHandler, which updates views on the main
 * thread. The progress dialog closes once all three load flags are set, and any failure swaps the
 * content for a retry panel and hides the main navigation.
 */
package com.platform.maimaidian.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.platform.maimaidian.adapter.ProductsTypeGridViewAdapter;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.view.AdView;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.HomeGoodsRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class MainFragment_Home extends MyFragment{
	private AdView ad;
	private LinearLayout productsDisplay;
	private MyHandler mHandler;
	/**
	 * Holds the current shop under the keys ShopID, ShopName and ModelCode. It is static, so it
	 * outlives this fragment, and getShopInfo reuses it instead of searching again whenever it is
	 * non-empty. The click handlers read it when clicked, not when attached.
	 */
	public static Map<String,String> department;
	private View view;
	private TextView tvTitle;
	private ImageView downList;
	private LinearLayout greenTeaLl,redTeaLl,flowerTeaLl,blackTeaLl;
	private FinalBitmap fb;
	private GridView productsType;
	private Toast toast;
	/**
	 * Filled by the loader threads and read by MyHandler after the matching message arrives;
	 * static, so a later fragment instance still sees the previous shop's data.
	 */
	private static List<Map<String, String>> adList;
	private static List<Map<String, String>> productsList;
	public static List<Map<String, String>> typeList;

	/**
	 * Last location used for loading, in integer microdegrees; only closeToLastPoint reads or
	 * writes it.
	 */
	private static GeoPoint lastPoint;
	/**
	 * Threshold compared against the result of DistanceUtil.getDistance in closeToLastPoint.
	 */
	private double CLOSE_DISTANCE = 20.0;

	private String[] urls = new String[]{
			"http://tsp.teashop.example/Image/124133228117poserp/0101020011A.jpg",
			"http://tsp.teashop.example/Image/124133228117poserp/0503010131A.jpg"
	};

	private RelativeLayout failView;
	private TextView reFresh;
	private TextView failTxt;
	/**
	 * Each is set when its loader's message is handled; closeProgressDialog needs all three before
	 * it dismisses the dialog.
	 */
	private boolean adLoadOver,goodsLoadOver,typeLoadOver;
	private CustomProgressDialog pb;

	/**
	 * Message codes dispatched on msg.what in MyHandler; they must stay distinct from one another.
	 */
	private final int GET_SHOP_FAIL = 3;
	private final int GET_SHOP_SUCC = 4;
	private final int GET_EXTRA_DATA = 2;
	private final int GET_EXTRA_SUCC = 1;
	private final int GET_AD_SUCC = 5;
	private final int GET_GOODS_SUCC = 6;
	private final int GET_TYPE_SUCC = 7;
	private final int CLOSE_NOT_GET_DATA = 8;
	
	/**
	 * True when the shop came from the intent or a fresh nearest-shop lookup, false when the
	 * cached department was reused.
	 */
	private boolean NEED_RESEARCH = true;

	private boolean productNotDouble;

	/**
	 * Both flags only choose the failure text in setFailTxt; neither one stops the loading chain.
	 */
	boolean permission = false;
	boolean Isposition = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_home, null);

		// initInfor must run first: initEvent attaches listeners to the views it finds and then
		// starts getData, whose handler uses failView and the other fields set here.
		initInfor();
		initEvent();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ad is null only if onCreateView never ran.
		if(ad != null)
			ad.stopAd();
	}

	private void initInfor() {
		
		tvTitle = (TextView)view.findViewById(R.id.main_tab_home_title);
		ad = (AdView)view.findViewById(R.id.main_tab_home_ad);
		productsDisplay = (LinearLayout)view.findViewById(R.id.main_tab_home_products);
		productsType = (GridView)view.findViewById(R.id.main_tab_home_type);
		downList = (ImageView) view.findViewById(R.id.main_tab_home_shops);

		greenTeaLl = (LinearLayout) view.findViewById(R.id.green_tea_ll);
		redTeaLl = (LinearLayout) view.findViewById(R.id.red_tea_ll);
		flowerTeaLl = (LinearLayout) view.findViewById(R.id.flower_tea_ll);
		blackTeaLl = (LinearLayout) view.findViewById(R.id.black_tea_ll);
		// The listeners read department only when clicked, so they can be attached before any shop
		// is resolved.
		setTeaTypeOnclick();

		fb = FinalBitmap.create(getActivity());
		fb.configLoadingImage(R.drawable.shop_logo_default);
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// Shows the toast near the top centre, offset 100 pixels down.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
		
		// Retry panel shown by the GET_SHOP_FAIL branch; its texts are filled in by setFailTxt.
		failView = (RelativeLayout) view.findViewById(R.id.main_tab_home_try);
		reFresh = (TextView) view.findViewById(R.id.btn_re_try);
		failTxt = (TextView) view.findViewById(R.id.txt_re_try);

	}

	/**
	 * 设置茶类入口的点击事件，跳转到对应的商品列表
	 */
	private void setTeaTypeOnclick() {

		// The four tea entries differ only in the GoodsName extra; each opens the goods list
		// filtered by the current ShopID.
		greenTeaLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goodsListActivity = new Intent(getActivity(),GoodsListActivity.class);
				goodsListActivity.putExtra("ShopID", department.get("ShopID"));
				goodsListActivity.putExtra("GoodsName","绿茶");
				startActivity(goodsListActivity);
			}
		});

		redTeaLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goodsListActivity = new Intent(getActivity(),GoodsListActivity.class);
				goodsListActivity.putExtra("ShopID", department.get("ShopID"));
				goodsListActivity.putExtra("GoodsName","红茶");
				startActivity(goodsListActivity);
			}
		});

		flowerTeaLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goodsListActivity = new Intent(getActivity(),GoodsListActivity.class);
				goodsListActivity.putExtra("ShopID", department.get("ShopID"));
				goodsListActivity.putExtra("GoodsName","花茶");
				startActivity(goodsListActivity);
			}
		});

		blackTeaLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goodsListActivity = new Intent(getActivity(),GoodsListActivity.class);
				goodsListActivity.putExtra("ShopID", department.get("ShopID"));
				goodsListActivity.putExtra("GoodsName","黑茶");
				startActivity(goodsListActivity);
			}
		});
	}

	private void setFailTxt() {
		
		// Retry re-checks the network first; with no connection the click does nothing. Otherwise
		// it restarts the position service, restores the content and navigation, and reruns the
		// whole chain from getData.
		reFresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(NetUtil.statusNetWorket(getActivity())){
					getActivity().startService(new Intent(getActivity(),GetPositionService.class));

					failView.setVisibility(View.GONE);
					((MainActivity)getActivity()).setNavVisible(View.VISIBLE);
					getData();
				}
			}
		});
		// Reasons are checked in priority order. For example, with permission granted and a fix
		// obtained, the text depends on the network: "no shop found" if it is up, "network
		// unavailable" if it is down.
		if(!permission){
			failTxt.setText("未开启定位权限，请开启");
		}else if(!Isposition){
			failTxt.setText("获取位置失败，请检查是否已开启定位权限");
		}else if(NetUtil.statusNetWorket(getActivity())){
			failTxt.setText("未查询到店铺信息");
		}else 
			failTxt.setText("当前网络不可用");
		
		// The link markup only styles the text; the tap itself is handled by the listener above.
		reFresh.setText(Html.fromHtml("请<a href=''>刷新重试</a>"));
	}
	
	
	private void initEvent() {
		mHandler = new MyHandler();
		// Shared by the title and the drop-down arrow; it opens the shop list with the current
		// shop's name.
		OnClickListener goShopListListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goShopList = new Intent(getActivity(),ShopListActivity.class);
				goShopList.putExtra("ShopName", department.get("ShopName"));
				startActivity(goShopList);
			}
		};
		
		downList.setOnClickListener(goShopListListener);
		//扫一扫
		view.findViewById(R.id.main_tab_home_goodscode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean Iscamera = false;
				// Asks PackageManager whether the named package holds CAMERA; only a granted
				// result opens the scanner, otherwise a long toast asks the user to enable it.
				int result = getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA,"com.platform.maimaidian.activity");
				if(result ==PackageManager.PERMISSION_GRANTED){
					Iscamera = true;
				}else {
					Iscamera = false;
				}

				if(Iscamera){
					startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
				}else{
					Toast.makeText(getActivity(), "请开启照相机权限！", Toast.LENGTH_LONG).show();
				}
			}
		});

		tvTitle.setOnClickListener(goShopListListener);

		// Starts the chain: getData, then GET_EXTRA_DATA, getShopInfo, GET_SHOP_SUCC and getExtra,
		// with GET_SHOP_FAIL possible at the first three steps.
		getData();
	}

	/**
	 * 检查定位权限，并等待定位服务获取到位置
	 */
	private void getData(){
		// Recorded only for setFailTxt; a missing permission does not stop the wait below.
		permission = getActivity().getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", "com.platform.maimaidian.activity")== PackageManager.PERMISSION_GRANTED;


		// A new dialog is made on every call, including retries; MyHandler later reuses it with a
		// different message.
		pb = new CustomProgressDialog(getActivity(),
				"正在获取您的位置信息...", R.anim.frame_dialog1);
		pb.show();

		// Set optimistically here and cleared only when the wait below times out.
		Isposition =true;

		new Thread(){
			@Override
			public void run() {
				// With no network the wait is skipped and the failure panel appears at once.
				if(!NetUtil.isNetworkAvailable(getActivity())){
					mHandler.sendEmptyMessage(GET_SHOP_FAIL);
					return;
				}
				// i counts 100 ms polls of GetPositionService.getPosition. From i = 40 (about 4 s)
				// the service is restarted on every further poll, and at i = 81 (about 8 s) the
				// wait gives up.
				int i =0;
				while(true) {
					if (GetPositionService.getPosition )
						break;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
					// The wait ends once the fragment has left its activity.
					Activity activity = getActivity();
					if (activity == null)
						return;
					// 等待过久时重新启动定位服务
					if (i>=40)
						activity.startService(new Intent(activity, GetPositionService.class));

					if (i>80){
						Isposition =false;
						mHandler.sendEmptyMessage(GET_SHOP_FAIL);
						break;
					}
				}
				Log.i("info", "address+lat:" +  GetPositionService.userAddress+","+"long:"+GetPositionService.longitude+",get?:"+GetPositionService.getPosition);
				// This tells a found fix from a timeout: a timeout leaves the loop with i = 81, so
				// only a fix seen earlier, e.g. at i = 25, sends GET_EXTRA_DATA.
				if (i<=80)
					mHandler.sendEmptyMessage(GET_EXTRA_DATA);
			}
		}.start();
	}
	

	private void getShopInfo() {
		
		new Thread(){
			public void run() {
				Intent intent = null;
				if(getActivity() == null )
					intent = null;
				else 
					intent = getActivity().getIntent();
				// The first source is a non-empty ShopID passed in the activity's intent; it
				// replaces any cached shop.
				if(intent !=null&&intent.getStringExtra("ShopID") != null && !"".equals(intent.getStringExtra("ShopID"))){
					department = new HashMap<String, String>();
					department.put("ShopID", intent.getStringExtra("ShopID"));
					department.put("ShopName", intent.getStringExtra("ShopName"));
					department.put("ModelCode", intent.getStringExtra("ModelCode"));
					// Blanks the extra so a later call, such as a retry, falls through to the
					// cached department instead of reading the intent again.
					intent.putExtra("ShopID", "");
					NEED_RESEARCH = true;
				}else{
					if(department != null && !department.isEmpty()){
						NEED_RESEARCH = false;
						
					}else{
						// The last source is a lookup by the service's longitude and latitude; a
						// null or empty result reports GET_SHOP_FAIL.
						department = ShopDao.getNearestShop(GetPositionService.longitude, GetPositionService.latitude);
						NEED_RESEARCH = true;
						if(department == null || department.isEmpty()){
							//未查询到店铺
							mHandler.sendEmptyMessage(GET_SHOP_FAIL);
							return;
						}
					}
					
				}
				mHandler.sendEmptyMessage(GET_SHOP_SUCC);
			}; 
		}.start();
	}

	
	private boolean closeToLastPoint() {
		boolean isClose = false;
		if(lastPoint == null || adList == null || typeList == null || productsList == null ){
			// Degrees become integer microdegrees, e.g. 30.5 becomes 30500000. On the first call,
			// or while any list is missing, the point is stored and the result is false.
			lastPoint = new GeoPoint((int)(GetPositionService.latitude * 1E6), (int)(GetPositionService.longitude * 1E6));
			return isClose;
		}
		GeoPoint newPoint = new GeoPoint((int)(GetPositionService.latitude * 1E6), (int)(GetPositionService.longitude * 1E6));
		double distance = DistanceUtil.getDistance(lastPoint, newPoint);
		// A move shorter than the threshold marks all three loads as done, so closeProgressDialog
		// can close without reloading. The stored point is not updated on this path.
		if(distance < CLOSE_DISTANCE){
			isClose = true;
			adLoadOver = true;
			goodsLoadOver = true;
			typeLoadOver = true;
		}
		
		return isClose;
		
	}

	private void getExtra() {
	
			//获取店铺信息
			loadAd();
			loadGoods();
			loadType();
	}
	
	private void loadAd() {
		new Thread(){
			public void run() {
				// Runs off the main thread; the result replaces the static list before the message
				// is sent, so the handler reads the new value.
				adList = ShopDao.GetPromotionLogo(department
						.get("ShopID"));
				mHandler.sendEmptyMessage(GET_AD_SUCC);
			};
		}.start();
	}
	
	private void loadGoods() {
		new Thread(){
			public void run() {
				productsList = ShopDao.getMainProducts(department
						.get("ShopID"));
				mHandler.sendEmptyMessage(GET_GOODS_SUCC);
			};
		}.start();
	}
		
	private void loadType() {
		new Thread(){
			public void run() {
				// An empty second argument is passed to the type lookup.
				typeList = ShopDao.getProductType(department
						.get("ShopID"), "");
				mHandler.sendEmptyMessage(GET_TYPE_SUCC);
			};
		}.start();
	}
		
	/**
	 * Created in initEvent on the main thread, so handleMessage runs there, and views are only
	 * changed from this class.
	 */
	private class MyHandler extends Handler{    
	    @Override
	    public void handleMessage(Message msg) { 
	        super.handleMessage(msg);    
	        // A message that arrives after the fragment has left its activity is dropped.
	        if(getActivity() == null)
	        	return;
	        if(msg.what == GET_EXTRA_DATA){
				// Reuses the location dialog for the shop lookup phase instead of making a new
				// one.
				pb.setMessage("正在获取店铺信息...");
				pb.show();
				getShopInfo();
	        }else if(msg.what == GET_SHOP_FAIL){
	        	view.findViewById(R.id.main_tab_home_sv).setVisibility(View.INVISIBLE);
	        	// The dialog is cleared to null, so closeProgressDialog does nothing until getData
	        	// makes a new one.
	        	if(pb != null && pb.isShowing()){
					pb.dismiss();
					pb.cancel();
					pb = null;
				}
	        	failView.setVisibility(View.VISIBLE);
				if(getActivity() != null){
					((MainActivity)getActivity()).setNavVisible(View.GONE);
				}
				setFailTxt();
	        }else if(msg.what == GET_SHOP_SUCC){
	        	view.findViewById(R.id.main_tab_home_sv).setVisibility(View.VISIBLE);
	        	if(department != null && !department.isEmpty())
	        		((TextView)view.findViewById(R.id.main_tab_home_title)).setText(department.get("ShopName"));
	        	
				// The title is set before the loads start; their results arrive as the three
				// messages below.
				getExtra();
			
	        }else if(msg.what == GET_AD_SUCC){
	        	adLoadOver = true;
	        	setAd();
	        	closeProgressDialog();
	        }else if(msg.what == GET_GOODS_SUCC){
	        	goodsLoadOver = true;
	        	setProducts();
	        	closeProgressDialog();
	        }else if(msg.what == GET_TYPE_SUCC){
	        	typeLoadOver = true;
	        	setType();
	        	closeProgressDialog();
	        }else if(msg.what == CLOSE_NOT_GET_DATA){
	        	view.findViewById(R.id.main_tab_home_sv).setVisibility(View.VISIBLE);
	        	if(department != null && !department.isEmpty())
	        		((TextView)view.findViewById(R.id.main_tab_home_title)).setText(department.get("ShopName"));
	        	
	        	setAd();
	        	setProducts();
	        	setType();
	        	closeProgressDialog();
	        }
	    } 
	}
	
	private View getView(int i) {
		ImageView iv = new ImageView(getActivity());
		// The tag keeps the raw image URL, while the loader is given the encoded form; the
		// placeholder comes from initInfor.
		iv.setTag(adList.get(i).get("Column1"));

			fb.display(iv, Encoder.encode(adList.get(i).get("Column1")
					.toString()));
			
		return iv;
	}

	private void findProducts(List<Map<String,String>> list,int position){

			Intent i = new Intent(getActivity(),
					GoodsDetailActivity.class);
			// The position wraps modulo the list size, e.g. position 7 in a 3-item list selects
			// index 1.
			i.putExtra("GoodsID", list
					.get(position % list.size()).get(
							"GoodsID"));
			i.putExtra("ShopID",department.get("ShopID"));
			startActivity(i);

	}

	private void setAd(){
		// With no ads the banner is hidden and the rest of the page lays out without it.
		if( adList == null || adList.isEmpty()){
			ad.setVisibility(View.GONE);
			return;
		}else 
			ad.setVisibility(View.VISIBLE);

		ArrayList<View> views = new ArrayList<View>();
		
		for(int i = 0; i < adList.size(); i++)
			views.add(getView(i));
		
		ad.setFocusable(false);
		// Touches on an ad are ignored; the listener has an empty body.
		ad.setView(views,new AdView.AdListener() {

            @Override
			public void onTouchAd(int position) {
			}

		});
		ad.setFocusable(true);
		ad.setFocusableInTouchMode(true);
	}
	
	@SuppressWarnings("deprecation")
	private void setProducts(){

		// With no products, the empty-state view replaces the goods layout.
		if(productsList == null || productsList.isEmpty()){
			view.findViewById(R.id.main_tab_home_no_goods).setVisibility(View.VISIBLE);
			view.findViewById(R.id.main_tab_home_goods_layout).setVisibility(View.GONE);
			return;
		}
		// ModelCode "2" (trimmed) selects the row view; any other code uses the three-slot layout.
		// Either way the view is appended to productsDisplay.
		if("2".equals(department.get("ModelCode").trim())){
			HomeGoodsRow goodsRow = new HomeGoodsRow(getActivity(), productsList, department
					.get("ShopID"));
			productsDisplay.addView(goodsRow);
		}else {
			View v = getActivity().getLayoutInflater().inflate(R.layout.main_home_product_display, null);
			initDisplayGoodsView(v);
			productsDisplay.addView(v);
		}

	}
	
	private  void initDisplayGoodsView(View v){
			ImageView iv ;
			final OnClickListener listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each slot's tag holds its slot index, so one shared listener finds the
					// product again through getDisplayGoodsMap.
					int position = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
					intent.putExtra("GoodsID", getDisplayGoodsMap(position).get("GoodsID"));
					intent.putExtra("ShopID", department.get("ShopID"));
					getActivity().startActivity(intent);
				}
			};
			Map<String, String> goodsMap = getDisplayGoodsMap(0);
			TextView nameTv;
			TextView tv;
			// A slot is made visible and clickable only when a product exists for it.
			if(goodsMap != null){
				View leftView = v.findViewById(R.id.left_goods);
				leftView.setVisibility(View.VISIBLE);
				leftView.setTag(0);
				leftView.setOnClickListener(listener);
				
				iv = (ImageView) v.findViewById(R.id.left_img);

				nameTv =  (TextView) v.findViewById(R.id.left_goodsname);

				tv = (TextView)v.findViewById(R.id.left_goodsprice);

				fb.display(iv, Encoder.encode(goodsMap.get("GoodsSmallPhotoUrl").toString()));
				
				nameTv.setText(goodsMap.get("GoodsName").toString());
				// IsPromotionGoods "1" shows StandardPrice and "0" shows CustomerPrice; any other
				// value leaves the price text as it is in the layout.
				if("1".equals(goodsMap.get("IsPromotionGoods").toString())){
					tv.setText("￥" + goodsMap.get("StandardPrice").toString());
				}else if("0".equals(goodsMap.get("IsPromotionGoods").toString())){
					tv.setText("￥" + goodsMap.get("CustomerPrice").toString());
				}
			}
			
			goodsMap  = getDisplayGoodsMap(1);
			if(goodsMap != null){
				View rightTopView = v.findViewById(R.id.right_top_goods);
				rightTopView.setVisibility(View.VISIBLE);
				rightTopView.setTag(1);
				rightTopView.setOnClickListener(listener);
				
				iv = (ImageView) v.findViewById(R.id.right_top_img);
					
				nameTv =  (TextView) v.findViewById(R.id.right_top_goodsname);
					
				tv = (TextView)v.findViewById(R.id.right_top_price);

				fb.display(iv, Encoder.encode(goodsMap.get("GoodsSmallPhotoUrl").toString()));
				nameTv.setText(goodsMap.get("GoodsName").toString());
				if("1".equals(goodsMap.get("IsPromotionGoods").toString())){
					tv.setText("￥" + goodsMap.get("StandardPrice").toString());
				}else if("0".equals(goodsMap.get("IsPromotionGoods").toString())){
					tv.setText("￥" + goodsMap.get("CustomerPrice").toString());
				}
			}
			
			goodsMap  = getDisplayGoodsMap(2);
			if(goodsMap != null){
				View rightBottomView = v.findViewById(R.id.right_bottom_goods);
				rightBottomView.setVisibility(View.VISIBLE);
				rightBottomView.setTag(2);
				rightBottomView.setOnClickListener(listener);
				
				iv = (ImageView) v.findViewById(R.id.right_bottom_img);
					
				nameTv =  (TextView) v.findViewById(R.id.right_bottom_goodsname);
					
				tv = (TextView)v.findViewById(R.id.right_bottom_goodprice);
	
				fb.display(iv, Encoder.encode(goodsMap.get("GoodsSmallPhotoUrl").toString()));
				
				nameTv.setText(goodsMap.get("GoodsName").toString());
				if("1".equals(goodsMap.get("IsPromotionGoods").toString())){
					tv.setText("￥" + goodsMap.get("StandardPrice").toString());
				}else if("0".equals(goodsMap.get("IsPromotionGoods").toString())){
					tv.setText("￥" + goodsMap.get("CustomerPrice").toString());
				}
			}

			
	}
	//根据GoodsDisplay找第几个要显示的商品
	private Map<String,String> getDisplayGoodsMap(int index){
			Map<String, String> map = null;
			// Slot index n matches GoodsDisplay n + 2, so slot 0 takes the product marked "2" and
			// slot 2 the one marked "4". Null entries are skipped, the first match wins, and null
			// is returned if none match.
			String realOrder = String.valueOf(index+2);
			for(int i = 0; i < productsList.size(); i++){
					if(productsList.get(i) != null && realOrder.equals(productsList.get(i).get("GoodsDisplay"))){
							map = productsList.get(i);
							break;
					}
			}
		return map;
	}
	/**
	 * Makes a new HashMap holding every entry of m plus "copy" set to "true", which overwrites any
	 * "copy" key already present.
	 */
	public Map<String,String> copyMap(Map<String,String> m){
			Iterator<String> iterator = null;
			String key = "";
			String value = "";
			iterator = m.keySet().iterator();
			Map<String,String> map = new HashMap<String, String>();
			while(iterator.hasNext()){
					key = iterator.next();
					value = m.get(key);
					map.put(key, value);
			}
		map.put("copy", "true");
		return map;
	}
	private void setType() {
		//product type	
		if(typeList  == null || typeList.isEmpty()){
			view.findViewById(R.id.main_tab_home_type_layout).setVisibility(View.GONE);
			return;
		}

		Log.i("info", ""+typeList);
		// An odd count gets an "all goods" cell with an empty TypeID so the grid fills in pairs,
		// e.g. 5 types become 6 cells. Because the static list is changed in place, a later call
		// sees an even size and adds nothing.
		if(typeList.size() % 2 == 1){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TypeID", "");
			map.put("GoodsTypeImg", "");
			map.put("TypeName", "全部商品");
			map.put("TypeIDDescripe", "");
			
			typeList.add(map);
		}
		
		productsType.setFocusable(false);
		productsType.setAdapter(new ProductsTypeGridViewAdapter(getActivity(), typeList
				,mHandler));
		productsType.setFocusable(true);
		productsType.setFocusableInTouchMode(true);
		productsType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The padding cell passes an empty TypeID to the goods list.
				String typeID = typeList.get(position).get("TypeID");
				String shopID = department.get("ShopID");
				Intent intent = new Intent(getActivity(), GoodsListActivity.class);
				intent.putExtra("TypeID", typeID);
				intent.putExtra("ShopID", shopID);
				startActivity(intent);
			}
		});
	}
	
	private void closeProgressDialog() {
		// The dialog closes only when all three loads are done; for example, if the ad and goods
		// are done but the types are still pending, it stays open until GET_TYPE_SUCC arrives.
		if(adLoadOver && goodsLoadOver && typeLoadOver && pb != null && pb.isShowing()){
			pb.dismiss();
			pb.cancel();
			pb = null;
		}
	}

}
