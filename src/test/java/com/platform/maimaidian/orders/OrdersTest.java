/*
 * Robolectric tests that drive the buyer's order screens against the stub server. placeOrder goes
 * through goods detail and checkout, then takes the newest server row for the buyer. Tests put a
 * state on the order by writing OrderStatus into that row, which the app then reads back, so these
 * rows are the server's own records. openDetail rebuilds the all-orders list, taps a row and waits
 * for its detail. The field list keeps that list's controller for later lifecycle calls and row
 * checks, and buyer keeps one account across several placeOrder calls in a test.
 */
package com.platform.maimaidian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer.Row;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.BuyGoodsActivity;
import com.platform.maimaidian.activity.BuyGoodsSuccessActivity;
import com.platform.maimaidian.activity.ChangeOrBackGoodsActivity;
import com.platform.maimaidian.activity.CustomCommentActivity;
import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MyOrdersActivity;
import com.platform.maimaidian.activity.OrderDetailActivity;
import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.dao.UsersDao;

/** My orders, an order's detail, and what the buyer does with an order: cancel, receive, complete, return, comment. */
@Config(qualifiers = "w360dp-h640dp")
public class OrdersTest extends AppHost {

	/**
	 * Stays null until logIn runs, so only the first placeOrder in a test creates an account and
	 * address, and later orders share them.
	 */
	private String buyer;
	/**
	 * Controller of the list built by the latest openDetail; replaced on every call, so it always
	 * refers to the most recently opened list.
	 */
	private ActivityController<MyOrdersActivity> list;

	/** Places an order of one 洞庭碧螺春 at 泉城路店 through goods detail and checkout; the server's row of it. */
	private Row placeOrder(boolean cashOnDelivery) {
		if (buyer == null)
			logIn();
		GoodsDetailActivity goods = open(GoodsDetailActivity.class,
				new Intent(app, GoodsDetailActivity.class).putExtra("ShopID", "S001").putExtra("GoodsID", "G002"));
		// The name fills in only after the goods load, so buy is not tapped against an empty
		// screen.
		waitUntil("the goods", () -> text(goods, R.id.goods_detail_goods_name).length() > 0);
		goods.findViewById(R.id.buy).performClick();
		BuyGoodsActivity buy = follow(goods, BuyGoodsActivity.class);
		// The receiver name comes from the address logIn inserted and the fee text needs a ￥, so
		// submit waits until both parts of checkout have loaded.
		waitUntil("the checkout", () -> text(buy, R.id.user_name).equals("张三") && text(buy, R.id.send_method_txt).contains("￥"));
		if (cashOnDelivery) {
			buy.findViewById(R.id.pay_method_layout).performClick();
			// The latest dialog is the pay-method chooser that the tap just opened.
			ShadowDialog.getLatestDialog().findViewById(R.id.pay_method_onDelivery).performClick();
			waitUntil("the pay method", () -> text(buy, R.id.pay_method_txt).equals("货到付款"));
		}
		buy.findViewById(R.id.submit).performClick();
		follow(buy, BuyGoodsSuccessActivity.class);
		// Takes the buyer's last row as the order just submitted, which relies on the server
		// keeping rows in the order they were inserted.
		List<Row> mine = server.find("orders", "CardID", buyer);
		return mine.get(mine.size() - 1);
	}

	private OrderDetailActivity openDetail() {
		// Row 0 is the newest order, because the list is sorted newest first.
		return openDetail(0);
	}

	/** A new account with one address; the shop restocks what the tests buy. */
	private void logIn() {
		// Both goods bought here are restocked to 99.00 so that checkout and submitOrderN never
		// run short.
		server.one("stock", "ShopID", "S001", "GoodsID", "G001").put("StockAmount", "99.00");
		server.one("stock", "ShopID", "S001", "GoodsID", "G002").put("StockAmount", "99.00");
		buyer = logInNewAccount();
		// The name and phone match what checkout is awaited to show and what submitOrderN sends.
		UsersDao.insertCusReceivingInfo("张三", "13900000000", "", "", "", "泉城路1号", "济南市泉城路1号", "250000", "1");
	}

