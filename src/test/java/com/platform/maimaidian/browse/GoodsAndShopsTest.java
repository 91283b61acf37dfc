/*
 * Drives the goods detail screen with its reviews and sharing, the code scanner that leads to the
 * shops selling a goods, the shop list's filters and paging, and the map of shops, all against
 * rows seeded through Fixture. Most tests start from twoShops, which puts shop a where the device
 * is and shop b 0.01° north. At about 111.2 km per degree of latitude that is the 1112 m the
 * screens show. Each test opens a screen, waits with waitUntil for its loads to land, and follows
 * the activities it starts.
 */
package com.platform.maimaidian.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.*;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.MyDialog;
import com.platform.maimaidian.view.TwoListView;

/** Goods detail and reviews, scanning a goods code, the map and the shop list. */
public class GoodsAndShopsTest extends Fixture {
	/**
	 * These are the shop and goods ids that twoShops or sellersOfOneGoods fill in for the running
	 * test.
	 */
	private String a, b, g, h;

	/** Shops a (at 40°N 90°E, where the device is) and b (1.1 km north) selling goods g, 5 in stock at a; a sells h too. */
	private void twoShops() {
		a = shop("远方店", 40.0, 90.0, "0991-1");
		b = shop("远方二店", 40.01, 90.0, "");
		g = goods(a, "远方茶", "081502", "20.00", "5.00");
		h = goods(a, "近似茶", "081502", "21.00", "5.00");
		// b gets its own stock row for g at 19.00 with 3 in stock, so g sells in both shops while
		// h sells only in a.
		add("stock", "ShopID", b, "GoodsID", g, "CustomerPrice", "19.00", "StockAmount", "3.00", "GoodsDisplay", "1");
		locate(40.0, 90.0);
	}

