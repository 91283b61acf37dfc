/*
 * Drives the app's shopping cart screens end to end under Robolectric, against the in-process stub
 * server inherited from AppHost, whose tables the static helpers fill directly. Goods, cart lines
 * and addresses are added as rows under the server's lock before a screen opens. openCart,
 * checkout and buyScreen then wait on the UI until the asynchronous loads settle, and the tests
 * check both the views and the server rows. The helpers are static so OrderPayTest can reuse them.
 * They read MySettings.user_id, so an account must be logged in before inCart or address is
 * called.
 */
package com.platform.maimaidian.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer.Row;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.BuyGoodsActivity;
import com.platform.maimaidian.activity.ExitFromSettings;
import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.Login;
import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MyApliy;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.OneOrderNeedToSubmitView;

/** Issue 10: the cart (add, see, change, tick, delete) and the ways to the checkout. */
@Config(qualifiers = "w360dp-h1000dp")
public class CartTest extends AppHost {

	/**
	 * Counter for newGoods; together with the time suffix it keeps goods ids and names distinct
	 * across the tests in one run.
	 */
	private static int made;

	/**
	 * Builds a Row from alternating key and value strings; an odd count would throw
	 * ArrayIndexOutOfBoundsException on the last key, so callers always pass pairs.
	 */
	static Row row(String... kv) {
		Row r = new Row();
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		return r;
	}

	/**
	 * Appends under the server's monitor, so the add cannot interleave with other code that
	 * synchronizes on the server; a table's list is created on its first use.
	 */
	static void add(String table, Row r) {
		synchronized (server) {
			server.db.computeIfAbsent(table, k -> new ArrayList<Row>()).add(r);
		}
	}

	/** A new goods, list price 50.00, sold in the shops; returns its id. */
	static String newGoods(String price, String stock, String... shops) {
		// The id joins the counter with the nanosecond time modulo 100000, e.g. the third goods
		// made at a time ending in 41234 becomes J10G3x41234.
		String id = "J10G" + (++made) + "x" + System.nanoTime() % 100000;
		add("goods", row("GoodsID", id, "GoodsName", "试饮茶" + made, "GoodsTypeID", "080301", "StandardPrice", "50.00",
				"GoodsState", "1", "Img", "g1.png", "Pics", "g1.png", "Props", "", "OnlineGoodsDescripe", ""));
		// Writes one stock row per shop, each with the given customer price and stock amount; with
		// no shops the goods exist but are sold nowhere.
		for (String s : shops)
			add("stock", row("ShopID", s, "GoodsID", id, "CustomerPrice", price, "StockAmount", stock, "GoodsDisplay", "1"));
		return id;
	}

	/**
	 * The cart row id joins goods and shop, so adding the same pair twice gives two rows with one
	 * id.
	 */
	static void inCart(String shop, String goods, int n) {
		add("carts", row("ID", "C" + goods + shop, "CardID", MySettings.user_id, "ShopID", shop, "GoodsID", goods,
				"BuyAmount", "" + n, "AddCartDate", "2026-01-01 10:00:00"));
	}

	/**
	 * Addresses are keyed by name plus the nanosecond time; isDefault is the string the server
	 * stores, "1" in the tests for the default one.
	 */
	static void address(String name, String isDefault) {
		add("addresses", row("ID", "A" + name + System.nanoTime(), "CardID", MySettings.user_id, "ReceivingName", name,
				"ReceivingTel", "13900001111", "ReceivingAddress", "济南市历下区" + name + "路1号", "Road", name + "路1号",
				"IsDefault", isDefault));
	}