	/** Opens 我的订单 (all, newest first) and taps the order in that row; waits for its detail. */
	private OrderDetailActivity openDetail(int row) {
		// Built directly and kept in list, not through open, so a test can later cycle this list's
		// lifecycle; OrderType "0" selects all orders.
		list = Robolectric.buildActivity(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class).putExtra("OrderType", "0")).setup();
		ListView rows = list.get().findViewById(R.id.lv_order_list);
		// Waits until more children exist than the index, so getChildAt(row) is not null.
		waitUntil("the orders", () -> rows.getChildCount() > row);
		rows.getChildAt(row).findViewById(R.id.rl_order_msg).performClick();
		OrderDetailActivity detail = follow(list.get(), OrderDetailActivity.class);
		waitUntil("the order", () -> ((ListView) detail.findViewById(R.id.order_detail_lv)).getChildCount() > 0);
		return detail;
	}

	/** The shop ships the order and the buyer confirms receipt (the app's own call). */
	private void receive(Row order) {
		// Receipt is accepted from shipped status 05, so the row is marked shipped first; a
		// successful call leaves it at 08.
		order.put("OrderStatus", "05");
		assertTrue(OrderDao.ConfirmReceipt(order.g("OrderID")));
	}

	private static String text(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		// A missing view gives "" so polling predicates can run before the screen is built instead
		// of throwing.
		return t == null ? "" : t.getText().toString();
	}

	private static String text(Dialog d, int id) {
		TextView t = (TextView) d.findViewById(id);
		return t == null ? "" : t.getText().toString();
	}

	/** Waits until a dialog showing this message is open. */
	private static void waitForDialog(String message) {
		// getShownDialogs keeps dialogs that have since closed, so the isShowing check stops an
		// earlier dialog with the same message from matching.
		waitUntil(message, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && text(d, R.id.message).equals(message)));
	}

	/** Taps OK on the reason dialog that the tap opened, after choosing the reason at index. */
	private static String chooseReason(int index) {
		Dialog d = ShadowDialog.getLatestDialog();
		Spinner reasons = d.findViewById(R.id.reason_spinner);
		// The reasons arrive after the dialog opens, so the selection waits for the spinner's
		// adapter.
		waitUntil("the reasons", () -> reasons.getAdapter() != null);
		reasons.setSelection(index);
		d.findViewById(R.id.btn_ok).performClick();
		// Returns the dialog's title, which tests use to tell the cancel dialog (取消原因) from the
		// return dialog (退货原因).
		return text(d, R.id.showwhere);
	}

	/** Hands an activity's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity to) {
		// Robolectric does not deliver activity results by itself, so this waits for the child to
		// finish.
		waitUntil("the result", from::isFinishing);
		// Passes the child's starting intent, result code and data to the parent's result
		// handling.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void listsMyOrdersFromTheUserTab() {
		logIn();
		// pageIndex 4 opens the user tab, which holds the grid and the order shortcuts.
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
		GridView grid = main.findViewById(R.id.usergridview);
		waitUntil("the user tab", () -> grid.getChildCount() > 0);
		// The first grid item opens the orders list; the new account has no orders yet, so the
		// empty toast is expected.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		follow(main, MyOrdersActivity.class);
		waitUntil("the empty message", () -> "亲，木有查询到订单信息".equals(ShadowToast.getTextOfLatestToast()));

		Row order = placeOrder(false);
		// orderfukuan opens the list with OrderType 1, and the just-placed online-pay order
		// (status 01) is listed there as 已下单.
		main.findViewById(R.id.orderfukuan).performClick();
		MyOrdersActivity orders = follow(main, MyOrdersActivity.class);
		assertEquals("1", orders.getIntent().getStringExtra("OrderType"));
		ListView rows = orders.findViewById(R.id.lv_order_list);
		waitUntil("the orders", () -> rows.getChildCount() > 0);
		View row = rows.getChildAt(0);
		assertEquals(1, rows.getCount());
		assertEquals(order.g("OrderID"), ((TextView) row.findViewById(R.id.txt_order_num)).getText().toString());
		assertEquals("泉城路店", ((TextView) row.findViewById(R.id.txt_shop_name)).getText().toString());
		assertEquals("已下单", ((TextView) row.findViewById(R.id.txt_order_status)).getText().toString());
		assertEquals("￥" + order.g("ZFMoney"), ((TextView) row.findViewById(R.id.txt_order_money)).getText().toString());
	}

	@Test
	public void anOrderWithoutPhotosHidesTheGalleryOfARecycledRow() {
		// bare copies every field of the placed order under a new ID; it has no lines, so it has
		// no photos.
		Row order = placeOrder(false), bare = new Row();
		bare.putAll(order);
		bare.put("OrderID", order.g("OrderID") + "B"); // no lines, so no photos
		// Holds the server's lock while editing its table directly.
		synchronized (server) {
			server.db.get("orders").add(bare);
		}
		MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class).putExtra("OrderType", "0"));
		ListView rows = orders.findViewById(R.id.lv_order_list);
		waitUntil("the orders", () -> rows.getChildCount() > 1);
		View withPhotos = rows.getChildAt(1);
		assertEquals(View.VISIBLE, withPhotos.findViewById(R.id.my_gallery).getVisibility());
		// Rebinds row 0 (bare) into the view that showed row 1's photos, which checks that a
		// recycled row hides the gallery and divider again.
		View row = rows.getAdapter().getView(0, withPhotos, rows);
		assertEquals(bare.g("OrderID"), ((TextView) row.findViewById(R.id.txt_order_num)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.my_gallery).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.line).getVisibility());
	}

	/** One placed order and the given number more, listed in 全部订单 and scrolled to the end of the first page. */
	private ListView ordersScrolledToTheEnd(int more) throws Exception {
		placeOrder(false);
		// One line of G001; each submitOrderN call adds one more order through the app's own DAO.
		JSONArray line = new JSONArray().put(new JSONObject().put("ShopID", "S001").put("GoodsID", "G001").put("BuyAmount", "1")
				.put("PromotionID", "").put("Unit", "128.00").put("DiscountPrice", "118.00").put("Discount", 0.92));
		for (int i = 0; i < more; i++)
			OrderDao.submitOrderN("张三", "13900000000", "济南市泉城路1号", "0", "30", "", line, "123.00", 128, "S001");
		MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class).putExtra("OrderType", "0"));
		ListView rows = orders.findViewById(R.id.lv_order_list);
		// A page holds 15 orders and getCount includes the loading footer, so the first page
		// always counts 15 + 1 = 16.
		waitUntil("the first page", () -> rows.getCount() == 16);
		rows.setSelection(rows.getCount() - 1);
		// Waits until the last position is visible, so the idle event below counts as reaching the
		// end.
		waitUntil("the end of the list", () -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		return rows;
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		ListView rows = ordersScrolledToTheEnd(15);
		assertEquals(1, rows.getFooterViewsCount());
		// Calls the list's scroll listener with the idle state, as the end of a fling does.
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // a fling that stops calls it
		// With 16 orders, page two brings 1 order and removes the footer, so the count stays at
		// 16: 16 orders and no footer.
		waitUntil("the second page", () -> rows.getCount() == 16 && rows.getFooterViewsCount() == 0);
	}

	@Test
	public void aSecondStopWhileAPageLoadsAsksForNoOtherPage() throws Exception {
		ListView rows = ordersScrolledToTheEnd(29);
		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		// Holding the server's lock keeps the first page request waiting, so the second idle event
		// arrives while a load is still pending.
		synchronized (server) {
			scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		waitUntil("the second page", () -> rows.getCount() > 16 || rows.getFooterViewsCount() == 0);
		// The pause and pump give any duplicate request time to land; 30 orders + 1 footer = 31,
		// and the footer stays because page two came back full with 15 orders.
		Thread.sleep(500);
		pump();
		assertEquals(31, rows.getCount());
		assertEquals(1, rows.getFooterViewsCount());
	}

	@Test
	public void showsAnOrderAndOpensItsGoods() {
		Row order = placeOrder(false);
		OrderDetailActivity detail = openDetail();
		assertEquals("泉城路店", text(detail, R.id.txt_shop_name));
		assertEquals(order.g("OrderID"), text(detail, R.id.txt_order_num));
		assertEquals(order.g("OrderDate"), text(detail, R.id.txt_order_date));
		// A new online-pay order is 01, which the detail shows as 未付款.
		assertEquals("未付款", text(detail, R.id.txt_order_statu));
		assertEquals("在线支付", text(detail, R.id.txt_order_payment));
		assertEquals("店铺普通配送", text(detail, R.id.txt_order_dispatching));
		View goods = ((ListView) detail.findViewById(R.id.order_detail_lv)).getChildAt(0);
		assertEquals("洞庭碧螺春", ((TextView) goods.findViewById(R.id.txt_good_name)).getText().toString());
		assertEquals("1", ((TextView) goods.findViewById(R.id.txt_good_amount)).getText().toString());
		// isshowimg toggles the status section, which here becomes GONE.
		detail.findViewById(R.id.isshowimg).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.show_order_status).getVisibility());
		goods.findViewById(R.id.img_good_image).performClick();
		GoodsDetailActivity next = follow(detail, GoodsDetailActivity.class);
		assertEquals("G002", next.getIntent().getStringExtra("GoodsID"));
		assertEquals("S001", next.getIntent().getStringExtra("ShopID"));
	}

	@Test
	public void cancelsAnOrderWithAReason() {
		Row order = placeOrder(false);
		OrderDetailActivity detail = openDetail();
		// With status 01 the right-hand button is 取消订单.
		detail.findViewById(R.id.btn_take_over1).performClick();
		// Reason index 2 is stored as CancelReasonCode "03", as the assertion below checks.
		assertEquals("取消原因", chooseReason(2));
		waitForDialog("取消订单成功！");
		assertEquals("已取消", text(detail, R.id.txt_order_statu));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_order_btns).getVisibility());
		assertEquals("07", order.g("OrderStatus"));
		assertEquals("03", order.g("CancelReasonCode"));
		// Cycling the kept list through stop and restart makes it show the new status;
		// findViewById returns the first row's status view.
		list.pause().stop().restart().start().resume();
		waitUntil("the list again", () -> {
			TextView status = (TextView) list.get().findViewById(R.id.txt_order_status);
			return status != null && "已取消".equals(status.getText().toString());
		});
	}

	@Test
	public void confirmsReceiptOfAShippedOrder() {
		Row order = placeOrder(false);
		// Set before the detail opens, so the detail shows the shipped state and its 确认收货 button.
		order.put("OrderStatus", "05");
		OrderDetailActivity detail = openDetail();
		assertTrue(text(detail, R.id.showwenxin).contains("商家已发货，请买家注意系统自动签收时间。"));
		detail.findViewById(R.id.btn_take_over).performClick();
		assertEquals("确认收货吗？", text(ShadowDialog.getLatestDialog(), R.id.message));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitForDialog("操作成功！");
		// After receipt the status is 08, which shows 已收货 with 完成 and 申请退换货, as in the status
		// table.
		waitUntil("the reload", () -> text(detail, R.id.txt_order_statu).equals("已收货"));
		assertEquals("完成", text(detail, R.id.btn_take_over));
		assertEquals("申请退换货", text(detail, R.id.btn_take_over1));
		assertEquals("08", order.g("OrderStatus"));
	}

	@Test
	public void completesAReceivedOrder() {
		Row order = placeOrder(false);
		receive(order);
		OrderDetailActivity detail = openDetail();
		// With status 08 the left button is 完成, which asks for confirmation first.
		detail.findViewById(R.id.btn_take_over).performClick();
		assertEquals("确认完成订单吗？完成订单之后不可退货，请谨慎操作！", text(ShadowDialog.getLatestDialog(), R.id.message));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitForDialog("操作成功！");
		waitUntil("the reload", () -> text(detail, R.id.txt_order_statu).equals("完成"));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_order_btns).getVisibility());
		assertEquals("06", order.g("OrderStatus"));
	}

	@Test
	public void asksForAReturn() {
		Row order = placeOrder(false);
		receive(order);
		OrderDetailActivity detail = openDetail();
		// 申请退换货 opens the return screen, which shows the shop's name, address and phone.
		detail.findViewById(R.id.btn_take_over1).performClick();
		ChangeOrBackGoodsActivity change = follow(detail, ChangeOrBackGoodsActivity.class);
		waitUntil("the shop", () -> text(change, R.id.shop_name).equals("泉城路店"));
		assertEquals("山东省济南市历下区泉城路88号", text(change, R.id.shop_address));
		assertEquals("0531-86000001", text(change, R.id.shop_tel));
		change.findViewById(R.id.tochange).performClick();
		// Return reason index 2 is stored as ReturnsGoodsCode "13".
		assertEquals("退货原因", chooseReason(2));
		// The return completes, and its success dialog appears, only after the detail receives the
		// return screen's result.
		returnResult(change, detail);
		waitForDialog("退货成功！");
		assertEquals("退货中", text(detail, R.id.txt_order_statu));
		assertEquals("09", order.g("OrderStatus"));
		assertEquals("13", order.g("ReturnsGoodsCode"));
	}

	@Test
	public void commentsOnABoughtItem() {
		Row order = placeOrder(false);
		receive(order);
		// Completing the order moves it from 08 to 06, the state in which lines offer a comment
		// button.
		assertTrue(OrderDao.CompleteOrder(order.g("OrderID")));
		OrderDetailActivity detail = openDetail();
		ListView lines = detail.findViewById(R.id.order_detail_lv);
		lines.getChildAt(0).findViewById(R.id.btn_comment).performClick();
		CustomCommentActivity comment = follow(detail, CustomCommentActivity.class);
		assertEquals("洞庭碧螺春", text(comment, R.id.txt_good_name));
		// The checks run in this order: empty text is refused first, then a missing rating.
		comment.findViewById(R.id.btn_submit).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.edt_comment)).setText("茶香浓郁，回甘好");
		comment.findViewById(R.id.btn_submit).performClick();
		assertEquals("请点选商品的评价等级", ShadowToast.getTextOfLatestToast());
		// The fourth heart becomes RatingLevel "4" on the server.
		comment.findViewById(R.id.img_heart4).performClick();
		comment.findViewById(R.id.btn_submit).performClick();
		waitUntil("the comment", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(CustomCommentActivity.RESULT_CODE, shadowOf(comment).getResultCode());
		returnResult(comment, detail);
		waitUntil("the reload", () -> text((Activity) detail, R.id.btn_comment).equals("已评论！"));
		assertEquals("茶香浓郁，回甘好", ((TextView) lines.getChildAt(0).findViewById(R.id.txt_my_comment)).getText().toString());
		Row c = server.one("comments", "OrderID", order.g("OrderID"));
		assertEquals("4", c.g("RatingLevel"));
		assertEquals(buyer, c.g("CardID"));
	}

	@Test
	public void anUncommentedLineInACommentedLinesRowShowsTheCommentButton() throws Exception {
		logIn();
		JSONArray lines = new JSONArray();
		for (String goods : new String[] { "G001", "G002" })
			lines.put(new JSONObject().put("ShopID", "S001").put("GoodsID", goods).put("BuyAmount", "1").put("PromotionID", ""));
		// Two lines in one order; only the first is rated below.
		OrderDao.submitOrderN("张三", "13900000000", "济南市泉城路1号", "0", "30", "", lines, "236.00", 256, "S001");
		Row order = server.one("orders", "CardID", buyer);
		order.put("OrderStatus", "06");
		String first = server.find("lines", "OrderID", order.g("OrderID")).get(0).g("OrdersDetailsID");
		assertTrue(UsersDao.userRating("UserRating", first, buyer, "好茶", "5"));
		OrderDetailActivity detail = openDetail();
		ListView lv = detail.findViewById(R.id.order_detail_lv);
		waitUntil("both lines", () -> lv.getChildCount() == 2);
		View row = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
		assertEquals("评论", ((TextView) row.findViewById(R.id.btn_comment)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.ll_comment).getVisibility());
		row.findViewById(R.id.btn_comment).performClick();
		assertEquals("G002", follow(detail, CustomCommentActivity.class).getIntent().getStringExtra("GoodsID"));
	}

	/** Status text and buttons of the detail, and the list row's status text, for each status the server gives. */
	@Test
	public void eachStatusShowsItsButtons() {
		// cod is placed first, so it is older and sits in row 1, while order is row 0.
		Row cod = placeOrder(true), order = placeOrder(false);
		String[][] table = {
				// status, list text, detail text, left button, right button ("" = hidden)
				{ "01", "已下单", "未付款", "付款", "取消订单" },
				{ "02", "未发货", "未发货", "", "取消订单" },
				{ "05", "已发货", "已发货", "确认收货", "" },
				{ "06", "已完成", "完成", "", "" },
				{ "07", "已取消", "已取消", "", "" },
				{ "08", "已收货", "已收货", "完成", "申请退换货" },
				{ "09", "退货中", "退货中", "", "" },
				{ "012", "退款审核中", "退款审核中", "", "" },
				{ "014", "已拒签", "已拒签", "", "" },
				{ "99", "未知错误", "未知错误", "", "" } };
		// Each status is written to the row and a fresh list and detail are opened; the status
		// code is the assertion message, so a failure names the status. Unknown codes such as 99
		// show 未知错误.
		for (String[] s : table) {
			order.put("OrderStatus", s[0]);
			OrderDetailActivity detail = openDetail();
			View row = ((ListView) list.get().findViewById(R.id.lv_order_list)).getChildAt(0);
			assertEquals(s[0], s[1], ((TextView) row.findViewById(R.id.txt_order_status)).getText().toString());
			assertEquals(s[0], s[2], text(detail, R.id.txt_order_statu));
			assertEquals(s[0], s[3], shown(detail, R.id.btn_take_over));
			assertEquals(s[0], s[4], shown(detail, R.id.btn_take_over1));
		}
		// The cash-on-delivery order keeps its status from placement, which shows 未发货 with only
		// the right button, so the joined text is "" + "|" + "取消订单".
		OrderDetailActivity detail = openDetail(1);
		assertEquals("未发货", text(detail, R.id.txt_order_statu));
		assertEquals("货到付款", text(detail, R.id.txt_order_payment));
		assertEquals("|取消订单", shown(detail, R.id.btn_take_over) + "|" + shown(detail, R.id.btn_take_over1));
		assertEquals(cod.g("OrderID"), text(detail, R.id.txt_order_num));
	}

	private static String shown(Activity a, int id) {
		View v = a.findViewById(id);
		// isShown is false when the view or any ancestor is not visible, so hidden buttons read as
		// "".
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void refusedOperationsShowFailure() {
		Row order = placeOrder(false);
		OrderDetailActivity detail = openDetail();
		// The detail was opened at 01, so the cancel button is still there, but the server refuses
		// it and the status stays 05.
		order.put("OrderStatus", "05"); // shipped meanwhile
		detail.findViewById(R.id.btn_take_over1).performClick();
		chooseReason(0);
		waitForDialog("取消订单失败！");
		assertEquals("05", order.g("OrderStatus"));

		detail = openDetail();
		// The detail opened at 05 offers 确认收货, but by the time of the tap the row is 09, so the
		// receipt is refused.
		order.put("OrderStatus", "09");
		detail.findViewById(R.id.btn_take_over).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitForDialog("操作失败！");

		order.put("OrderStatus", "08");
		// A receipt eight days back (8 × 86,400,000 ms) makes the server refuse the return, and
		// the status stays 08.
		order.put("ReceiptDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() - 8 * 86400000L)));
		OrderDetailActivity late = openDetail();
		late.findViewById(R.id.btn_take_over1).performClick();
		ChangeOrBackGoodsActivity change = follow(late, ChangeOrBackGoodsActivity.class);
		waitUntil("the shop", () -> text(change, R.id.shop_name).length() > 0);
		change.findViewById(R.id.tochange).performClick();
		chooseReason(0);
		returnResult(change, late);
		waitForDialog("退货失败！");
		assertEquals("08", order.g("OrderStatus"));

		order.put("OrderStatus", "06");
		OrderDetailActivity done = openDetail();
		((ListView) done.findViewById(R.id.order_detail_lv)).getChildAt(0).findViewById(R.id.btn_comment).performClick();
		CustomCommentActivity comment = follow(done, CustomCommentActivity.class);
		// The line is rated before the app submits, so the app's own comment is refused and the
		// comment screen stays open.
		assertTrue(UsersDao.userRating("UserRating", server.one("lines", "OrderID", order.g("OrderID")).g("OrdersDetailsID"), buyer, "先评", "5"));
		((EditText) comment.findViewById(R.id.edt_comment)).setText("好");
		comment.findViewById(R.id.img_heart1).performClick();
		comment.findViewById(R.id.btn_submit).performClick();
		waitUntil("the refusal", () -> "评论失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!comment.isFinishing());
	}
}