	private GoodsDetailActivity detail() {
		GoodsDetailActivity d = open(GoodsDetailActivity.class,
				new Intent(app, GoodsDetailActivity.class).putExtra("ShopID", a).putExtra("GoodsID", g));
		ViewGroup similar = (ViewGroup) d.findViewById(R.id.goods_detail_other_goods);
		// The search view turning visible marks the detail as loaded; share taps this same view.
		waitUntil("the detail", () -> similar.getChildCount() > 0 && d.search.getVisibility() == View.VISIBLE);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsDetailShowsItsPartsAndCapsTheQuantityAtStock() {
		twoShops();
		add("promotions", "PromotionID", id, "PromotionName", "远方九折", "ShopID", a, "GoodsID", g, "Discount", "0.9",
				"SpStartDate", "2020-01-01", "SpEndDate", "2099-12-31");
		GoodsDetailActivity d = detail();
		// The promotion line shows because a promotion row names this shop and goods.
		assertEquals("\n促销活动:\n    1、远方九折", text(d, R.id.promotion_tv));
		// a is the shop on screen, so the list of other shops selling g holds only b, at b's own
		// price.
		assertEquals("远方二店|￥19.00|1112米|", texts(d.findViewById(R.id.goods_detail_more_shopList)));
		assertTrue(texts(d.findViewById(R.id.goods_detail_other_goods)).startsWith("近似茶|"));
		d.findViewById(R.id.goods_detail_more_properties_title).performClick();
		assertTrue(texts(d.findViewById(R.id.goods_detail_more_properties)).endsWith("【产地】：云南|"));
		d.findViewById(R.id.goods_detail_pic_layout_title).performClick();
		ViewGroup pics = (ViewGroup) d.findViewById(R.id.goods_detail_more_pic_content);
		waitUntil("the pictures", () -> pics.getChildCount() == 2);
		// Six taps against a stock of 5 stop at 5, and the one minus tap after them leaves 4.
		for (int i = 0; i < 6; i++)
			d.findViewById(R.id.goods_detail_btn_add).performClick();
		assertEquals("5", text(d, R.id.goods_detail_buy_amount));
		d.findViewById(R.id.goods_detail_btn_minus).performClick();
		// The amount reads 4 each time the dialog opens, so neither the empty entry nor "03"
		// changes it, and 99 is brought down to the stock of 5.
		for (String typed : new String[] { "", "03", "99" }) {
			d.findViewById(R.id.goods_detail_buy_amount).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("4", text(d, R.id.goods_detail_buy_amount));
			((EditText) shadowOf(dialog).getView()).setText(typed);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			pump();
		}
		assertEquals("5", text(d, R.id.goods_detail_buy_amount));
		((ViewGroup) d.findViewById(R.id.goods_detail_more_shopList)).getChildAt(0).performClick();
		// Tapping b's row reloads the detail for b, which shows b's stock of 3.
		waitUntil("the other shop's goods", () -> text(d, R.id.goods_detail_shop_name).equals("远方二店"));
		assertEquals("3件", text(d, R.id.goods_detail_stockAmount));
	}

	@Test
	public void aQuantityPastWhatAnIntHoldsIsCappedAtStock() {
		twoShops();
		GoodsDetailActivity d = detail();
		d.findViewById(R.id.goods_detail_buy_amount).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("12345678901");
		// 12345678901 is past Integer.MAX_VALUE, 2147483647, and the amount still ends at the
		// stock of 5.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump();
		assertEquals("5", text(d, R.id.goods_detail_buy_amount));
	}

	@Test
	public void aPromotionWithoutANameLeavesBuyingWorking() {
		twoShops();
		// This promotion row has no PromotionName, so the promotion line stays hidden.
		add("promotions", "PromotionID", id, "ShopID", a, "GoodsID", g, "Discount", "0.9",
				"SpStartDate", "2020-01-01", "SpEndDate", "2099-12-31");
		GoodsDetailActivity d = detail();
		// The buy button gets its listener only once the detail has loaded, so the test waits for
		// it before tapping.
		waitUntil("the buy button", () -> d.findViewById(R.id.buy).hasOnClickListeners());
		assertEquals(View.GONE, d.findViewById(R.id.promotion_tv).getVisibility());
		d.findViewById(R.id.buy).performClick();
		// Nobody is logged in, so buying leads to the login screen.
		follow(d, Login.class);
		assertEquals(8, Login.type);
	}

	@Test
	public void similarGoodsReloadInPlaceWithTheirOwnPromotionAndShops() {
		twoShops();
		add("promotions", "PromotionID", id, "PromotionName", "远方九折", "ShopID", a, "GoodsID", g, "Discount", "0.9",
				"SpStartDate", "2020-01-01", "SpEndDate", "2099-12-31");
		// A third shop 0.02° north, about 2224 m away, also sells g, and b sells h at 22.00, so g
		// and h have different lists of other shops.
		add("stock", "ShopID", shop("远方三店", 40.02, 90.0, ""), "GoodsID", g, "CustomerPrice", "18.00", "StockAmount", "3.00",
				"GoodsDisplay", "1");
		add("stock", "ShopID", b, "GoodsID", h, "CustomerPrice", "22.00", "StockAmount", "3.00", "GoodsDisplay", "1");
		GoodsDetailActivity d = detail();
		View shops = d.findViewById(R.id.goods_detail_more_shopList), shopsLoading = d.findViewById(R.id.goods_detail_more_shop_pb);
		waitUntil("the promotion and two shops", () -> !text(d, R.id.promotion_tv).isEmpty()
				&& texts(shops).equals("远方二店|￥19.00|1112米|远方三店|￥18.00|2224米|"));
		// Each similar goods view carries its goods id as its tag.
		d.findViewById(R.id.goods_detail_other_goods).findViewWithTag(h).performClick();
		// Waiting for the shops' progress bar to go keeps the assertions from reading g's shop
		// list halfway through the reload.
		waitUntil("the similar goods", () -> text(d, R.id.goods_detail_goods_name).equals("近似茶")
				&& shopsLoading.getVisibility() == View.GONE);
		// The promotion is for g only, so it is hidden for h, and the only other shop selling h is
		// b at 22.00.
		assertEquals(View.GONE, d.findViewById(R.id.promotion_tv).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.customer_price_layout).getVisibility());
		assertEquals("远方二店|￥22.00|1112米|", texts(shops));
	}

