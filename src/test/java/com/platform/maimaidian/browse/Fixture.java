/*
 * Gives the browsing tests a base that seeds rows into the shared replacement server, tracks them,
 * and removes them after each test, along with helpers that drive lists and views with taps and
 * drags. Rows go in through add, which shop and goods build on, and removeData takes each tracked
 * row back out of its table and resets the device position. A test that needs a server reply to
 * wait holds the server's lock, as pickWhileAPageLoads does. The gesture helpers pump the main
 * looper so that posted work runs before the assertions.
 */
package com.platform.maimaidian.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer.Row;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.activity.*;
import com.platform.maimaidian.service.GetPositionService;

/**
 * Data the browsing tests make in the replacement server, far from the seed shops, removed after
 * each test; the device's position, moved by a test, goes back to the default.
 */
@Config(qualifiers = "w360dp-h1000dp")
public abstract class Fixture extends AppHost {
	/**
	 * Each entry is a table name and the Row put into it, so that removeData can take exactly
	 * these rows back out.
	 */
	private final List<Object[]> added = new ArrayList<Object[]>();
	private static int seq;
	/**
	 * JUnit makes a new instance for each test, and each one increments seq, while the nanoTime
	 * remainder differs between runs, so shop and goods ids built on this prefix do not collide
	 * with other tests' rows.
	 */
	protected final String id = "J" + (++seq) + "x" + System.nanoTime() % 100000;

	/**
	 * These static fields outlive a test in the same JVM, so resetting them first keeps one test's
	 * loaded department or goods out of the next.
	 */
	@Before
	public void clearHome() {
		MainActivity.IsLoading = false;
		MainActivity.ShowGoods = null;
		MainActivity.department = null;
		MainFragment_Home_New.department = null;
		MainFragment_Home_New.typeList = null;
	}

	@After
	public void removeData() {
		// Holding the server lock keeps server threads from reading a table while rows are taken
		// out of it.
		synchronized (server) {
			for (Object[] a : added)
				server.db.get((String) a[0]).remove(a[1]);
		}
		// With the properties cleared, a locate with no position lets the location service take
		// its fix at the default position again.
		System.clearProperty("stub.latitude");
		System.clearProperty("stub.longitude");
		locate();
	}

	/** Adds a row; keys and values alternate. */
	protected Row add(String table, String... kv) {
		Row r = new Row();
		// kv needs an even length, or kv[i + 1] throws; a key given twice keeps its later value
		// through put.
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		synchronized (server) {
			// A table that does not exist yet is created empty first.
			server.db.computeIfAbsent(table, k -> new ArrayList<Row>()).add(r);
		}
		added.add(new Object[] { table, r });
		return r;
	}

	/** A shop at the position, telephone tel. */
	protected String shop(String name, double lat, double lng, String tel) {
		// added.size() grows with every row, so two names of equal length still give different
		// ids: prefix J1x5, a three-character name and nothing added yet give J1x530.
		String shopId = id + name.length() + added.size();
		add("shops", "ShopID", shopId, "ShopName", name, "Address", name + "路1号", "Tel", tel, "ShopLatitude", "" + lat,
				"ShopLongitude", "" + lng, "ModelCode", "1", "CountyID", "2232", "Logo", "shop.png", "AdImg", "ad.png");
		return shopId;
	}

	/** A goods of the type sold in the shop at the price, with the stock; returns its id. */
	protected String goods(String shopId, String name, String type, String price, String stock) {
		// Each goods call adds two rows, so ids from successive calls differ by two in their final
		// number.
		String goodsId = id + "G" + added.size();
		add("goods", "GoodsID", goodsId, "GoodsName", name, "GoodsCodeID", goodsId, "GoodsTypeID", type,
				"StandardPrice", price, "GoodsState", "1", "Img", "g1.png", "Pics", "g1.png,g6.png",
				"Props", "产地:云南", "OnlineGoodsDescripe", "说明");
		add("stock", "ShopID", shopId, "GoodsID", goodsId, "CustomerPrice", price, "StockAmount", stock, "GoodsDisplay", "1");
		return goodsId;
	}

	/** The device is at the position (the default one when null); the location service takes a fix. */
	protected void locate(double... latLng) {
		// Only exactly two values set a position; with none, the properties stay as they are.
		if (latLng.length == 2) {
			System.setProperty("stub.latitude", "" + latLng[0]);
			System.setProperty("stub.longitude", "" + latLng[1]);
		}
		// Starting the service makes it read the position again, and pump lets the fix be handled
		// before the test goes on.
		app.startService(new Intent(app, GetPositionService.class));
		pump();
	}

	/** Texts of the TextViews under a view, in order. */
	protected static String texts(View v) {
		// A TextView ends the walk with its text and a bar even if it is hidden, while a hidden
		// ViewGroup adds nothing; TextViews "a" and "b" in a layout give "a|b|".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Drags the list up to its end slowly enough not to fling, then lifts the finger. */
	protected static void scrollToEnd(ListView list) {
		// Each pass drags by half the list's height, and the loop stops once the last adapter
		// position is on screen.
		while (list.getLastVisiblePosition() < list.getCount() - 1)
			drag(list, -list.getHeight() / 2);
	}

	/**
	 * Scrolls the list to its end and picks the menu's row while that page loads: the server
	 * answers the page once let go, its reply then waits for the main looper while the row is
	 * picked, and the new list waits for the server until the first-page dialog is seen showing.
	 */
	protected static void pickWhileAPageLoads(ListView list, ListView menu, int position) throws InterruptedException {
		synchronized (server) {
			scrollToEnd(list);
		}
		Thread.sleep(1000);
		synchronized (server) {
			menu.performItemClick(menu.getChildAt(position), position, position);
			pump();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Taps the row at the position. */
	protected static void tap(ListView list, int position) {
		// Pumping first lays the list out so that getChildAt finds the row; the child index is
		// relative to the first visible position, so position 5 with row 3 at the top is child 2.
		pump();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Taps the row at the position with a finger, as the list takes a tap, and lets the tap end. */
	protected static void touch(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Up follows down by 50 ms, well short of a long press, and idling the main looper for 200
		// ms lets the list run the click it posts after the touch.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Taps the 'more' footer row after a full page of 15 and checks that it opens nothing. */
	protected static void assertTheMoreRowTakesNoTap(android.app.Activity a, ListView list) {
		// Rows 0 to 14 hold the page, so selecting 14 brings the footer at 15 on screen for touch
		// to find.
		list.setSelection(14);
		pump();
		touch(list, 15);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** Drags a finger along the view by dy pixels, stops, and lifts it. */
	protected static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 pixels from the edge it moves away from: dy of -500 on a view 1000
		// high puts it down at 990 and lifts it at 490.
		int y = dy < 0 ? v.getHeight() - 10 : 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// The finger reaches dy by the tenth move and then stays still for ten more moves over a
		// second, so no velocity is left to fling with at the lift.
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, y + dy * Math.min(i, 10) / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 100, y + dy, 0));
		pump();
	}
}
