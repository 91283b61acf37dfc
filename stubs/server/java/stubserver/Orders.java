/*
 * Stands in for the shop service's order endpoints (placing, listing, cancelling, receiving,
 * completing, returning), the payment confirmation and the comments on order lines.
 * Status codes: 01 placed, 02 paid, 05 shipped, 06 completed, 07 cancelled, 08 received,
 * 09 returning, 012 refund under review.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

class Orders extends Part {
	static final Map<String, String> FREIGHT = Map.of("30", "MMDNormalDispatchingMoney", "31", "MMDUrgentDispatchingMoney",
			"2", "ThirdPartyDispatchingMoney");

	Orders(StubServer s) {
		super(s);
		api("InsertOrderN", q -> {
			Row c = cus(q.s("CardID")), shop = shop(q.s("ShopID"));
			List<Req> lines = q.list("OrdersDetailsList");
			if (c == null || shop == null || lines.isEmpty())
				return no("201", "订单信息不完整");
			for (Req x : lines) {
				Row st = stock(shop.g("ShopID"), x.s("GoodsID"));
				if (st == null || x.n("BuyAmount") < 1 || stockOf(st) < x.n("BuyAmount"))
					return no("201", "商品库存不足");
			}
			String id = "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id("");
			String fee = FREIGHT.get(q.s("DispatchingType"));
			double pay = 0, sum = 0, freight = fee == null ? 0 : shop.d(fee);
			List<Row> rows = new ArrayList<Row>();
			for (Req x : lines) {
				Row st = stock(shop.g("ShopID"), x.s("GoodsID")), g = goods(x.s("GoodsID"));
				List<Row> p = promos(shop.g("ShopID"), x.s("GoodsID"));
				int n = x.n("BuyAmount");
				double unit = price(st);
				add("lines", "OrdersDetailsID", id("L"), "OrderID", id, "ShopID", shop.g("ShopID"), "GoodsID", g.g("GoodsID"),
						"BuyAmount", "" + n, "Unit", g.g("StandardPrice"), "DiscountPrice", m(unit),
						"Discount", m(unit / g.d("StandardPrice")), "TotalPrice", m(unit * n),
						"PromotionID", p.isEmpty() ? "" : p.get(0).g("PromotionID"));
				st.put("StockAmount", m(st.d("StockAmount") - n));
				t("carts").remove(one("carts", "CardID", c.g("CardID"), "ShopID", shop.g("ShopID"), "GoodsID", g.g("GoodsID")));
				pay += unit * n;
				sum += g.d("StandardPrice") * n;
				rows.add(new Row().set("ShopName", shop.g("ShopName"), "OrderID", id, "GoodsName", g.g("GoodsName"),
						"Unit", m(unit), "BuyAmount", "" + n));
			}
			for (Row r : rows)
				r.put("YSMoney", m(pay + freight));
			add("orders", "OrderID", id, "CardID", c.g("CardID"), "ShopID", shop.g("ShopID"), "OrderDate", now(), "OrderStatus", "01",
					"PaymentType", q.s("PaymentType"), "DispatchingType", q.s("DispatchingType"),
					"OrderConsigneeName", q.s("OrderConsigneeName"), "OrderConsigneeTel", q.s("OrderConsigneeTel"),
					"OrderAddress", q.s("OrderAddress"), "Remark", q.s("Remark"), "OrderMoney", m(sum), "Freightage", m(freight),
					"YSMoney", m(pay + freight), "ZFMoney", m(pay + freight), "SSMoney", "0.00", "PayDate", "", "ReceiptDate", "",
					"CancelReasonCode", "", "ReturnsGoodsCode", "");
			return ok("下单成功", rows);
		});
		api("GetOrderListN", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Row o : reversed(find("orders", "CardID", q.s("CardID")))) {
				String st = o.g("OrderStatus"), ids = "", pics = "";
				boolean online = o.g("PaymentType").equals("1") || o.g("PaymentType").equals("4"), unrated = false;
				for (Row x : find("lines", "OrderID", o.g("OrderID"))) {
					ids += (ids.isEmpty() ? "" : ",") + x.g("GoodsID");
					pics += (pics.isEmpty() ? "" : ",") + url(goods(x.g("GoodsID")).g("Img"));
					unrated |= one("comments", "OrdersDetailsID", x.g("OrdersDetailsID")) == null;
				}
				boolean in = switch (q.s("type")) {
					case "1" -> st.equals("01") && online;
					case "2" -> st.equals("01") && !online || st.matches("0[234]");
					case "3" -> st.equals("05");
					case "4" -> st.equals("06") && unrated;
					case "5" -> st.equals("09") || st.length() == 3;
					default -> true;
				};
				if (in)
					l.add(o.pick("OrderID", "ShopID", "ZFMoney", "OrderDate", "OrderStatus", "PaymentType", "DispatchingType")
							.set("ShopName", shop(o.g("ShopID")).g("ShopName"), "GoodsSmallPhotoUrls", pics, "GoodsIDList", ids));
			}
			return ok(page(l, q));
		});
		api("GetOrderDetail", q -> {
			List<Row> l = new ArrayList<Row>();
			Row o = one("orders", "OrderID", q.s("OrderID"));
			for (Row x : find("lines", "OrderID", q.s("OrderID"))) {
				Row c = one("comments", "OrdersDetailsID", x.g("OrdersDetailsID"));
				l.add(x.pick("OrdersDetailsID", "GoodsID", "BuyAmount", "Unit", "DiscountPrice", "TotalPrice")
						.set("GoodsName", goods(x.g("GoodsID")).g("GoodsName"), "GoodsSmallPhotoUrl", url(goods(x.g("GoodsID")).g("Img")),
								"RatingContent", c == null ? "" : c.g("RatingContent"), "Reply", c == null ? "" : c.g("Reply"),
								"OrderStatus", o.g("OrderStatus")));
			}
			return o == null ? no("201", "没有这个订单") : ok(l);
		});
		api("CancelOrderN", q -> {
			Row o = one("orders", "OrderID", q.s("OrderID"), "CardID", q.s("CardID"));
			if (o == null || !o.g("OrderStatus").matches("0[1-4]"))
				return no("201", "该订单不能取消");
			if (o.g("PayDate").isEmpty())
				for (Row x : find("lines", "OrderID", o.g("OrderID"))) {
					Row st = stock(x.g("ShopID"), x.g("GoodsID"));
					st.put("StockAmount", m(st.d("StockAmount") + x.d("BuyAmount")));
				}
			o.set("OrderStatus", o.g("PayDate").isEmpty() ? "07" : "012", "CancelReasonCode", q.s("CancelReasonCode"));
			return ok("取消成功", o.g("OrderStatus"));
		});
		api("ReturnGoods", q -> {
			Row o = one("orders", "OrderID", q.s("OrderID"), "OrderStatus", "08");
			if (o == null || ms() - date(o.g("ReceiptDate")) > 7 * 86400000L)
				return no("201", "该订单不能退货");
			o.set("OrderStatus", "09", "ReturnsGoodsCode", q.s("ReturnsGoodsCode"));
			return ok("申请成功", "09");
		});
		api("ConfirmReceipt", q -> {
			Row o = one("orders", "OrderID", q.s("OrderID"), "CardID", q.s("CardID"), "OrderStatus", "05");
			if (o == null)
				return no("201", "该订单不能确认收货");
			o.set("OrderStatus", "08", "ReceiptDate", now());
			return ok("确认收货成功", "08");
		});
		api("CompleteOrder", q -> {
			Row o = one("orders", "OrderID", q.s("OrderID"), "OrderStatus", "08");
			if (o == null || !cus(o.g("CardID")).g("Mobile").equals(q.s("Mobile")))
				return no("201", "该订单不能完成");
			o.put("OrderStatus", "06");
			Row mem = one("members", "Mobile", q.s("Mobile"), "Checked", "1");
			if (mem != null)
				add("ledger", "CardID", mem.g("CardID"), "Mobile", q.s("Mobile"), "OrderID", o.g("OrderID"), "IncomeDate", now(),
						"IncomeMoney", m(o.d("ZFMoney") * s.config.d("ShareGoodsRate") / 100));
			return ok("订单已完成", "06");
		});
		api("GetCancelOrderReason", q -> ok(find("reasons", "Type", q.s("Type"))));
		api("ConfirmOrders", q -> {
			Row o = one("orders", "OrderID", q.s("OrderID"));
			if (o != null && o.g("OrderStatus").equals("01") && o.g("PaymentType").matches("[14]"))
				o.set("OrderStatus", "02", "PayDate", now(), "SSMoney", o.g("ZFMoney"));
			return o == null || o.g("PayDate").isEmpty() ? no("201", "订单未支付") : ok("支付成功", "succ");
		});
		api("UserRating", q -> {
			Row x = one("lines", "OrdersDetailsID", q.s("OrdersDetailsID"));
			Row o = x == null ? null : one("orders", "OrderID", x.g("OrderID"), "OrderStatus", "06");
			int lv = q.n("RatingLevel");
			if (o == null || lv < 1 || lv > 5 || one("comments", "OrdersDetailsID", x.g("OrdersDetailsID")) != null
					|| !q.s("CardID").isEmpty() && !q.s("CardID").equals(o.g("CardID")))
				return no("201", "该商品不能评价");
			add("comments", "OrdersDetailsID", x.g("OrdersDetailsID"), "OrderID", o.g("OrderID"), "ShopID", x.g("ShopID"),
					"GoodsID", x.g("GoodsID"), "CardID", o.g("CardID"), "RatingLevel", "" + lv,
					"RatingContent", q.s("RatingContent"), "RatingDate", now(), "Reply", "");
			return ok("评价成功", "");
		});
	}

	static long date(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