	@Test
	public void theOtherShopsSellingAGoodsComePageByPage() {
		twoShops();
		add("stock", "ShopID", shop("远方三店", 40.02, 90.0, ""), "GoodsID", g, "CustomerPrice", "18.00", "StockAmount", "3.00",
				"GoodsDisplay", "1");
		// With 1 as the second argument, a first argument of 1 and then 2 gives b and then the
		// shop 0.02° north, nearest first; a, passed last, is in neither result.
		assertEquals("远方二店", ShopDao.getProductShopList(1, 1, g, a).get(0).get("ShopName"));
		assertEquals("远方三店", ShopDao.getProductShopList(2, 1, g, a).get(0).get("ShopName"));
	}

	@Test
	public void reviewsHaveFourTabs() {
		twoShops();
		// The five ratings 1 to 5 show as 2 good, 1 middling and 2 bad, and 2 of 5 gives the 40%.
		for (int i = 1; i <= 5; i++)
			add("comments", "ShopID", a, "GoodsID", g, "CardID", "u" + i, "RatingLevel", "" + i, "RatingContent", "评" + i,
					"RatingDate", "2024-01-0" + i, "Reply", "");
		GoodsDetailActivity d = detail();
		assertEquals("5人评价", text(d, R.id.goods_detail_ratingNum));
		d.findViewById(R.id.goods_detail_ratingNum).performClick();
		GoodsCommentActivity c = follow(d, GoodsCommentActivity.class);
		ListView lv = (ListView) c.findViewById(R.id.list_view);
		waitUntil("the reviews", () -> lv.getAdapter() != null);
		assertEquals("好评2|中评1|差评2|40%|", text(c, R.id.good_rating) + "|" + text(c, R.id.normal_rating) + "|"
				+ text(c, R.id.bad_rating) + "|" + text(c, R.id.goods_rating_percent) + "|");
		// Each tab's list has one row more than its reviews: 5 reviews give 6, and the four tabs
		// give 2+1, 1+1, 2+1 and 5+1.
		assertEquals(6, lv.getCount());
		int[] tabs = { R.id.good_rating, R.id.normal_rating, R.id.bad_rating, R.id.all_rating };
		int[] rows = { 3, 2, 3, 6 };
		for (int i = 0; i < 4; i++) {
			c.findViewById(tabs[i]).performClick();
			int n = rows[i];
			waitUntil("tab " + i, () -> lv.getCount() == n);
		}
	}

	@Test
	public void shareAfterLoggingInWithinTheDailyCount() {
		twoShops();
		String name = logInNewAccount(), card = MySettings.user_id;
		// The new account is logged out again, so every share tap has to go through the login
		// screen.
		MySettings.isLogin = false;
		MySettings.user_id = null;
		GoodsDetailActivity d = detail();
		for (int i = 1; i <= 5; i++) {
			// Logging in during the last round left the user logged in, so each round logs out
			// first.
			MySettings.isLogin = false;
			share(d, name);
			waitUntil("the share sheet", () -> shadowOf(d).peekNextStartedActivity() != null);
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
			int shares = i;
			// Each share is recorded under the user's card, and waiting for the count to rise
			// keeps one round from overlapping the next.
			waitUntil("the share's record", () -> server.find("goodsShares", "CardID", card).size() == shares);
		}
		MySettings.isLogin = false;
		// A sixth share on the same day goes past the limit of five, so it shows the limit dialog
		// and starts no share sheet.
		share(d, name);
		waitUntil("the limit", () -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		assertEquals("分享提示|每天最多能分享5次！|", texts(ShadowDialog.getLatestDialog().findViewById(R.id.title_layout))
				+ texts(ShadowDialog.getLatestDialog().findViewById(R.id.msg_layout)));
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}

	/** Taps share while logged out and logs in on the screen it opens. */
	private static void share(GoodsDetailActivity d, String name) {
		d.search.performClick();
		// Robolectric does not hand a started activity's result back by itself, so receiveResult
		// gives Login's result code to the detail.
		Login login = follow(d, Login.class);
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitUntil("the login", login::isFinishing);
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, shadowOf(login).getResultCode(), null);
	}