	/**
	 * pageIndex 3 opens the cart page of MainActivity. The wait ends only when no loading dialog
	 * is showing and the list holds exactly the expected number of lines, so a wrong count times
	 * out instead of passing early.
	 */
	static MainActivity openCart(int lines) {
		MainActivity m = open(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pageIndex", 3));
		ListView lv = (ListView) m.findViewById(R.id.shopping_cart_lv);
		waitUntil("the cart", () -> !ShadowDialog.getLatestDialog().isShowing() && lv.getChildCount() == lines);
		return m;
	}

	/** Taps a line's amount, types the count into the 修改数量 dialog and confirms it. */
	static void typeAmount(TextView amount, String typed) {
		// Tapping the amount opens the dialog; the title check makes sure the latest dialog is
		// that one and not a leftover loading dialog.
		amount.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改数量", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Returns null when the list has no child at i, which the delete waits rely on.
	 */
	static View line(Activity cart, int i) {
		return ((ListView) cart.findViewById(R.id.shopping_cart_lv)).getChildAt(i);
	}

	/**
	 * Looks the id up from the window's decor view, so any view in the activity's window is found.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps 去结算 and waits for the orders with their receiver and methods. */
	static BuyGoodsActivity checkout(Activity cart, int orders) {
		// Needs at least one ticked line; follow then takes the activity the button started.
		cart.findViewById(R.id.btn_purchase).performClick();
		return buyScreen(follow(cart, BuyGoodsActivity.class), orders);
	}

	/**
	 * Each order row loads on its own, asynchronously, so the screen is only fully drawn when
	 * every row has finished.
	 */
	static BuyGoodsActivity buyScreen(BuyGoodsActivity b, int orders) {
		LinearLayout content = (LinearLayout) b.findViewById(R.id.order_content);
		waitUntil("the orders", () -> {
			for (int i = 0; i < content.getChildCount(); i++) {
				OneOrderNeedToSubmitView v = (OneOrderNeedToSubmitView) content.getChildAt(i);
				// A negative method or a null receiver name means that row has not finished
				// loading yet.
				if (v.getPayMethod() < 0 || v.getSendMethod() < 0 || v.getUserName() == null)
					return false;
			}
			// Counting last means a screen with more or fewer rows than expected keeps waiting and
			// times out.
			return content.getChildCount() == orders;
		});
		return b;
	}

	/**
	 * The buy button gets its listener only after the detail loads, so waiting on it, and on the
	 * loading dialog going away, means the page is ready.
	 */
	private GoodsDetailActivity openDetail(String shop, String goods) {
		GoodsDetailActivity d = open(GoodsDetailActivity.class,
				new Intent(app, GoodsDetailActivity.class).putExtra("ShopID", shop).putExtra("GoodsID", goods));
		waitUntil("the detail", () -> d.findViewById(R.id.buy).hasOnClickListeners()
				&& !ShadowDialog.getLatestDialog().isShowing());
		return d;
	}

	/** Logs out as 退出登录 does; returns the account's name. */
	private String accountLoggedOut() {
		// A fresh account is logged in first so its name can be used to log back in later.
		String name = logInNewAccount();
		ExitFromSettings exit = open(ExitFromSettings.class, new Intent(app, ExitFromSettings.class));
		exit.findViewById(R.id.exitBtn0).performClick();
		// getNextStartedActivity removes each intent it returns, so this drains everything started
		// on the way out and later follow calls see only new activities.
		while (shadowOf(exit).getNextStartedActivity() != null)
			;
		return name;
	}

	private static void logIn(Login login, String name) {
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		// Every account the tests make uses the password typed above.
		login.findViewById(R.id.login_btn).performClick();
	}

	private static void toast(String text) {
		// Waits instead of asserting once, because the toast comes after an asynchronous server
		// reply.
		waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addToCartFromTheDetailLoggingInFirst() {
		// Starts logged out, so adding to the cart has to go through the login first.
		String name = accountLoggedOut();
		GoodsDetailActivity d = openDetail("S001", "G002");
		d.findViewById(R.id.add_to_cart).performClick();
		Login login = follow(d, Login.class);
		// The login screen records where it was opened from in the static type; this path sets 3.
		assertEquals(3, Login.type);
		logIn(login, name);
		// After the login the app reopens the same goods detail, which the GoodsID extra confirms.
		d = follow(login, GoodsDetailActivity.class);
		assertEquals("G002", d.getIntent().getStringExtra("GoodsID"));
		View add = d.findViewById(R.id.add_to_cart);
		waitUntil("the detail", () -> add.hasOnClickListeners());
		add.performClick();
		toast("添加成功！");
		// The first add writes one cart row for the account, with amount 1.
		assertEquals("1", server.one("carts", "CardID", name, "GoodsID", "G002").g("BuyAmount"));
		// The reset clears the earlier toast, so the wait below cannot match the old text.
		ShadowToast.reset();
		add.performClick();
		// A second add of the same goods is refused rather than raising the amount.
		toast("该商品已添加购物车");
	}

	@Test
	public void tickedLinesGiveTheTotalAndAreDeleted() {
		logInNewAccount();
		// The tea is sold only in S002, at 20.00, so the cart holds two lines from two shops.
		String tea = newGoods("20.00", "9.00", "S002");
		inCart("S001", "G002", 2);
		inCart("S002", tea, 1);
		MainActivity m = openCart(2);
		View red = m.findViewById(R.id.cart_red_point);
		// The red point shows while the cart has lines; the end of the test checks that it goes
		// when the cart empties.
		waitUntil("the red point", () -> red.getVisibility() == View.VISIBLE);
		// The promoted line shows its promotion and counts at its list price, the other at its price.
		assertEquals("\n促销活动:\n    碧螺春八五折", text(line(m, 0), R.id.promotion_tv));
		line(m, 0).findViewById(R.id.goods_cb).performClick();
		// Ticking the first line gives two at 98.00 each: 2 × 98.00 = 196.00.
		assertEquals("196.00", text(m, R.id.sum_money));
		line(m, 1).findViewById(R.id.goods_cb).performClick();
		// Adding the tea line gives 196.00 + 20.00 × 1 = 216.00.
		assertEquals("216.00", text(m, R.id.sum_money));
		line(m, 0).findViewById(R.id.goods_cb).performClick();
		// Unticking the first line leaves only the tea: 20.00.
		assertEquals("20.00", text(m, R.id.sum_money));
		m.findViewById(R.id.btn_delete).performClick();
		// The delete removes only the ticked tea line; the list then has one child, so the second
		// child is null.
		waitUntil("the delete", () -> line(m, 1) == null);
		assertEquals(1, server.find("carts", "CardID", MySettings.user_id).size());
		assertEquals("G002", server.find("carts", "CardID", MySettings.user_id).get(0).g("GoodsID"));
		line(m, 0).findViewById(R.id.goods_cb).performClick();
		m.findViewById(R.id.btn_delete).performClick();
		// Deleting the last line empties the list and hides the red point.
		waitUntil("the empty cart", () -> line(m, 0) == null && red.getVisibility() == View.GONE);
		assertEquals(0, server.find("carts", "CardID", MySettings.user_id).size());
	}

	@Test
	public void quantityStaysFromOneToTheStock() {
		logInNewAccount();
		// A stock of 3.00 caps the amount at 3.
		String tea = newGoods("20.00", "3.00", "S001");
		inCart("S001", tea, 1);
		MainActivity m = openCart(1);
		TextView amount = (TextView) line(m, 0).findViewById(R.id.buy_amount);
		line(m, 0).findViewById(R.id.btn_minus).performClick();
		// Minus at amount 1 leaves it at 1; the wait lets any dialog the tap raised close before
		// the check.
		waitUntil("the change", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", amount.getText().toString());
		line(m, 0).findViewById(R.id.btn_add).performClick();
		waitUntil("+", () -> "2".equals(amount.getText().toString()));
		assertEquals("2", server.one("carts", "CardID", MySettings.user_id).g("BuyAmount"));
		// A typed 0 is refused and a typed 3 is accepted, so only the second entry shows.
		for (String typed : new String[] { "0", "3" })
			typeAmount(amount, typed);
		waitUntil("the typed amount", () -> "3".equals(amount.getText().toString()));
		line(m, 0).findViewById(R.id.btn_add).performClick();
		// Plus at the stock of 3 is refused with the over-stock toast, and both the screen and the
		// server keep 3.
		toast("修改失败，可能超出库存量！");
		assertEquals("3", amount.getText().toString());
		assertEquals("3", server.one("carts", "CardID", MySettings.user_id).g("BuyAmount"));
	}

	@Test
	public void aTypedCountTooLongForANumberFailsAsOverTheStock() {
		logInNewAccount();
		inCart("S001", "G001", 1);
		MainActivity m = openCart(1);
		TextView amount = (TextView) line(m, 0).findViewById(R.id.buy_amount);
		// Eleven nines exceed the int range (2147483647). The typed count fails with the same
		// toast as an over-stock count and leaves the amount at 1.
		typeAmount(amount, "99999999999");
		toast("修改失败，可能超出库存量！");
		assertEquals("1", amount.getText().toString());
		assertEquals("1", server.one("carts", "CardID", MySettings.user_id).g("BuyAmount"));
	}

	@Test
	public void aPromotionWithoutANameShowsNoTextOfTheLineBefore() {
		logInNewAccount();
		String tea = newGoods("20.00", "9.00", "S002");
		// The promotion has an empty name, which is the case this test checks.
		add("promotions", row("PromotionID", "P" + tea, "PromotionName", "", "PromotionType", "1", "ShopID", "S002",
				"GoodsID", tea, "Discount", "0.90", "SpStartDate", "2020-01-01", "SpEndDate", "2099-12-31"));
		inCart("S001", "G002", 1);
		inCart("S002", tea, 1);
		MainActivity m = openCart(2);
		ListView lv = (ListView) m.findViewById(R.id.shopping_cart_lv);
		// The second line drawn into the first line's recycled row.
		View recycled = lv.getAdapter().getView(1, line(m, 0), lv);
		// The reused row must show empty text, not the first line's promotion, and must still be
		// visible.
		assertEquals("", text(recycled, R.id.promotion_tv));
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.promotion_tv).getVisibility());
	}

	@Test
	public void guestCartIsRefreshedAndCountedLocally() {
		String tea = newGoods("20.00", "9.00", "S001");
		// The saved row's 1.00 prices differ from the server's, so the screen values below show
		// that the cart was refreshed from the server.
		Map<String, Object> saved = new HashMap<String, Object>(row("product_id", tea, "shop_id", "S001", "shop_name", "泉城路店",
				"product_name", "试饮茶", "product_standard", "1.00", "product_price", "1.00", "product_amount", "1"));
		// The bitmap is put in after the copy because row() takes only strings.
		saved.put("product_image", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// No account is logged in here, so the cart is read from the local database.
		ExecSql.getExecSql(app).saveGoodsInCart(saved);
		MainActivity m = openCart(1);
		// 20.00 is the stock price and 50.00 the list price that newGoods sets.
		assertEquals("20.00", text(line(m, 0), R.id.customer_price));
		assertEquals("50.00", text(line(m, 0), R.id.standard_price));
		line(m, 0).findViewById(R.id.btn_add).performClick();
		waitUntil("+", () -> "2".equals(text(line(m, 0), R.id.buy_amount)));
		// The plus is stored locally: the saved row's amount becomes 2.
		assertEquals("2", ExecSql.getExecSql(app).getShoppingCart().get(0).get("product_amount"));
		// A guest cannot tick a line: the login comes first, and returns to the cart.
		line(m, 0).findViewById(R.id.goods_cb).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		follow(m, Login.class);
		// Opened from the guest cart, the login's type is 7.
		assertEquals(7, Login.type);
		m.findViewById(R.id.btn_purchase).performClick();
		// With nothing ticked, the purchase button refuses.
		assertEquals("请选择要购买的商品~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCartLeftForAnotherTabBeforeItsLoadEnds() {
		logInNewAccount();
		// Holding the server's lock while the cart opens and the tab switches keeps the cart's
		// load from finishing before the switch. The wait after the lock is released passes only
		// when no loading dialog remains showing.
		synchronized (server) {
			MainActivity m = open(MainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pageIndex", 3));
			m.findViewById(R.id.main_tab_4).performClick();
			// pump runs the main looper's pending work while the lock is still held.
			pump();
		}
		waitUntil("the cart's load", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkOutFromTheCartAndBuyNowFromTheDetail() {
		// The account is logged out, so buying now from the detail goes through the login.
		String name = accountLoggedOut();
		GoodsDetailActivity d = openDetail("S001", "G001");
		d.findViewById(R.id.buy).performClick();
		Login login = follow(d, Login.class);
		assertEquals(8, Login.type);
		logIn(login, name);
		// The new account has no Alipay setting yet, and the app goes on to MyApliy; the setting
		// is filled in below.
		follow(login, MyApliy.class);

		MySettings.customer_zfb = "buyer@example.com";
		address("王五", "1");
		d = openDetail("S001", "G001");
		// The detail's plus raises the count to 2 before buying.
		d.findViewById(R.id.goods_detail_btn_add).performClick();
		d.findViewById(R.id.buy).performClick();
		BuyGoodsActivity b = buyScreen(follow(d, BuyGoodsActivity.class), 1);
		assertEquals("x2", text(b, R.id.goods_amount));
		// The goods total for two is 236.00, so each costs 118.00.
		assertEquals("￥236.00", text(b, R.id.yf_money));

		// An empty cart refuses the purchase with its own toast, which differs from the one for
		// nothing ticked.
		MainActivity m = openCart(0);
		m.findViewById(R.id.btn_purchase).performClick();
		assertEquals("先去商店逛逛吧~", ShadowToast.getTextOfLatestToast());
		inCart("S001", "G001", 1);
		m = openCart(1);
		m.findViewById(R.id.btn_purchase).performClick();
		assertEquals("请选择要购买的商品~", ShadowToast.getTextOfLatestToast());
		line(m, 0).findViewById(R.id.goods_cb).performClick();
		// The buy screen's page extra records that it was opened from the cart.
		b = checkout(m, 1);
		assertEquals("MainFragment_Cart", b.getIntent().getStringExtra("page"));
		// The default address fills in the receiver.
		assertEquals("王五", text(b, R.id.user_name));
	}
}
