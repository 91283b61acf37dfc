/*
 * Drives the home tab and the goods lists reached from its shortcuts, grid and search box. It also
 * covers those lists' category filters, sort orders and paging, the category tree tab with its
 * paged category list, and SearchActivity. home() seeds one shop where the device stands with 20
 * goods of two types, opens MainActivity on the home tab and waits for the goods rows. Several
 * tests hold the server's lock to keep a reply back while the screen changes, then check that a
 * late page or category list does not replace what was picked after it.
 */
package com.platform.maimaidian.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.*;

import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import stubserver.StubServer.Row;
import android.content.Intent;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.*;

import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.*;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.view.HomeGoodsRow;
import com.platform.maimaidian.view.TwoListView;
import com.platform.zxing.view.XListView;

/** Home tab, goods lists with their filters and sort orders, the category tree and SearchActivity. */
public class HomeAndListsTest extends Fixture {

	/** The device's input method, active while the search box has focus. */
	@Implements(InputMethodManager.class)
	public static class ActiveInput extends ShadowInputMethodManager {
		/**
		 * Answering true makes the search box's Enter handling see an active input method.
		 */
		@Implementation
		protected boolean isActive() {
			return true;
		}
	}

	private String shopId;

	/** A shop at 40°N 90°E with 17 red teas (10.00 to 26.00) and 3 flower teas; the device is there. */
	private MainActivity home() {
		shopId = shop("远方店", 40.0, 90.0, "0991-1");
		// Goods 0 to 16 get the first type at 10.00 to 26.00, and goods 17 to 19 get the second
		// type at 27.00 to 29.00, each with 9 in stock.
		for (int i = 0; i < 20; i++)
			goods(shopId, "远方茶" + i, i < 17 ? "081502" : "130101", (10 + i) + ".00", "9.00");
		locate(40.0, 90.0);
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 0));
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.main_tab_home_products);
		waitUntil("the goods rows", () -> rows.getChildCount() > 0);
		return main;
	}

	private static ListView list(GoodsListActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.result_list);
		waitUntil("the goods list", () -> lv.getAdapter() != null);
		return lv;
	}

	private static String name(ListView lv, int i) {
		// Rows of these lists are maps, and their GoodsName tells which goods is shown.
		return ((Map<?, ?>) lv.getItemAtPosition(i)).get("GoodsName").toString();
	}

	@Test
	public void homeOfTheNearestShopOpensBannerPagesAndGoods() {
		MainActivity main = home();
		// Each goods row shows two goods, so row 0 holds 远方茶0 and 远方茶1.
		assertTrue(texts(main.findViewById(R.id.main_tab_home_products)).startsWith("远方茶0|￥|10.00|远方茶1|"));
		GridView types = (GridView) main.findViewById(R.id.main_tab_home_type);
		assertEquals("茶叶|绿茶 红茶 黑茶|花茶|茉莉 菊花 玫瑰|", texts(types));
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.myvp);
		// Only banner pages with a non-empty tag are clicked, and the page they open is the one
		// followed.
		for (int i = 0; i < banner.getChildCount(); i++)
			if (!"".equals(banner.getChildAt(i).getTag()))
				banner.getChildAt(i).performClick();
		MyWebActivity web = follow(main, MyWebActivity.class);
		assertEquals("活动介绍", web.titleView.getText());
		assertTrue(shadowOf((WebView) web.findViewById(R.id.acc_rech_web)).getLastLoadedUrl().endsWith("/files/about.html"));
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab_home_products)).getChildAt(0)).findViewById(R.id.rightView).performClick();
		// The right half of row 0 opens a goods detail in the seeded shop.
		assertEquals(shopId, follow(main, GoodsDetailActivity.class).getIntent().getStringExtra("ShopID"));
	}

	@Test
	public void anOddGoodsCountShowsTheLastGoodsAlone() {
		String shop = shop("远方店", 40.0, 90.0, ""), third = null;
		for (int i = 0; i < 3; i++)
			third = goods(shop, "远方茶" + i, "081502", (10 + i) + ".00", "9.00");
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 0));
		// The rows as a shop's home builds them from its main goods (at most 4; here 3).
		HomeGoodsRow rows = new HomeGoodsRow(main, ShopDao.getMainProducts(shop), shop);
		// Three goods make two rows, and the second row holds only 远方茶2, in its left half.
		View last = rows.getChildAt(1);
		TextView name = (TextView) last.findViewById(R.id.main_tab_home_products_item_name);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("远方茶2", name.getText().toString());
		last.findViewById(R.id.leftView).performClick();
		assertEquals(third, follow(main, GoodsDetailActivity.class).getIntent().getStringExtra("GoodsID"));
	}

	@Test
	public void noShopFoundShowsTheRetryPanelAndRetryLoads() {
		List<Row> shops = server.db.get("shops"), all = new ArrayList<Row>(shops);
		MainActivity main;
		try {
			// Emptying the real table leaves no shop to find. The rows go back in finally, so a
			// failed wait does not leave the table empty, and the later retry finds them.
			shops.clear();
			main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 0));
			View panel = main.findViewById(R.id.main_tab_home_try);
			waitUntil("the retry panel", () -> panel.getVisibility() == View.VISIBLE);
		} finally {
			shops.addAll(all);
		}
		assertEquals("未查询到店铺信息|请刷新重试|", texts(main.findViewById(R.id.main_tab_home_try)));
		assertEquals(View.GONE, main.findViewById(R.id.frameLayout1).getVisibility());
		// The retry finds the shops again and shows the goods area it had hidden.
		main.findViewById(R.id.btn_re_try).performClick();
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.main_tab_home_products);
		waitUntil("the goods rows", () -> rows.getChildCount() > 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayout1).getVisibility());
	}

	@Test
	public void homeLeftForAnotherTabBeforeItsLoadsEnd() {
		locate();
		MainFragment_Home_New home;
		// Holding the server keeps the home's loads unanswered while another tab is picked; after
		// that the banner load finishes, and the last pump lets any late reply reach the home that
		// was left.
		synchronized (server) {
			MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 0));
			home = (MainFragment_Home_New) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
			main.findViewById(R.id.main_tab_4).performClick();
			pump();
		}
		waitUntil("the banner", () -> !home.bannerList.isEmpty());
		pump();
	}

	@Test
	public void theMapOpenedFromHomeKeepsThePositionService() throws InterruptedException {
		MainActivity main = home();
		// Services stopped earlier are drained first, so only a stop caused by opening the map
		// would show.
		while (shadowOf(app).getNextStoppedService() != null)
			;
		main.findViewById(R.id.main_tab_1).performClick();
		// Six seconds of real time, with the looper pumped every 50 ms, give the map tab time to
		// stop the position service if it were going to.
		for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(50))
			pump();
		assertEquals(null, shadowOf(app).getNextStoppedService());
	}

	@Test
	public void teaShortcutListPagesFiltersByCategoryAndSorts() {
		MainActivity main = home();
		main.findViewById(R.id.red_tea_ll).performClick();
		GoodsListActivity a = follow(main, GoodsListActivity.class);
		ListView lv = list(a);
		// The 17 red teas fill page 1 with 15 plus the more row, and page 2 adds the last one.
		assertEquals(16, lv.getCount());
		scrollToEnd(lv);
		waitUntil("page 2", () -> lv.getCount() == 17);
		ViewGroup menu = (ViewGroup) a.findViewById(R.id.goods_list_popup_menu_layout);
		ViewGroup flipper = (ViewGroup) a.findViewById(R.id.goods_list_submenu);
		TwoListView two = (TwoListView) flipper.getChildAt(0);
		menu.getChildAt(0).performClick();
		waitUntil("the categories", () -> texts(two.getChildAt(0)).equals("全部|茶叶|花茶|"));
		tap((ListView) two.getChildAt(0), 1);
		waitUntil("the sub-categories", () -> texts(two.getChildAt(1)).equals("全部|红茶|"));
		tap((ListView) two.getChildAt(1), 1);
		// 16 rows with 远方茶0 first show that the list restarted from page 1 for the chosen
		// sub-category.
		waitUntil("the red teas", () -> lv.getCount() == 16 && name(lv, 0).equals("远方茶0"));
		menu.getChildAt(0).performClick();
		tap((ListView) two.getChildAt(0), 2);
		waitUntil("the flower tea categories", () -> texts(two.getChildAt(1)).equals("全部|花草茶|"));
		tap((ListView) two.getChildAt(1), 0);
		// The flower sub-category holds goods 17 to 19.
		waitUntil("the flower teas", () -> lv.getCount() == 3);
		menu.getChildAt(2).performClick();
		tap((ListView) flipper.getChildAt(1), 1);
		// Sort row 1 is dearest first: 远方茶19 at 29.00, then 18, then 17.
		waitUntil("dearest first", () -> name(lv, 0).equals("远方茶19") && name(lv, 2).equals("远方茶17"));
	}

	/** The red tea shortcut's list, its first page of 15 shown with the more row. */
	private GoodsListActivity redTeas() {
		MainActivity main = home();
		main.findViewById(R.id.red_tea_ll).performClick();
		GoodsListActivity a = follow(main, GoodsListActivity.class);
		assertEquals(16, list(a).getCount());
		return a;
	}

	@Test
	public void goodsListMoreRowTakesNoTap() {
		GoodsListActivity a = redTeas();
		assertTheMoreRowTakesNoTap(a, list(a));
	}

	@Test
	public void scrollingToTheEndAgainWhileAPageLoadsLosesNoPage() throws Exception {
		ListView lv = list(redTeas());
		// The server holds page 2 while the list is scrolled to its end a second time.
		synchronized (server) {
			scrollToEnd(lv);
			// This second drag reaches the end again while page 2 is still held back.
			drag(lv, -lv.getHeight() / 2);
		}
		// Letting go and then sleeping lets the held page arrive, and exactly 17 rows show that it
		// was added once.
		Thread.sleep(1000);
		waitUntil("page 2", () -> lv.getCount() == 17);
	}

	@Test
	public void aSortPickedWhileAPageLoadsShowsItsOwnGoods() throws Exception {
		GoodsListActivity a = redTeas();
		ListView lv = list(a);
		((ViewGroup) a.findViewById(R.id.goods_list_popup_menu_layout)).getChildAt(2).performClick();
		ListView sorts = (ListView) ((ViewGroup) a.findViewById(R.id.goods_list_submenu)).getChildAt(1);
		pump();
		pickWhileAPageLoads(lv, sorts, 1);
		// After the sort, the list shows dearest first from its own first page, 16 rows starting
		// with 远方茶16 at 26.00, and not the held page of the old order.
		waitUntil("dearest first", () -> lv.getCount() == 16 && name(lv, 0).equals("远方茶16"));
	}

	@Test
	public void aCategoryTappedBeforeTheLastOnesAnswerKeepsItsOwnSubCategories() throws InterruptedException {
		MainActivity main = home();
		main.findViewById(R.id.red_tea_ll).performClick();
		GoodsListActivity a = follow(main, GoodsListActivity.class);
		list(a);
		TwoListView two = (TwoListView) ((ViewGroup) a.findViewById(R.id.goods_list_submenu)).getChildAt(0);
		((ViewGroup) a.findViewById(R.id.goods_list_popup_menu_layout)).getChildAt(0).performClick();
		waitUntil("the categories", () -> texts(two.getChildAt(0)).equals("全部|茶叶|花茶|"));
		ListView left = (ListView) two.getChildAt(0);
		// The threads that exist before the tap are noted, so that only the worker the tap starts
		// is joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		left.performItemClick(left.getChildAt(1), 1, 1);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().matches("Thread-\\d+"))
				t.join(10000); // 茶叶's answer is in, not yet shown
		synchronized (server) { // 花茶's answer waits until 茶叶's is shown
			left.performItemClick(left.getChildAt(2), 2, 2);
			pump();
		}
		waitUntil("the flower tea categories", () -> texts(two.getChildAt(1)).equals("全部|花草茶|"));
		// Tapping back and forth afterwards still shows each category's own sub-categories.
		tap(left, 1);
		waitUntil("the tea categories", () -> texts(two.getChildAt(1)).equals("全部|红茶|"));
		tap(left, 2);
		pump();
		// After the pump, the sub-categories of the last tapped category are still the ones shown.
		assertEquals("全部|花草茶|", texts(two.getChildAt(1)));
	}

	@Test
	@Config(shadows = ActiveInput.class)
	public void searchBoxAndCategoryGridListTheShopsGoods() {
		MainActivity main = home();
		EditText search = (EditText) main.findViewById(R.id.search_edt);
		// With the search box focused and the input method active, Enter runs the search.
		shadowOf(main).setCurrentFocus(search);
		search.setText("茶1");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		GoodsListActivity a = follow(main, GoodsListActivity.class);
		assertEquals("茶1", a.titleView.getText());
		// 11 names contain 茶1: 远方茶1 and 远方茶10 to 远方茶19.
		assertEquals(11, list(a).getCount());
		search.setText("没有的茶");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a = follow(main, GoodsListActivity.class);
		waitUntil("no goods", () -> "亲，没有商品啦".equals(ShadowToast.getTextOfLatestToast()));
		GridView types = (GridView) main.findViewById(R.id.main_tab_home_type);
		// Grid item 1 is 花茶, which opens the list for type 13 with the three flower teas.
		types.performItemClick(types.getChildAt(1), 1, 1);
		a = follow(main, GoodsListActivity.class);
		assertEquals("13", a.getIntent().getStringExtra("TypeID"));
		assertEquals(3, list(a).getCount());
	}

	@Test
	public void categoryTreeLeadsToAPagedCategory() {
		String shop = shop("远方店", 40.0, 90.0, "");
		// The new type row puts 远方红茶 in the tree beside the seeded red tea types.
		add("types", "TypeID", "081599", "TypeName", "远方红茶");
		for (int i = 0; i < 13; i++)
			goods(shop, "远方茶" + i, "081599", (10 + i) + ".00", "9.00");
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 2));
		ListView left = (ListView) main.findViewById(R.id.listview), right = (ListView) main.findViewById(R.id.listview_right);
		waitUntil("the tree", () -> right.getAdapter() != null);
		assertEquals("茶叶||花茶||", texts(main.findViewById(R.id.linearlayout)));
		tap(left, 1);
		pump();
		assertEquals("武夷红茶|祁门红茶|远方红茶|", texts(right));
		tap(right, 2);
		GoodsClassificationDetails d = follow(main, GoodsClassificationDetails.class);
		assertEquals("远方红茶", d.titleView.getText());
		XListView x = (XListView) d.findViewById(R.id.xlistview);
		// The counts 8, 14 and 15 follow the 13 goods as the footer loads them page by page, with
		// a toast once all are shown; pulling down 400 pixels then reloads back to the first
		// page's 8.
		waitUntil("page 1", () -> x.getAdapter() != null && x.getAdapter().getCount() == 8);
		x.mFooterView.performClick();
		waitUntil("page 2", () -> x.getAdapter().getCount() == 14);
		x.mFooterView.performClick();
		waitUntil("page 3", () -> x.getAdapter().getCount() == 15);
		assertEquals("已显示全部数据", ShadowToast.getTextOfLatestToast());
		drag(x, 400);
		waitUntil("the refresh", () -> x.getAdapter().getCount() == 8);
	}

	@Test
	public void categoryTabLeftBeforeItsTreeLoads() {
		// Holding the server keeps the tree's load waiting while the tab is left; workersAlive
		// turning false shows the load ended, and the pump runs whatever it posted.
		synchronized (server) {
			MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 2));
			main.findViewById(R.id.main_tab_4).performClick();
			pump();
		}
		waitUntil("the tree", () -> !workersAlive());
		pump();
	}

	@Test
	public void aGoodsTappedWhileTheNextCategoryPageArrivesKeepsTheList() throws Exception {
		String shop = shop("远方店", 40.0, 90.0, "");
		for (int i = 0; i < 13; i++)
			goods(shop, "远方茶" + i, "081599", (10 + i) + ".00", "9.00");
		GoodsClassificationDetails d = open(GoodsClassificationDetails.class,
				new Intent(app, GoodsClassificationDetails.class).putExtra("id", "081599").putExtra("name", "远方红茶"));
		XListView x = (XListView) d.findViewById(R.id.xlistview);
		waitUntil("page 1", () -> x.getAdapter() != null && x.getAdapter().getCount() == 8);
		x.mFooterView.performClick();
		// Page 2 comes in, and a goods is tapped before its message is handled.
		Thread.sleep(1000);
		// The tap lands after page 2's reply has arrived but before it is shown, and the list must
		// still grow to 14.
		touch(x, 1);
		waitUntil("page 2", () -> x.getAdapter().getCount() == 14);
	}

	@Test
	public void searchActivitySearchesTheShopOrThePlatform() {
		String a = shop("远方店", 40.0, 90.0, ""), b = shop("远方二店", 40.0, 90.0, "");
		goods(a, id + "甲", "081502", "10.00", "1.00");
		goods(b, id + "乙", "081502", "10.00", "1.00");
		SearchActivity s = open(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("ShopID", a));
		((EditText) s.findViewById(R.id.search_et)).setText(id);
		s.findViewById(R.id.searchshop_btn).performClick();
		// Every goods name begins with the test's id, so searching for the id finds only these
		// goods: one in shop a, and two on the whole platform.
		assertEquals(1, list(follow(s, GoodsListActivity.class)).getCount());
		s.findViewById(R.id.searchPlatform_btn).performClick();
		assertEquals(2, list(follow(s, GoodsListActivity.class)).getCount());
	}
}