	@Test
	public void scanAGoodsCodeToTheShopsSellingItAndFilterThem() throws Exception {
		twoShops();
		MainActivity main = follow(open(Appstart.class, new Intent(app, Appstart.class)), MainActivity.class);
		waitUntil("the home", () -> ((ViewGroup) main.findViewById(R.id.main_tab_home_products)).getChildCount() > 0);
		PackageInfo p = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The real permission list is kept so it can be put back after the camera check.
		String[] asked = p.requestedPermissions;
		// When the camera is not among the requested permissions, the scan button only shows a
		// toast.
		p.requestedPermissions = new String[] { "android.permission.INTERNET" };
		main.findViewById(R.id.main_tab_home_goodscode).performClick();
		assertEquals("请开启照相机权限！", ShadowToast.getTextOfLatestToast());
		p.requestedPermissions = asked;
		main.findViewById(R.id.main_tab_home_goodscode).performClick();
		MipcaActivityCapture scan = follow(main, MipcaActivityCapture.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// The shadow surface is never created by itself, so calling its callbacks here is what
		// lets the scanner open its camera.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		// The scanner keeps its camera in a private field, which is read by reflection to get the
		// preview size and to feed the camera a frame.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// goods() stores the goods id as its GoodsCodeID too, so a QR code of g's id is g's code;
		// it is drawn at the preview's full size.
		BitMatrix code = new MultiFormatWriter().encode(g, BarcodeFormat.QR_CODE, size.width, size.height);
		// A preview frame of width*height*3/2 bytes starts with a width*height luminance plane,
		// where dark modules get 0 and light ones 255; the chroma bytes after it stay 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
		SearchShopListActivity shops = follow(scan, SearchShopListActivity.class);
		ListView lv = (ListView) shops.findViewById(R.id.search_result_list);
		waitUntil("the shops", () -> lv.getAdapter() != null);
		// a is where the device stands, so it shows 0 m, and b at 1112 m shows as 1.1 km.
		assertEquals("远方店|远方店路1号|0米|远方二店|远方二店路1号|1.1公里|", texts(lv));
		ViewGroup menus = (ViewGroup) shops.findViewById(R.id.search_shop_list_subtitle);
		ViewGroup flipper = (ViewGroup) shops.findViewById(R.id.search_shop_list_subtitle_content);
		TwoListView district = (TwoListView) flipper.getChildAt(0), type = (TwoListView) flipper.getChildAt(1);
		// Menu child 2 opens the type picker and child 0 the district picker, which are the
		// flipper's second and first views.
		menus.getChildAt(2).performClick();
		waitUntil("the types", () -> texts(type.getChildAt(0)).equals("全部|茶叶|花茶|"));
		tap((ListView) type.getChildAt(0), 2);
		waitUntil("the flower teas", () -> texts(type.getChildAt(1)).equals("全部|花草茶|"));
		tap((ListView) type.getChildAt(1), 0);
		// g and h share one type, which the flower tea filter leaves out and the tea filter keeps,
		// so the counts are 0 and then 2.
		waitUntil("no flower tea shops", () -> lv.getCount() == 0);
		menus.getChildAt(2).performClick();
		tap((ListView) type.getChildAt(0), 1);
		waitUntil("the teas", () -> texts(type.getChildAt(1)).equals("全部|绿茶|红茶|黑茶|"));
		tap((ListView) type.getChildAt(1), 0);
		waitUntil("the tea shops", () -> lv.getCount() == 2);
		menus.getChildAt(0).performClick();
		waitUntil("the districts", () -> texts(district).startsWith("附近|历下区|市中区|槐荫区|天桥区|历城区|全市|500米|"));
		tap((ListView) district.getChildAt(1), 1);
		// Row 1 of the district picker's second list is 500 m, which keeps a at 0 m and drops b at
		// 1112 m.
		waitUntil("shops within 500 m", () -> lv.getCount() == 1);
		menus.getChildAt(0).performClick();
		tap((ListView) district.getChildAt(0), 2);
		// The whole-district choice under 市中区 lists both shops again.
		waitUntil("市中区", () -> texts(district.getChildAt(1)).equals("全区|"));
		tap((ListView) district.getChildAt(1), 0);
		waitUntil("the shops in 市中区", () -> lv.getCount() == 2);
		// Row 1 is b, so b's goods list opens with g's code as its title.
		tap(lv, 1);
		GoodsListActivity list = follow(shops, GoodsListActivity.class);
		assertEquals(b, list.getIntent().getStringExtra("ShopID"));
		assertEquals(g, list.titleView.getText());
	}

	/** Shops 0 to 16, north of the device one after another, all selling goods g; their list for g's code. */
	private SearchShopListActivity sellersOfOneGoods() {
		// The shops are 0.001° apart, about 111 m, so their distance order is the loop order; g is
		// made with shop 0, and the other 16 get stock rows for it.
		for (int i = 0; i < 17; i++) {
			String s = shop("远方店" + i, 40.0 + i * 0.001, 90.0, "");
			if (i == 0)
				g = goods(s, "远方茶", "081502", "20.00", "5.00");
			else
				add("stock", "ShopID", s, "GoodsID", g, "CustomerPrice", "20.00", "StockAmount", "3.00", "GoodsDisplay", "1");
		}
		locate(40.0, 90.0);
		SearchShopListActivity shops = open(SearchShopListActivity.class,
				new Intent(app, SearchShopListActivity.class).putExtra("GoodsCodeID", g));
		ListView lv = (ListView) shops.findViewById(R.id.search_result_list);
		waitUntil("the first page", () -> lv.getAdapter() != null);
		// The 16 rows are the first page of 15 shops plus the more row, which leaves the 17th shop
		// for page 2.
		assertEquals(16, lv.getCount());
		return shops;
	}

	@Test
	public void theShopsMoreRowTakesNoTap() {
		SearchShopListActivity shops = sellersOfOneGoods();
		assertTheMoreRowTakesNoTap(shops, (ListView) shops.findViewById(R.id.search_result_list));
	}

	@Test
	public void anOrderPickedWhileAPageLoadsShowsItsOwnShopsAndPagesOn() throws Exception {
		SearchShopListActivity shops = sellersOfOneGoods();
		ListView lv = (ListView) shops.findViewById(R.id.search_result_list);
		((ViewGroup) shops.findViewById(R.id.search_shop_list_subtitle)).getChildAt(4).performClick();
		// Menu child 4 opens the order list, the flipper's third view.
		ListView orders = (ListView) ((ViewGroup) shops.findViewById(R.id.search_shop_list_subtitle_content)).getChildAt(2);
		pump();
		pickWhileAPageLoads(lv, orders, 0);
		waitUntil("the first page again", () -> !ShadowDialog.getLatestDialog().isShowing());
		// After the order is picked, the list restarts from its own first page of 15 plus the more
		// row, so the page answered in between was not appended; scrolling on then brings in the
		// 17th shop.
		assertEquals(16, lv.getCount());
		scrollToEnd(lv);
		waitUntil("the second page", () -> lv.getCount() == 17);
	}

	@Test
	public void anAddressWithoutACityGivesTheDefaultCitysDistricts() {
		twoShops();
		// The stub answers with this address, which holds no city.
		System.setProperty("stub.address", "新疆维吾尔自治区阿勒泰地区布尔津县");
		try {
			locate(40.0, 90.0);
			follow(open(Appstart.class, new Intent(app, Appstart.class)), MainActivity.class);
			SearchShopListActivity shops = open(SearchShopListActivity.class,
					new Intent(app, SearchShopListActivity.class).putExtra("GoodsCodeID", g));
			((ViewGroup) shops.findViewById(R.id.search_shop_list_subtitle)).getChildAt(0).performClick();
			View district = ((ViewGroup) shops.findViewById(R.id.search_shop_list_subtitle_content)).getChildAt(0);
			waitUntil("the districts", () -> texts(district).startsWith("附近|历下区|"));
			// The districts fall back to the list that begins with 附近 and 历下区, and a toast says
			// the city could not be found.
			assertTrue(ShadowToast.showedToast("抱歉，无法获取您所在的城市！"));
		} finally {
			System.clearProperty("stub.address");
		}
	}

	@Test
	public void mapMarkersCallAShopAndSwitchTheHomeToIt() throws Exception {
		twoShops();
		// Shop c at 0.004° east is about 341 m away, since a degree of longitude at 40°N is about
		// 85 km, so it ranks between a and b.
		String c = shop("远方三店", 40.0, 90.004, "0991-3");
		goods(c, "三店茶", "081502", "20.00", "5.00");
		goods(c, "三店茶2", "081502", "20.00", "5.00");
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 0));
		main.findViewById(R.id.main_tab_1).performClick();
		ActivityController<MainActivity_Map> opened = Robolectric.buildActivity(MainActivity_Map.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MainActivity_Map map = opened.get();
		View panel = map.findViewById(R.id.shop_message);
		waitUntil("the markers", () -> panel.getVisibility() == View.VISIBLE);
		// The panel opens on the nearest shop, numbered 1, and b, the farthest, is numbered 3.
		assertEquals("1.|远方店|远方店路1号|进店|电话|", texts(panel));
		tapMarker(map, 40.01, 90.0);
		assertEquals("3.|远方二店|远方二店路1号|进店|电话|", texts(panel));
		map.findViewById(R.id.shop_message_mobile).performClick();
		// b's telephone is empty, so calling b only shows an error toast, while c's number is
		// offered in a dialog and then dialed as a tel: URI.
		assertEquals("号码解析错误，请重试！！", ShadowToast.getTextOfLatestToast());
		tapMarker(map, 40.0, 90.004);
		map.findViewById(R.id.shop_message_mobile).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否要拨打0991-3进行咨询？", ((TextView) ask.findViewById(R.id.message)).getText());
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals("tel:0991-3", shadowOf(map).getNextStartedActivity().getDataString());
		// The detail button switches the home to c, whose first goods is 三店茶.
		map.findViewById(R.id.shop_message_detail).performClick();
		MainActivity home = follow(map, MainActivity.class);
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.main_tab_home_products);
		waitUntil("the third shop's home", () -> texts(rows).startsWith("三店茶|"));
		// The map activity was built here by hand, so the test also takes it through pause, stop
		// and destroy.
		opened.pause().stop().destroy();
	}

	private static void tapMarker(MainActivity_Map map, double lat, double lng) throws Exception {
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		Method toPixels = MapView.class.getDeclaredMethod("toPixels", GeoPoint.class);
		toPixels.setAccessible(true);
		// GeoPoint takes microdegrees, so 40.01° becomes 40010000.
		float[] p = (float[]) toPixels.invoke(view, new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
		long t = SystemClock.uptimeMillis();
		// The tap lands 10 pixels above the shop's projected point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1] - 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1] - 10, 0));
	}

	@Test
	public void shopListPagesSwitchesTheHomeAndOpensTheMap() {
		// Each shop gets two goods so its home has goods rows; the 17 shops, 0.001° apart, are
		// listed nearest first.
		String[] ids = new String[17];
		for (int i = 0; i < 17; i++) {
			ids[i] = shop("远方店" + i, 40.0 + i * 0.001, 90.0, "");
			goods(ids[i], "茶" + i, "081502", "20.00", "5.00");
			goods(ids[i], "茶x" + i, "081502", "20.00", "5.00");
		}
		locate(40.0, 90.0);
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 0));
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.main_tab_home_products);
		waitUntil("the home", () -> rows.getChildCount() > 0);
		main.findViewById(R.id.xunmall_logo).performClick();
		ShopListActivity list = follow(main, ShopListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.search_result_list);
		waitUntil("page 1", () -> lv.getAdapter() != null);
		assertEquals(17, lv.getCount());
		scrollToEnd(lv);
		waitUntil("page 2", () -> lv.getCount() >= 21);
		lv.setSelection(0);
		// The row at position 3 opens the home of 远方店2, whose first goods is 茶2.
		tap(lv, 3);
		MainActivity home = follow(list, MainActivity.class);
		ViewGroup rows2 = (ViewGroup) home.findViewById(R.id.main_tab_home_products);
		waitUntil("the third shop's home", () -> texts(rows2).startsWith("茶2|"));
		// The list's menu button opens the map.
		list.menu.performClick();
		assertEquals(MainActivity_Map.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shopListMoreRowTakesNoTap() {
		for (int i = 0; i < 15; i++)
			shop("远方店" + i, 40.0 + i * 0.001, 90.0, "");
		locate(40.0, 90.0);
		ShopListActivity list = open(ShopListActivity.class, new Intent(app, ShopListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.search_result_list);
		waitUntil("page 1", () -> lv.getAdapter() != null);
		// With 15 test shops the list shows 17 rows, and the more row is the last, at position 16;
		// selecting 15 brings it on screen for touch.
		assertEquals(17, lv.getCount());
		lv.setSelection(15);
		pump();
		touch(lv, 16);
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}
}
