/*
 * Stands in for the shop service's shop, category, goods, promotion and rating endpoints.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

class Shops extends Part {
	Shops(StubServer s) {
		super(s);
		api("GetNearestShop", q -> ok(nearest(q).stream().limit(1).map(x -> shopRow(x, q)).toList()));
		api("GetShopList", q -> ok(page(nearest(q), q).stream().map(x -> shopRow(x, q)).toList()));
		api("GetShopListByCondition", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Row x : nearest(q)) {
				boolean sells = false;
				for (Row st : find("stock", "ShopID", x.g("ShopID"))) {
					Row g = goods(st.g("GoodsID"));
					sells |= stockOf(st) > 0 && matches(g, q.s("Condition"), q.s("ByGoodsName"))
							&& g.g("GoodsTypeID").startsWith(q.s("PlatformTypeID"));
				}
				int d = dist(x, q), limit = q.n("Distance");
				String area = q.s("District");
				if (sells && (limit <= 0 || d <= limit) && (area.isEmpty() || area.equals(x.g("CountyID"))))
					l.add(shopRow(x, q));
			}
			return ok(page(l, q));
		});
		api("GetProductShopList", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Row x : nearest(q)) {
				Row st = stock(x.g("ShopID"), q.s("GoodsID"));
				int d = dist(x, q);
				if (st != null && stockOf(st) > 0 && !x.g("ShopID").equals(q.s("ShopID")))
					l.add(x.pick("ShopID", "ShopName").set("CustomerPrice", m(price(st)), "Distance", d < 0 ? "" : "" + d));
			}
			return ok(page(l, q));
		});
		api("GetShopInfoList", q -> q.s("ShopID").equals(s.config.g("HeadquartersID"))
				? ok(List.of(new Row().set("ShopID", q.s("ShopID"), "ShopName", s.config.g("HeadquartersName"))))
				: shopInfo(q.s("ShopID"), "ShopID", "ShopName", "Address", "Tel"));
		api("GetShopContact", q -> shopInfo(q.s("ShopID"), "ShopName", "Address", "Tel"));
		api("GetShopPaymentType", q -> shopInfo(q.s("ShopID"), "PaymentOnline", "CashOnDelivery", "SelfLiftOnline",
				"SelfLiftComeShop"));
		api("GetShopDispatchingType", q -> shopInfo(q.s("ShopID"), "MMDNormalDispatching", "MMDNormalDispatchingMoney",
				"MMDUrgentDispatching", "MMDUrgentDispatchingMoney", "ThirdPartyDispatching", "ThirdPartyDispatchingMoney", "SelfLift"));
		api("GetHomePageImg", q -> ok(t("banners").stream().map(b -> new Row().set("HomePageImg_URL", url(b.g("Img")),
				"Content_URL", url(b.g("Page")))).toList()));
		api("GetPromotionLogo", q -> {
			Row x = shop(q.s("ShopID"));
			return x == null ? no("201", "没有这个店铺") : ok(List.of(x.g("AdImg").split(",")).stream()
					.map(f -> new Row().set("Column1", url(f))).toList());
		});
		api("GetHomeProductByPlatformType", q -> {
			List<Row> l = featured(q.s("ShopID"));
			return ok(l.subList(0, l.size() / 2 * 2));
		});
		api("GetMainProductsN", q -> {
			List<Row> l = featured(q.s("ShopID"));
			return ok(l.subList(0, Math.min(l.size(), q.n("DisplayNum"))));
		});
		api("GetProductType", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Row ty : children(q.s("ParentTypeID"))) {
				boolean has = false;
				for (Row st : find("stock", "ShopID", q.s("ShopID")))
					has |= stockOf(st) > 0 && goods(st.g("GoodsID")).g("GoodsTypeID").startsWith(ty.g("TypeID"));
				if (has)
					l.add(ty.pick("TypeID", "TypeName", "TypeIDDescripe").set("GoodsTypeImg", url(ty.g("Img"))));
			}
			return ok(l);
		});
		api("GetPlatformProductType", q -> ok(children(q.s("PlatformParentTypeID")).stream()
				.map(ty -> new Row().set("PlatformTypeID", ty.g("TypeID"), "PlatformTypeName", ty.g("TypeName"))).toList()));
		api("GetPlatformProductTypeTree", q -> ok(tree("")));
		api("GetProductByConditionNPlatform", q -> {
			List<Row> l = new ArrayList<Row>();
			String ty = q.s("GoodsTypeID");
			for (Row st : t("stock")) {
				Row g = goods(st.g("GoodsID"));
				if ((q.s("ShopID").isEmpty() || q.s("ShopID").equals(st.g("ShopID"))) && g.g("GoodsState").equals("1")
						&& matches(g, q.s("GoodsName"), q.s("ByGoodsName"))
						&& g.g("GoodsTypeID").startsWith(ty)) // a category holds the goods of its sub-categories, parent or not
					l.add(goodsRow(st));
			}
			int by = q.n("OrderBy");
			if (by >= 1 && by <= 4)
				l.sort(Comparator.comparingDouble((Row r) -> by <= 2 ? price(stock(r.g("ShopID"), r.g("GoodsID")))
						: r.d("GoodRatingPercent")));
			if (by == 2 || by == 3)
				l = reversed(l);
			return ok(page(l, q));
		});
		api("GetProductDetail", q -> {
			Row st = stock(q.s("ShopID"), q.s("GoodsID"));
			return ok(st == null ? List.of() : List.of(goodsRow(st)));
		});
		api("GetMorePictures", q -> {
			Row g = goods(q.s("GoodsID"));
			return g == null ? no("201", "没有这个商品") : ok(List.of(g.g("Pics").split(",")).stream().map(this::url).toList());
		});
		api("GetProductProperties", q -> {
			List<Row> l = new ArrayList<Row>();
			Row g = goods(q.s("GoodsID"));
			for (String p : g == null || g.g("Props").isEmpty() ? new String[0] : g.g("Props").split(","))
				l.add(new Row().set("GoodsPropertyName", p.split(":")[0], "OptionValue", p.split(":")[1]));
			return ok(l);
		});
		api("GetSimilarProduct", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Row st : find("stock", "ShopID", q.s("ShopID")))
				if (stockOf(st) > 0)
					l.add(goodsRow(st));
			l.sort(Comparator.comparingDouble((Row r) -> Math.abs(r.d("CustomerPrice") - q.d("CustomerPrice"))));
			return ok(l.subList(0, Math.min(l.size(), q.n("Pagesize"))));
		});
		api("GetAllPromotionsByProduction", q -> {
			List<Row> l = promos(q.s("ShopID"), q.s("GoodsID"));
			return ok(l.isEmpty() ? null : l);
		});
		api("GetProductsInfo", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Req r : q.list(null)) {
				Row st = stock(r.s("ShopID"), r.s("GoodsID"));
				l.add(st != null ? goodsRow(st) : new Row().set("GoodsID", r.s("GoodsID"), "ShopID", r.s("ShopID"),
						"StockAmount", "0.00", "GoodsState", "0", "StandardPrice", "0.00", "CustomerPrice", "0.00"));
			}
			return ok(l);
		});
		api("GetRatingList", q -> {
			List<Row> l = new ArrayList<Row>();
			int c = q.n("Condition");
			for (Row x : reversed(find("comments", "ShopID", q.s("ShopID"), "GoodsID", q.s("GoodsID")))) {
				double lv = x.d("RatingLevel");
				if (c == 0 || c == 1 && lv >= 4 || c == 2 && lv == 3 || c == 3 && lv <= 2)
					l.add(x.pick("CardID", "RatingLevel", "RatingContent", "RatingDate", "Reply"));
			}
			return ok(page(l, q));
		});
		api("GetProductRatingNum", q -> {
			int[] r = ratings(q.s("ShopID"), q.s("GoodsID"));
			return ok(List.of(new Row().set("GoodRatingNum", "" + r[0], "NormalRatingNum", "" + r[1], "BadRatingNum", "" + r[2])));
		});
	}

	/** The shops, nearest first (in seed order when the position is unknown). */
	List<Row> nearest(Req q) {
		List<Row> l = new ArrayList<Row>(t("shops"));
		l.sort(Comparator.comparingInt((Row x) -> dist(x, q)));
		return l;
	}

	Row shopRow(Row x, Req q) {
		int d = dist(x, q);
		return x.pick("ShopID", "ShopName", "Address", "Tel", "ModelCode", "ShopLatitude", "ShopLongitude")
				.set("LogoUrl", url(x.g("Logo")), "Distance", d < 0 ? "" : d < 1000 ? d + "米"
						: String.format(Locale.ROOT, "%.1f公里", d / 1000.0));
	}

	Object[] shopInfo(String id, String... keys) {
		Row x = shop(id);
		return x == null ? no("201", "没有这个店铺") : ok(List.of(x.pick(keys)));
	}

	static boolean matches(Row g, String text, String byName) {
		return text.isEmpty() || (byName.equals("0") ? g.g("GoodsCodeID").equals(text) : g.g("GoodsName").contains(text));
	}

	/** A shop's goods shown on the home page, in stock, by category. */
	List<Row> featured(String shopId) {
		List<Row> l = new ArrayList<Row>();
		for (Row st : find("stock", "ShopID", shopId, "GoodsDisplay", "1"))
			if (stockOf(st) > 0)
				l.add(goodsRow(st));
		l.sort(Comparator.comparing((Row r) -> r.g("GoodsTypeID")));
		return l;
	}

	/** The categories right under a parent; ids are hierarchical codes ("08" > "0803" > "080301"). */
	List<Row> children(String parent) {
		return t("types").stream().filter(x -> x.g("TypeID").length() == parent.length() + 2
				&& x.g("TypeID").startsWith(parent)).toList();
	}

	List<Row> tree(String parent) {
		return children(parent).stream().map(x -> new Row().set("id", x.g("TypeID"), "text", x.g("TypeName"),
				"children", tree(x.g("TypeID")))).toList();
	}
}
