/*
 * Shared code of the shop service stand-in's endpoint groups: the reply envelope, paging, table
 * access, and the goods, price and distance rules that several groups use.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

abstract class Part {
	final StubServer s;

	Part(StubServer s) {
		this.s = s;
	}

	void api(String name, StubServer.Api a) {
		s.apis.put(name, a);
	}

	static Object[] ok(Object result) {
		return ok("成功", result);
	}

	static Object[] ok(String msg, Object result) {
		return new Object[] { "200", msg, result };
	}

	static Object[] no(String code, String msg) {
		return new Object[] { code, msg, "" };
	}

	List<Row> t(String table) {
		return s.db.computeIfAbsent(table, k -> new ArrayList<Row>());
	}

	List<Row> find(String table, String... kv) {
		return s.find(table, kv);
	}

	Row one(String table, String... kv) {
		return s.one(table, kv);
	}

	Row add(String table, Object... kv) {
		Row r = new Row().set(kv);
		t(table).add(r);
		return r;
	}

	String id(String prefix) {
		return prefix + (++s.seq);
	}

	/** One page of a list, by Pageindex (from 1) and Pagesize in either spelling; all when no size. */
	static <T> List<T> page(List<T> l, Req q) {
		int size = Math.max(q.n("Pagesize"), q.n("PageSize"));
		int from = (Math.max(1, Math.max(q.n("Pageindex"), q.n("PageIndex"))) - 1) * size;
		return size <= 0 ? l : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		java.util.Collections.reverse(r);
		return r;
	}

	static String m(double v) {
		return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
	}

	/** Wall-clock time; System.currentTimeMillis would give Robolectric's clock in tests. */
	static long ms() {
		return new Date().getTime();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}

	String url(String file) {
		return file.isEmpty() ? "" : s.baseUrl() + "/files/" + file;
	}

	Row cus(String cardId) {
		return cardId.isEmpty() ? null : one("customers", "CardID", cardId);
	}

	Row shop(String id) {
		return one("shops", "ShopID", id);
	}

	Row goods(String id) {
		return one("goods", "GoodsID", id);
	}

	Row stock(String shopId, String goodsId) {
		return one("stock", "ShopID", shopId, "GoodsID", goodsId);
	}

	/** Stock that can be sold: none while the goods is off sale. */
	double stockOf(Row st) {
		return goods(st.g("GoodsID")).g("GoodsState").equals("1") ? st.d("StockAmount") : 0;
	}

	/** The promotions of a goods in a shop that run today. */
	List<Row> promos(String shopId, String goodsId) {
		List<Row> r = new ArrayList<Row>();
		for (Row p : find("promotions", "ShopID", shopId, "GoodsID", goodsId))
			if (p.g("SpStartDate").compareTo(today()) <= 0 && p.g("SpEndDate").compareTo(today()) >= 0)
				r.add(p);
		return r;
	}

	/** The unit price charged: list price times the first promotion's discount, else the shop's price. */
	double price(Row st) {
		List<Row> p = promos(st.g("ShopID"), st.g("GoodsID"));
		double v = p.isEmpty() ? st.d("CustomerPrice") : goods(st.g("GoodsID")).d("StandardPrice") * p.get(0).d("Discount");
		return Math.round(v * 100) / 100.0;
	}

	/** Ratings of a goods in a shop: {good (4-5), normal (3), bad (1-2)}. */
	int[] ratings(String shopId, String goodsId) {
		int[] n = new int[3];
		for (Row c : find("comments", "ShopID", shopId, "GoodsID", goodsId))
			n[c.d("RatingLevel") >= 4 ? 0 : c.d("RatingLevel") == 3 ? 1 : 2]++;
		return n;
	}

	/** A goods as it is sold in one shop, with all the fields the goods lists and pages read. */
	Row goodsRow(Row st) {
		Row g = goods(st.g("GoodsID"));
		int[] r = ratings(st.g("ShopID"), st.g("GoodsID"));
		int all = r[0] + r[1] + r[2];
		return g.pick("GoodsID", "GoodsName", "GoodsCodeID", "GoodsTypeID", "GoodsState", "StandardPrice", "OnlineGoodsDescripe")
				.set("ShopID", st.g("ShopID"), "ShopName", shop(st.g("ShopID")).g("ShopName"),
						"GoodsSmallPhotoUrl", url(g.g("Img")), "GoodsBigPhotoUrl", url(g.g("Img")),
						"CustomerPrice", st.g("CustomerPrice"), "MobilePrice", st.g("CustomerPrice"),
						"StockAmount", m(stockOf(st)), "GoodsDisplay", st.g("GoodsDisplay"),
						"IsPromotionGoods", promos(st.g("ShopID"), st.g("GoodsID")).isEmpty() ? "0" : "1",
						"RatingNum", "" + all, "GoodRatingPercent", "" + (all == 0 ? 0 : r[0] * 100 / all));
	}

	/** Metres from the request's UserLatitude/UserLongitude to a shop, or -1 when the position is unknown. */
	static int dist(Row shop, Req q) {
		double la = q.d("UserLatitude"), lo = q.d("UserLongitude");
		if (Math.abs(la) > 90 || Math.abs(lo) > 180 || Math.abs(la) < 0.001 || Math.abs(lo) < 0.001)
			return -1;
		double p1 = Math.toRadians(la), p2 = Math.toRadians(shop.d("ShopLatitude"));
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2)
				* Math.pow(Math.sin(Math.toRadians(shop.d("ShopLongitude") - lo) / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
