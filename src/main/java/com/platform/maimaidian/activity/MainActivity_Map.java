/*
 * Shows a map that centres on the device position and then marks nearby shops, with a panel that
 * can be collapsed to show one shop's details. onCreate makes sure the shared map manager exists,
 * and initInfor sets up the map. If the position service already has a fix, setFirstLocation
 * starts a thread that polls once a second and updates the location overlay on the UI thread. Its
 * first pass stores the coordinates and calls getSearchList, which fetches shops off the UI thread
 * and posts CHICK_SEARCH_LIST to mHandler; the handler then draws the markers and fills the panel.
 * Tapping a marker shows that shop, and the panel's detail and phone views read the shop map
 * stored in their tags.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.utils.DemoApplication;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.MainTopRightMenu;
import com.platform.maimaidian.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity_Map extends BaseActivity {
	private ImageButton btnBack; //返回按钮
	private Button btnMenu; //菜单按钮
	private android.view.View.OnClickListener mListener;//单击事件
	/**
	 * Copy of the marker overlay's items, rebuilt by the handler in searchList order, so a tap
	 * index picks both the item and its shop.
	 */
	private ArrayList<OverlayItem> mItems;
	private boolean stopSetLocation = false;
	private List<Map<String, String>> searchList;
	/**
	 * Each marker array has one entry, so only index 0 gets its own drawable and every later index
	 * uses the last entry.
	 */
	private int[] markerNormal = { R.drawable.map_mark00 };
	private int[] markerSelected = { R.drawable.map_mark01 };
	private OverlayTest itemOverlay;
	private LinearLayout shopMessage;
	private TextView shopName, shopAddr, shopMobile, shopDetail;
	private TextView shopOrder;
	private View.OnClickListener hideListener;
	private TextView title;
	/**
	 * Index of the highlighted marker; it starts at 0 to match the first item, which the handler
	 * draws as selected.
	 */
	private int selectedItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is kept on the application object, so it is created and initialised once
		// and shared, and this happens before setContentView inflates the map view.
		DemoApplication app = (DemoApplication) this.getApplication();
		// 如果使用地图SDK，请初始化地图Activity
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(new DemoApplication.MyGeneralListener());
		}
		setContentView(R.layout.main_tab_map);
		// initInfor must run first, because initEvent attaches listeners to the views it finds.
		initInfor();
		Log.i("info", "info-oncreate map" + savedInstanceState);
		initEvent();
	}

	private void initInfor() {
		super.setTitle();
		btnBack = super.btnBack;
		btnMenu = super.menu;
		title = super.titleView;
		title.setText(MySettings.shopName);
		title.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);

		btnMenu.setVisibility(View.VISIBLE);
		// This replaces the shop name set a few lines above, so the title shows this fixed text.
		super.titleView.setText("示例商铺");
		shopMessage = (LinearLayout) findViewById(R.id.shop_message);
		shopOrder = (TextView) findViewById(R.id.shop_order_number);
		shopName = (TextView) findViewById(R.id.shop_name);
		shopAddr = (TextView) findViewById(R.id.shop_address);
		shopDetail = (TextView) findViewById(R.id.shop_message_detail);
		shopMobile = (TextView) findViewById(R.id.shop_message_mobile);

		// 地图初始化
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		
		// createPaopao needs mMapView, so it must come after the view lookup above.
		createPaopao();
		
		locData = new LocationData();
		mMapView.getOverlays().clear();
		myLocationOverlay = new locationOverlay(mMapView);
		
		myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.map_mark_direct));
		
		// A longitude of Double.MIN_VALUE means the service has no fix yet; in that case polling
		// never starts and this screen runs no shop search.
		if(GetPositionService.location.getLongitude()==Double.MIN_VALUE)
			GetPositionService.getPosition=false;
		else
			GetPositionService.getPosition=true;
		if(GetPositionService.getPosition)
			setFirstLocation();
	}
	
	private void initEvent() {
		mListener = new android.view.View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titleLeftButton://返回
					finish();
					break;
				case R.id.shop_message_detail:
					// The tag is the shop map set by the handler or by a marker tap; an empty list
					// means no tag was set.
					if (searchList != null && !searchList.isEmpty()) {
						Intent detailIntent = new Intent(MainActivity_Map.this, MainActivity.class);
						// CLEAR_TOP reuses a MainActivity already on the stack and closes the
						// activities above it.
						detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						detailIntent.putExtra("pageIndex",0);
						HashMap<String, String> department = (HashMap<String, String>) v.getTag();
						detailIntent.putExtra("ShopID",department.get("ShopID"));
						detailIntent.putExtra("ShopName",department.get("ShopName"));
						detailIntent.putExtra("ModelCode", department.get("ModelCode"));
						MainActivity.IsLoading = false;
						startActivity(detailIntent);
					}
					break;
				case R.id.shop_message_mobile:
					if (searchList != null && !searchList.isEmpty()) {
						String mobile = "";
						// Checks the tag first, so a view with no tag or a tag of another type
						// leaves the number empty instead of failing the cast.
						if (v.getTag() != null && v.getTag() instanceof HashMap)
							mobile = (String) ((HashMap) v.getTag()).get("Tel");
						if (mobile != null && !mobile.equals("")) {
							// ACTION_CALL dials straight away instead of opening the dialer, so
							// the call starts only after the user confirms in the dialog.
							final Intent callIntent = new Intent(
									"android.intent.action.CALL", Uri
											.parse("tel:" + mobile));							
							final MyDialog md = new MyDialog(context);
							md.setOKListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {	
									md.dismiss();
									startActivity(callIntent);
								}
							});
							md.setTitle("提示");
							md.setMessage("是否要拨打" + mobile + "进行咨询？");
							md.show();
						} else
							MessageActivity.displyInfo(context, "号码解析错误，请重试！！");
					}
					break;
				case R.id.menu:
					MainTopRightMenu
							.showBelow(MainActivity_Map.this, view);
					break;
				default:
					break;
				}
			}
		};

		btnBack.setOnClickListener(mListener);
		btnMenu.setOnClickListener(mListener);
		shopDetail.setOnClickListener(mListener);
		shopMobile.setOnClickListener(mListener);

		hideListener = new View.OnClickListener() {
			public void onClick(View v) {
				hideOrDisplay();
			}
		};
		// Tapping the panel toggles between its collapsed and expanded states.
		shopMessage.setOnClickListener(hideListener);
	}

	private void hideOrDisplay() {
		// The phone view's visibility stands for the whole panel, because setShopMsgVisible
		// changes all detail views together.
		if (shopMobile.getVisibility() == View.GONE) {
			setShopMsgVisible(View.VISIBLE);
		} else {
			setShopMsgVisible(View.GONE);
		}
	}

	private void setShopMsgVisible(int visibility) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shopMessage
				.getLayoutParams();
		// 收起时只保留序号宽度的两倍
		params.width = shopOrder.getWidth() * 20 / 10;
		// The expanded state overrides the collapsed width with the full parent width.
		if (visibility == View.VISIBLE)
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
		shopMessage.setLayoutParams(params);
		shopName.setVisibility(visibility);
		shopAddr.setVisibility(visibility);
		shopDetail.setVisibility(visibility);
		shopMobile.setVisibility(visibility);
	}

	private void getSearchList() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = CHICK_SEARCH_LIST;
				// Fetches page 1 with up to 100 shops near the coordinates stored on the first
				// fix.
				searchList = ShopDao.getShopList(1, 100, longitude, latitude);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onResume() {
		// The map view is resumed before super.onResume and paused before super.onPause, in the
		// order the map SDK uses.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mMapView != null)
			mMapView.destroy();
		// The polling loop sees this flag only at its next check, so it may run one more pass up
		// to a second later.
		stopSetLocation = true;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view writes its own state into the same bundle.
		mMapView.onSaveInstanceState(outState);
	}

	LocationData locData = null;
	// 定位图层
	locationOverlay myLocationOverlay = null;
	private PopupOverlay pop = null;// 弹出泡泡图层，一般用于点击覆盖物后显示弹出窗口
	private TextView popupText = null;// 泡泡view
	private View viewCache = null;
	
	MyLocationMapView mMapView = null;
	private MapController mMapController = null;
	RadioGroup.OnCheckedChangeListener radioButtonListener = null;
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位

	private final int CHICK_SEARCH_LIST = 0;
	/**
	 * Both stay 0.0 until the first fix; getSearchList is called only after they are assigned.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	public void modifyLocationOverlayIcon(Drawable marker) {
		myLocationOverlay.setMarker(marker);
		// The refresh is needed so the new marker is drawn.
		mMapView.refresh();
	}
	public void createPaopao() {
		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView)viewCache.findViewById(R.id.textcache);

		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		// The popup's click listener only logs; the overlay is stored on the custom map view's pop
		// field.
		pop = new PopupOverlay(mMapView, popListener);
		// 把自定义弹出框传递给mapview，这里他设置了中间变量
		mMapView.pop = pop;
	
	}
	private void setFirstLocation() {
			new Thread() {
				public void run() {
					stopSetLocation = false;
					// Polls the shared position once a second until onDestroy sets
					// stopSetLocation. Only the first pass (or a pass with isRequest set)
					// recenters the map, stores latitude and longitude, adds the location overlay
					// and starts the shop search, so the search runs once per first fix. Each pass
					// changes the map on the UI thread.
					while (!stopSetLocation) {
						runOnUiThread(new Runnable() {
							public void run() {
								locData.accuracy = 500;
								locData.direction = GetPositionService.location
										.getDerect();
								locData.latitude = GetPositionService.latitude;
								locData.longitude = GetPositionService.longitude;
	
								if (isRequest || isFirstLoc) {
									Log.d("LocationOverlay",
											"receive location, animate to it");
									// GeoPoint takes microdegrees as ints, so the cast drops
									// digits past six decimal places; for example 39.9151234
									// becomes 39915123.
									mMapController.animateTo(new GeoPoint(
											(int) (locData.latitude * 1e6),
											(int) (locData.longitude * 1e6)));
									isRequest = false;
									// 手动定位请求后，将定位点显示出来，表示已经响应用户操作
									myLocationOverlay
											.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
									// 第一次定位时，将定位点居中显示
									latitude = locData.latitude;
									longitude = locData.longitude;
									myLocationOverlay.setData(locData);
									// The overlay is added only on this first pass, so it appears
									// on the map once.
									mMapView.getOverlays().add(myLocationOverlay);
									myLocationOverlay.enableCompass();

									isFirstLoc = false;
	
									// Later passes skip this branch unless isRequest is set, so
									// the search runs once per first fix.
									getSearchList();
								} else {
									// On later passes only the position data changes.
									myLocationOverlay.setData(locData);
								}
								mMapView.refresh();
							}
						});
						try {
							// An interrupt is caught and logged, and the loop goes on until
							// stopSetLocation is set.
							Thread.sleep(1000);
						} catch (InterruptedException e) {	
							e.printStackTrace();
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}.start();
	}

	// 定位图层，拦截点击事件
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Returning true reports a tap on the location marker as handled.
			return true;
		}

	}

	class OverlayTest extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay
		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}
		/**
		 * Items were added in searchList order, so index picks the matching shop map.
		 */
		protected boolean onTap(int index) {
			shopName.setText(searchList.get(index).get("ShopName"));
			shopAddr.setText(searchList.get(index).get("Address"));
			shopDetail.setTag(searchList.get(index));
			shopMobile.setTag(searchList.get(index));
			// The label is 1-based: index 2 shows "3.".
			shopOrder.setText(String.valueOf(index + 1) + ".");
			if (shopMobile.getVisibility() == View.GONE)
				setShopMsgVisible(View.VISIBLE);
			setItems(index);
			return true;
		}

		private void setItems(int index) {
			// First restores the previously selected marker to its normal icon; for example,
			// selectedItem 5 with one normal drawable falls back to markerNormal[0].
			if (selectedItem < markerNormal.length)
				mItems.get(selectedItem).setMarker(
						getResources().getDrawable(markerNormal[selectedItem]));
			else
				mItems.get(selectedItem).setMarker(
						getResources().getDrawable(
								markerNormal[markerNormal.length - 1]));
			// updateItem is needed for the overlay to redraw the changed marker, and it is called
			// for both the old and the new selection.
			itemOverlay.updateItem(mItems.get(selectedItem));

			selectedItem = index;

			if (selectedItem < markerNormal.length)
				mItems.get(selectedItem).setMarker(
						getResources().getDrawable(markerSelected[selectedItem]));
			else
				mItems.get(selectedItem).setMarker(
						getResources().getDrawable(
								markerSelected[markerSelected.length - 1]));
			itemOverlay.updateItem(mItems.get(selectedItem));
			mMapView.refresh();
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			super.onTap(pt, mapView);
			// Returns false so a tap on the map that misses every marker is left for other
			// handlers.
			return false;
		}

	}
	/**
	 * The handler is created with the activity, on the main thread, so handleMessage runs where
	 * views and overlays may be changed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			OverlayItem mItem1;
			switch (msg.what) {
			case CHICK_SEARCH_LIST:
				if ((searchList != null) && (searchList.size() > 0)) {
					// Items that get no marker of their own in the loop use this default, the last
					// normal drawable.
					Drawable mark = getResources().getDrawable(markerNormal[markerNormal.length - 1]);
					itemOverlay = new OverlayTest(mark, mMapView);
					mMapView.getOverlays().add(itemOverlay);

					int i = 0;
					for (Map<String, String> map : searchList) {
						// A missing or non-numeric coordinate makes parseFloat throw on the UI
						// thread.
						float longitude = Float.parseFloat(map.get("ShopLongitude"));
						float latitude = Float.parseFloat(map.get("ShopLatitude"));
						GeoPoint p = new GeoPoint((int) (latitude * 1E6),
								(int) (longitude * 1E6));
						mItem1 = new OverlayItem(p, map.get("ShopID"), map
								.get("ShopName"));

						// The first shop starts highlighted, which matches the initial
						// selectedItem of 0.
						if (i == 0) {
							mItem1.setMarker(getResources().getDrawable(markerSelected[i]));
						} else if (i < markerNormal.length) {
							mItem1.setMarker(getResources().getDrawable(markerNormal[i]));
						}
						mItem1.setAnchor(0.3f, 0.8f);
						itemOverlay.addItem(mItem1);
						i++;
					}
					mItems = new ArrayList<OverlayItem>();
					mItems.addAll(itemOverlay.getAllItem());
					mMapView.refresh();

					// The panel opens on the first shop; its order label is set only when a marker
					// is tapped.
					shopMessage.setVisibility(View.VISIBLE);
					shopName.setText(searchList.get(0).get("ShopName"));
					shopAddr.setText(searchList.get(0).get("Address"));
					shopDetail.setTag(searchList.get(0));
					shopMobile.setTag(searchList.get(0));
				} else {
					// A null or empty result hides the panel, and no shop overlay is added.
					shopMessage.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
}
