/*
 * Carries a cart through the confirm screen to the stub server's orders table and on to payment,
 * reusing CartTest's seeding and waiting helpers. Each test logs in a new account, adds addresses
 * and cart lines, checks out the ticked lines and submits from BuyGoodsActivity, then reads the
 * order row back from the server. Payments go through PayTask, whose next answer is queued with
 * answerNextPay before a pay tap. The dialog helper waits for a message dialog and dismisses it so
 * the next one can be awaited.
 */
package com.platform.maimaidian.cart;

import static com.platform.maimaidian.cart.CartTest.line;
import static com.platform.maimaidian.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer.Row;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.BuyGoodsActivity;
import com.platform.maimaidian.activity.BuyGoodsSuccessActivity;
import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MyAddressManageActivity;
import com.platform.maimaidian.activity.MyApliy;
import com.platform.maimaidian.activity.MyOrdersActivity;
import com.platform.maimaidian.activity.OrderDetailActivity;
import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.MyDialog;
import com.platform.maimaidian.view.OneOrderNeedToSubmitView;

/** Issue 10: confirming and submitting the orders, and paying them through Alipay. */
@Config(qualifiers = "w360dp-h1600dp")
public class OrderPayTest extends AppHost {

	/**
	 * Accepts only a MyDialog that is showing with exactly this message, then dismisses it so a
	 * later call cannot match the same dialog.
	 */
	private static void dialog(String message) {
		waitUntil(message, () -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
		ShadowDialog.getLatestDialog().dismiss();
	}

	/**
	 * Ticks every line in order, so all of them go to the checkout.
	 */
	private static MainActivity tickedCart(int lines) {
		MainActivity m = CartTest.openCart(lines);
		for (int i = 0; i < lines; i++)
			line(m, i).findViewById(R.id.goods_cb).performClick();
		return m;
	}

	/**
	 * The account's single order row, or null when it has none.
	 */
	private static Row order() {
		return server.one("orders", "CardID", MySettings.user_id);
	}

	@Test
	public void submitAnOrderToAnotherAddressAndPayItFromTheResult() {
		logInNewAccount();
		CartTest.address("张三", "1");
		CartTest.address("李四", "0");
		CartTest.inCart("S001", "G002", 2);
		// The default address is used at first; the second one is chosen through the address book
		// below.
		BuyGoodsActivity b = CartTest.checkout(tickedCart(1), 1);
		assertEquals("张三", text(b, R.id.user_name));
		assertEquals("在线支付", text(b, R.id.pay_method_txt));
		// 98.00 at 85% twice, and 5.00 for the shop's normal delivery.
		waitUntil("the prices", () -> "￥171.60".equals(text(b, R.id.sf_money)));
		// yf_money holds the goods without delivery: 171.60 − 5.00.
		assertEquals("￥166.60", text(b, R.id.yf_money));

		b.findViewById(R.id.layout_getreceive).performClick();
		MyAddressManageActivity book = follow(b, MyAddressManageActivity.class);
		ListView lv = (ListView) book.findViewById(R.id.lv_address_list);
		waitUntil("the address book", () -> lv.getChildCount() >= 2);
		// Picks the second address in the book by its position and id.
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		// Robolectric does not route an activity's result back on its own, so the book's result
		// code and intent are handed to the buy screen by hand.
		shadowOf(b).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("李四", text(b, R.id.user_name));
		b.findViewById(R.id.send_method_layout).performClick();
		// Urgent delivery raises the total by 5.00 over normal delivery: 176.60 against 171.60.
		ShadowDialog.getLatestDialog().findViewById(R.id.send_method_urgent).performClick();
		waitUntil("the urgent delivery", () -> "￥176.60".equals(text(b, R.id.sf_money)));
		b.findViewById(R.id.pay_method_layout).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		// Choosing online pay again keeps the default method.
		pay.findViewById(R.id.pay_method_online).performClick();
		pump(); // the dialog's dismissal recounts the orders to submit
		((EditText) b.findViewById(R.id.remark)).setText("请下午送");
		b.findViewById(R.id.submit).performClick();

		BuyGoodsSuccessActivity s = follow(b, BuyGoodsSuccessActivity.class);
		assertEquals("订单提交成功请尽快支付！", text(s, R.id.title_info));
		Row o = order();
		// One string compares receiver, pay type, dispatch type, remark and total at once; the
		// total is the urgent 176.60.
		assertEquals("李四 1 31 请下午送 176.60", o.g("OrderConsigneeName") + " " + o.g("PaymentType") + " "
				+ o.g("DispatchingType") + " " + o.g("Remark") + " " + o.g("YSMoney"));
		assertEquals(o.g("OrderID"), text(s, R.id.order_id));
		// The third button of the result screen's button row is the one that pays.
		View payButton = ((LinearLayout) s.findViewById(R.id.one_succ_order_button_layout)).getChildAt(2);
		// With no Alipay account set, the first pay tap opens the binding screen.
		payButton.performClick();
		follow(s, MyApliy.class);
		MySettings.customer_zfb = "buyer@example.com";
		payButton.performClick();
		// Without a queued answer the payment does not complete, and the order keeps status 01.
		dialog("支付未完成！");
		assertEquals("01", o.g("OrderStatus"));
		// Queues the answer the next pay call returns; with it the order moves to status 02.
		PayTask.answerNextPay("9000");
		payButton.performClick();
		dialog("支付成功！");
		assertEquals("订单支付成功！", text(s, R.id.title_info));
		assertEquals("02", o.g("OrderStatus"));
		s.findViewById(R.id.btn_next).performClick();
		// OrderType 0 is what the result screen passes to the orders list.
		assertEquals("0", follow(s, MyOrdersActivity.class).getIntent().getStringExtra("OrderType"));
	}

	@Test
	public void payAnOrderFromItsDetail() throws Exception {
		logInNewAccount();
		MySettings.customer_zfb = "buyer@example.com";
		// One line of one G001 from S001, in the form the order submitter takes.
		JSONArray lines = new JSONArray().put(new JSONObject().put("ShopID", "S001").put("GoodsID", "G001").put("BuyAmount", "1"));
		// Creates the order directly through OrderDao instead of through the screens; the
		// arguments are passed as the DAO takes them.
		OrderDao.submitOrderN("张三", "13900001111", "济南市泉城路1号", "1", "30", "", lines, "123.00", 128, "S001");
		// OrderType 1 lists the new unpaid order.
		MyOrdersActivity list = open(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class).putExtra("OrderType", "1"));
		ListView lv = (ListView) list.findViewById(R.id.lv_order_list);
		waitUntil("the order list", () -> lv.getChildCount() == 1);
		lv.getChildAt(0).findViewById(R.id.rl_order_msg).performClick();
		OrderDetailActivity d = follow(list, OrderDetailActivity.class);
		View pay = d.findViewById(R.id.btn_take_over);
		ListView goods = (ListView) d.findViewById(R.id.order_detail_lv);
		// The pay button reads 付款 only once the order has loaded.
		waitUntil("the order", () -> goods.getChildCount() == 1 && "付款".equals(((TextView) pay).getText().toString()));
		pay.performClick();
		// The detail's message for an unfinished payment is worded differently from the result
		// screen's.
		dialog("未完成支付！");
		PayTask.answerNextPay("9000");
		pay.performClick();
		dialog("支付成功！");
		assertEquals("02", order().g("OrderStatus"));
		// A paid order hides the pay button.
		assertEquals(View.GONE, pay.getVisibility());
	}

