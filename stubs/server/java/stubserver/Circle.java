/*
 * Stands in for the shop service's share circle endpoints: a chief's circle (group), its members
 * and their verification by SMS code, goods shared to members, the chief's income from members'
 * completed orders (ledger), withdrawals (transfers) and the goods shared through the share sheet
 * (goodsShares), which the daily share limit counts.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

class Circle extends Part {
	Circle(StubServer s) {
		super(s);
		api("GetIncomeStepStatusList", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null)
				return no("201", "请先登录");
			List<Row> mem = find("members", "CardID", c.g("CardID"));
			List<Row> checked = find("members", "CardID", c.g("CardID"), "Checked", "1");
			boolean orders = false;
			for (Row x : checked)
				orders |= !done(x.g("Mobile")).isEmpty();
			return ok(List.of(new Row().set("ZFBStatus", flag(!c.g("CustomerZFB").isEmpty()),
					"IdentifyCodeMemStatus", flag(one("customers", "Referrer", c.g("CardID")) != null),
					"ChiefStatus", flag(group(c.g("CardID")) != null), "AddMemStatus", flag(!mem.isEmpty()),
					"ValidateMemStatus", flag(!checked.isEmpty()), "MemOrderStatus", flag(orders))));
		});
		api("AddCusSharedGroup", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null || c.g("CustomerZFB").isEmpty())
				return no("201", "请先绑定支付宝");
			return group(c.g("CardID")) != null ? no("203", "您已经建立了分享圈") : create(c);
		});
		api("InsertCusSharedGroup", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null || q.s("AlipayAccount").isEmpty())
				return no("201", "请填写支付宝账号");
			c.put("CustomerZFB", q.s("AlipayAccount"));
			return group(c.g("CardID")) != null ? no("203", "您已经建立了分享圈") : create(c);
		});
		api("GetMemberListOrStepList", q -> {
			if (group(q.s("CardID")) != null)
				return new Object[] { "201", "成员列表", page(find("members", "CardID", q.s("CardID"), "Checked", q.s("Checked")), q)
						.stream().map(this::member).toList() };
			List<Row> steps = new ArrayList<Row>();
			for (Row x : t("steps"))
				steps.add(x.pick("ParentStepID", "StepParentContent", "StepContent"));
			if (!steps.isEmpty())
				steps.get(0).put("CustomerZFB", cus(q.s("CardID")) == null ? "" : cus(q.s("CardID")).g("CustomerZFB"));
			return ok("建立分享圈的步骤", steps);
		});
		api("AddSharedGroupMember", q -> {
			List<Row> rejected = new ArrayList<Row>();
			List<Req> l = q.list(null);
			Row g = l.isEmpty() ? null : group(l.get(0).s("CardID"));
			if (g == null)
				return no("201", "请先建立分享圈");
			for (Req r : l) {
				String m = r.s("Mobile"), why = !m.matches("1\\d{10}") ? "手机号码格式不正确"
						: m.equals(cus(g.g("CardID")).g("Mobile")) ? "不能添加自己"
						: one("members", "CardID", g.g("CardID"), "Mobile", m) != null ? "该成员已在分享圈中"
						: one("members", "Mobile", m, "Checked", "1") != null ? "该号码已被其他分享圈验证" : null;
				if (why != null)
					rejected.add(new Row().set("mobile", m, "because", why));
				else
					add("members", "MemberID", id("M"), "SharedGroupID", g.g("SharedGroupID"), "CardID", g.g("CardID"),
							"MemberName", r.s("MemberName"), "Mobile", m, "Checked", "0", "Code", "", "AddDate", now());
			}
			return rejected.isEmpty() ? ok("添加成功", "") : new Object[] { "203", "部分成员添加失败", rejected };
		});
		api("UpdateGroupMemberInfo", q -> {
			Row x = one("members", "CardID", q.s("CardID"), "Mobile", q.s("Mobile"));
			if (x == null)
				return no("201", "没有这个成员");
			x.put("MemberName", q.s("MemberName"));
			return ok("修改成功", "");
		});
		api("DeleteMember", q -> {
			List<String> ids = List.of(q.s("MemberIDList").split("/"));
			return t("members").removeIf(x -> x.g("CardID").equals(q.s("CardID")) && ids.contains(x.g("MemberID")))
					? ok("删除成功", "") : no("201", "没有要删除的成员");
		});
		api("GetMemberList", q -> {
			String type = q.s("Type");
			List<Row> l = type.equals("3") ? find("members", "CardID", q.s("CardID"))
					: find("members", "CardID", q.s("CardID"), "Checked", type.equals("1") ? "0" : "1");
			return ok(page(l, q).stream().map(x -> x.pick("MemberID", "MemberName", "Mobile")).toList());
		});
		api("GetDealCusInfo", q -> {
			List<Row> l = new ArrayList<Row>();
			for (Row x : find("members", "CardID", q.s("CardID"), "Checked", "1"))
				if (done(x.g("Mobile")).isEmpty() == q.s("type").equals("1"))
					l.add(member(x));
			return ok(page(l, q));
		});
		api("GetMsgCheckCus", q -> {
			Row x = one("members", "CardID", q.s("CardID"), "Mobile", q.s("MemberMobile"), "Checked", "0");
			if (one("members", "Mobile", q.s("MemberMobile"), "Checked", "1") != null)
				return no("202", "该号码已被其他分享圈验证");
			if (x == null)
				return no("201", "没有待验证的成员");
			x.put("Code", String.format("%06d", s.random.nextInt(1000000)));
			System.out.println("SMS " + q.s("MemberMobile") + ": " + x.g("Code"));
			return ok("发送成功", "");
		});
		api("ValidateMember", q -> {
			Row x = one("members", "CardID", q.s("CardID"), "Mobile", q.s("MemberMobile"), "Checked", "0");
			if (x == null || x.g("Code").isEmpty() || !x.g("Code").equals(q.s("CheckCode")))
				return no("201", "验证码错误");
			x.set("Checked", "1", "CheckDate", now());
			return ok("验证通过", "");
		});
		api("GetSharedGroupID", q -> ok(find("members", "Mobile", q.s("Mobile"), "Checked", "1").stream()
				.map(x -> x.pick("CardID", "SharedGroupID")).toList()));
		api("ExitSharedGroup", q -> t("members").remove(one("members", "Mobile", q.s("Mobile"), "CardID", q.s("CardID")))
				? ok("退出成功", "") : no("201", "您不是该分享圈的成员"));
		api("GetSharedGroup", q -> {
			Row g = group(q.s("CardID"));
			return g == null ? no("201", "您还没有建立分享圈") : ok(List.of(g));
		});
		api("ProductionShare", q -> {
			Req goods = q.obj("sharedGoodsParams");
			Row g = group(goods.s("CardID"));
			List<Req> to = q.list("sharedDetailParams");
			if (g == null || to.isEmpty() || stock(goods.s("ShopID"), goods.s("GoodsID")) == null)
				return no("201", "分享失败");
			for (Req r : to)
				if (one("members", "CardID", g.g("CardID"), "Mobile", r.s("SharedToID"), "Checked", "1") == null)
					return no("201", r.s("SharedToID") + "不是已验证的成员");
			String batch = id("B");
			for (Req r : to)
				add("shares", "SharedInfoID", id("S"), "Batch", batch, "SharedGroupID", g.g("SharedGroupID"),
						"SharedSourceID", g.g("CardID"), "SharedToID", r.s("SharedToID"), "ShopID", goods.s("ShopID"),
						"GoodsID", goods.s("GoodsID"), "SharedDate", now(), "IsReaded", "0");
			return ok("分享成功", "");
		});
		api("GetSharedInfo", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null)
				return no("201", "请先登录");
			List<Row> l = new ArrayList<Row>();
			Map<String, List<Row>> days = new LinkedHashMap<String, List<Row>>();
			boolean toMe = q.s("type").equals("1");
			for (Row x : reversed(toMe ? find("shares", "SharedToID", c.g("Mobile")) : find("shares", "SharedSourceID", c.g("CardID"))))
				if (toMe || l.stream().noneMatch(y -> y.g("Batch").equals(x.g("Batch"))))
					l.add(x);
			for (Row x : page(l, q)) {
				Row st = stock(x.g("ShopID"), x.g("GoodsID"));
				days.computeIfAbsent(x.g("SharedDate").substring(0, 10), k -> new ArrayList<Row>()).add(x
						.pick("SharedInfoID", "ShopID", "GoodsID", "IsReaded", "SharedSourceID")
						.set("ShopName", shop(x.g("ShopID")).g("ShopName"), "GoodsName", goods(x.g("GoodsID")).g("GoodsName"),
								"GoodsSmallPhotoUrl", "files/" + goods(x.g("GoodsID")).g("Img"), "MobilePrice", st.g("CustomerPrice"),
								"ShareCount", "" + find("shares", "Batch", x.g("Batch")).size()));
			}
			return ok(days);
		});
		api("UpdateReadStatus", q -> {
			Row x = one("shares", "SharedInfoID", q.s("SharedInfoID"));
			if (x == null)
				return no("201", "没有这条分享");
			x.put("IsReaded", "1");
			return ok("已读", "");
		});
		api("GetGoodsParams", q -> ok(List.of(s.config.pick("ShareGoodsCount", "ShareGoodsRate"))));
		api("InsertCusShareGoods", q -> {
			add("goodsShares", "CardID", q.s("CardID"), "ShopID", q.s("ShopID"), "GoodsID", q.s("GoodsID"), "ShareDate", now());
			return ok("分享成功", "");
		});
		api("GetCustomerShareCount", q -> ok(List.of(new Row().set("ShareGoodsCount", "" + find("goodsShares", "CardID",
				q.s("CardID")).stream().filter(x -> x.g("ShareDate").startsWith(today())).count()))));
		api("GetCusRewardInfo", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null)
				return no("201", "请先登录");
			double team = 0, left = left(c.g("CardID")), taken = 0;
			for (Row x : find("members", "CardID", c.g("CardID"), "Checked", "1"))
				team += sum(done(x.g("Mobile")), "ZFMoney");
			for (Row x : find("transfers", "CardID", c.g("CardID"), "TransferStatus", "1"))
				taken += x.d("ActualTransferMoney");
			return ok(List.of(new Row().set("UnCheckedCount", "" + find("members", "CardID", c.g("CardID"), "Checked", "0").size(),
					"TeamSumOrderMoney", m(team), "TakingMoney", m(left), "TakenMoney", m(taken), "LeftMoney", m(left),
					"MinTransferAccounts", s.config.g("MinTransferAccounts"))));
		});
		api("InsertTransferMoney", q -> {
			Row c = cus(q.s("CardID"));
			double a = q.d("ApplyTransferMoney");
			if (c == null || c.g("CustomerZFB").isEmpty() || a < s.config.d("MinTransferAccounts") || a > left(c.g("CardID")))
				return no("201", "提现金额不正确");
			add("transfers", "ID", id("T"), "CardID", c.g("CardID"), "ApplyTransferMoney", m(a), "ApplyTransferDate", now(),
					"TransferStatus", "0", "ActualTransferMoney", "0.00", "ActualTransferDate", "");
			return ok("申请成功", List.of(new Row().set("LeftMoney", m(left(c.g("CardID"))))));
		});
		api("GetCusTransferInfo", q -> ok(page(reversed(find("transfers", "CardID", q.s("CardID"))), q)));
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static double sum(List<Row> l, String k) {
		double v = 0;
		for (Row x : l)
			v += x.d(k);
		return v;
	}

	Row group(String card) {
		return one("groups", "CardID", card);
	}

	Object[] create(Row c) {
		add("groups", "SharedGroupID", id("G"), "CardID", c.g("CardID"), "CreateDate", now());
		return ok("分享圈建立成功", "");
	}

	/** The completed orders of the customer with this mobile. */
	List<Row> done(String mobile) {
		Row c = one("customers", "Mobile", mobile);
		return c == null ? List.of() : find("orders", "CardID", c.g("CardID"), "OrderStatus", "06");
	}

	Row member(Row x) {
		List<Row> o = done(x.g("Mobile"));
		return x.pick("MemberID", "MemberName", "Mobile").set("OrderNumber", "" + o.size(), "OrderTotalMoney", m(sum(o, "ZFMoney")),
				"IncomeTotalMoney", m(sum(find("ledger", "CardID", x.g("CardID"), "Mobile", x.g("Mobile")), "IncomeMoney")));
	}

	/** A chief's income not yet applied for. */
	double left(String card) {
		return sum(find("ledger", "CardID", card), "IncomeMoney") - sum(find("transfers", "CardID", card), "ApplyTransferMoney");
	}
}
