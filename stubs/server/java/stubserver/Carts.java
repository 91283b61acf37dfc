/*
 * Stands in for the shop service's cart, checkout price and receiving address endpoints.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

class Carts extends Part {
	static final String[] ADDRESS = { "ReceivingName", "ReceivingTel", "ProvinceID", "CityID", "CountyID", "Road",
			"ReceivingAddress", "PostalCode", "IsDefault" };

	Carts(StubServer s) {
		super(s);
		api("InsertCusCart", q -> {
			boolean fresh = true;
			for (Req r : q.list(null)) {
				Row st = stock(r.s("ShopID"), r.s("GoodsID"));
				int n = Math.max(1, r.n("BuyAmount"));
				if (cus(r.s("CardID")) == null || st == null || stockOf(st) < n)
					return no("202", "库存不足");
				if (one("carts", key(r)) != null)
					fresh = false;
				else
					add("carts", "ID", id("C"), "CardID", r.s("CardID"), "ShopID", r.s("ShopID"), "GoodsID", r.s("GoodsID"),
							"BuyAmount", "" + n, "AddCartDate", now());
			}
			return fresh ? ok("添加成功", "") : no("201", "该商品已添加购物车");
		});
		api("UpdateCusCart", q -> {
			for (Req r : q.list(null)) {
				Row c = one("carts", key(r)), st = stock(r.s("ShopID"), r.s("GoodsID"));
				if (c == null || st == null || r.n("BuyAmount") < 1 || r.n("BuyAmount") > stockOf(st))
					return no("201", "修改失败，可能超出库存量！");
				c.put("BuyAmount", "" + r.n("BuyAmount"));
			}
			return ok("修改成功", "");
		});
		api("DeleteCusCart", q -> {
			for (Req r : q.list(null))
				t("carts").remove(one("carts", key(r)));
			return ok("删除成功", "");
		});
		api("QueryCusCart", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Row c : find("carts", "CardID", q.s("CardID")))
				l.add(cart(stock(c.g("ShopID"), c.g("GoodsID")), c.n("BuyAmount"), c));
			return cus(q.s("CardID")) == null ? no("201", "请先登录") : ok(l);
		});
		api("GetCarProductDetailListPromotion", q -> {
			List<Row> l = new ArrayList<Row>();
			for (String id : q.s("GoodsID").replace("'", "").split(",")) {
				Row st = stock(q.s("ShopID"), id.trim());
				Row c = one("carts", "CardID", q.s("CardID"), "ShopID", q.s("ShopID"), "GoodsID", id.trim());
				if (st != null)
					l.add(cart(st, c == null ? 1 : c.n("BuyAmount"), c));
			}
			return ok(l);
		});
		api("GetGoodsInfoPromotion", q -> {
			Row st = stock(q.s("ShopID"), q.s("GoodsID").replace("'", ""));
			return st == null ? no("201", "没有这个商品")
					: ok(List.of(cart(st, Math.max(1, q.n("BuyAmount")), null).set("CardID", q.s("CardID"))));
		});
		api("GetPromotionGoodsInfo", q -> {
			List<Row> l = new ArrayList<Row>();
			double pay = 0, sum = 0;
			for (Req shop : q.list(null)) {
				double p = 0, su = 0;
				for (Req x : shop.list("lstGoodsDetails")) {
					Row st = stock(shop.s("ShopID"), x.s("GoodsID"));
					if (st == null)
						return no("202", "商品不存在");
					p += price(st) * x.n("Count");
					su += goods(x.s("GoodsID")).d("StandardPrice") * x.n("Count");
				}
				l.add(new Row().set("ShopID", shop.s("ShopID"), "PromotionPrice", m(p), "SumPrice", m(su)));
				pay += p;
				sum += su;
			}
			l.add(new Row().set("ShopID", "", "PromotionPrice", m(pay), "SumPrice", m(sum)));
			return ok(l);
		});
		api("GetReceivingInfo", q -> {
			List<Row> l = find("addresses", "CardID", q.s("CardID"));
			Row d = one("addresses", "CardID", q.s("CardID"), "IsDefault", "1");
			return ok(l.isEmpty() ? List.of() : List.of(address(d != null ? d : l.get(l.size() - 1))));
		});
		api("GetCusReceivingInfoList", q -> ok(page(find("addresses", "CardID", q.s("CardID")), q).stream()
				.map(this::address).toList()));
		api("InsertCusReceivingInfo", q -> cus(q.s("CardID")) == null ? no("201", "请先登录") : save(null, q));
		api("UpdateCusReceivingInfo", q -> {
			Row a = one("addresses", "ID", q.s("ID"), "CardID", q.s("CardID"));
			return a == null ? no("201", "没有这个地址") : save(a, q);
		});
		api("DeleteCusReceivingInfo", q -> t("addresses").remove(one("addresses", "ID", q.s("ID")))
				? ok("删除成功", "") : no("201", "没有这个地址"));
	}

	static String[] key(Req r) {
		return new String[] { "CardID", r.s("CardID"), "ShopID", r.s("ShopID"), "GoodsID", r.s("GoodsID") };
	}

	/** A cart line in the form of the app's CusCart bean; lstPromotionDetails only while a promotion runs. */
	Row cart(Row st, int n, Row c) {
		List<Row> p = promos(st.g("ShopID"), st.g("GoodsID"));
		Row r = goodsRow(st).set("HeadquartersID", s.config.g("HeadquartersID"), "BuyAmount", "" + n);
		if (c != null)
			r.set("ID", c.g("ID"), "CardID", c.g("CardID"), "AddCartDate", c.g("AddCartDate"));
		if (!p.isEmpty())
			r.put("lstPromotionDetails", p);
		return r;
	}

	Object[] save(Row a, Req q) {
		if (q.s("ReceivingName").isEmpty() || q.s("ReceivingTel").isEmpty() || q.s("ReceivingAddress").isEmpty())
			return no("201", "请填写完整的收货信息");
		if (a == null)
			a = add("addresses", "ID", id("A"), "CardID", q.s("CardID"), "CreateDate", now());
		if (q.s("IsDefault").equals("1"))
			for (Row x : find("addresses", "CardID", a.g("CardID")))
				x.put("IsDefault", "0");
		for (String k : ADDRESS)
			a.put(k, q.s(k));
		return ok("保存成功", "");
	}

	/** An address with its region text (Address) and street (DetailAddress); ReceivingAddress holds both. */
	Row address(Row a) {
		String full = a.g("ReceivingAddress"), road = full.endsWith(a.g("Road")) ? a.g("Road") : "";
		return a.pick(ADDRESS).set("ID", a.g("ID"), "Address", full.substring(0, full.length() - road.length()),
				"DetailAddress", road);
	}
}