	@Test
	public void oneToFourOrdersAreSubmittedAtOnce() {
		logInNewAccount();
		CartTest.address("张三", "1");
		String[] shops = new String[5];
		for (int i = 0; i < 5; i++) {
			Row shop = new Row();
			// Each shop copies S001's row under a new id, so five shops sell the tea and the cart
			// has five lines from five shops.
			shop.putAll(server.one("shops", "ShopID", "S001"));
			shop.put("ShopID", shops[i] = "J10S" + i + "x" + System.nanoTime() % 100000);
			CartTest.add("shops", shop);
		}
		String tea = CartTest.newGoods("20.00", "9.00", shops);
		for (String shop : shops)
			CartTest.inCart(shop, tea, 1);
		// Five shops give five orders on one screen.
		BuyGoodsActivity b = CartTest.checkout(tickedCart(5), 5);
		b.findViewById(R.id.submit).performClick();
		// Five orders exceed the limit of four, so nothing is submitted.
		assertEquals("一次最多只能同时提交4个订单", ShadowToast.getTextOfLatestToast());
		LinearLayout content = (LinearLayout) b.findViewById(R.id.order_content);
		for (int i = 0; i < 5; i++)
			((OneOrderNeedToSubmitView) content.getChildAt(i)).getCheckBox().performClick();
		b.findViewById(R.id.submit).performClick();
		assertEquals("请选择提交的订单！", ShadowToast.getTextOfLatestToast());
		// Neither refusal wrote an order.
		assertEquals(null, order());
	}

	@Test
	public void failedOrdersAreToldAndLeadBackToTheCart() {
		logInNewAccount();
		CartTest.address("张三", "1");
		String tea = CartTest.newGoods("20.00", "9.00", "S001", "S002");
		CartTest.inCart("S001", tea, 1);
		CartTest.inCart("S002", tea, 1);
		BuyGoodsActivity b = CartTest.checkout(tickedCart(2), 2);
		// Empties S001's stock after the confirm screen has loaded, so only the S002 order can
		// succeed.
		server.one("stock", "ShopID", "S001", "GoodsID", tea).put("StockAmount", "0.00");
		b.findViewById(R.id.submit).performClick();
		BuyGoodsSuccessActivity s = follow(b, BuyGoodsSuccessActivity.class);
		assertEquals("1个订单提交失败，可能是商品库存不足！稍后可以返回购物车继续购买！", text(s, R.id.title_info));
		assertEquals("大明湖店", text(s, R.id.shop_name));
		// The one order that got through is the one shown.
		assertEquals(order().g("OrderID"), text(s, R.id.order_id));

		// The failed order's line is still in the cart, so one line is ticked again.
		b = CartTest.checkout(tickedCart(1), 1);
		b.findViewById(R.id.submit).performClick();
		s = follow(b, BuyGoodsSuccessActivity.class);
		// With the stock still at zero, the only order fails.
		assertEquals("订单提交失败，可能是商品库存不足！", text(s, R.id.title_info));
		s.findViewById(R.id.btn_next).performClick();
		// The failure leads back to MainActivity's cart page, index 3.
		assertEquals(3, follow(s, MainActivity.class).getIntent().getIntExtra("pageIndex", -1));
	}
}
