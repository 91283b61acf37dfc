/*
 * Stands in for the shop service's account endpoints (login, registration, passwords, mobile,
 * Alipay account, SMS codes), daily sign-in and prize draws, version, copyright and feedback.
 */
package stubserver;

import java.util.List;

import stubserver.StubServer.Row;

class Accounts extends Part {
	Accounts(StubServer s) {
		super(s);
		api("UserLogin", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null || !c.g("CustomerPwd").equalsIgnoreCase(q.s("CustomerPwd")))
				return no("201", "用户名或密码错误");
			return ok("登录成功", List.of(c.pick("CustomerZFB", "CardID", "Mobile", "CustomerName", "IdentifyCode")
					.set("IsChief", one("groups", "CardID", c.g("CardID")) == null ? "0" : "1")));
		});
		api("GetMsgCode", q -> {
			String m = q.s("Mobile"), type = q.s("Type");
			Row owner = one("customers", "Mobile", m);
			if (!m.matches("1\\d{10}"))
				return no("201", "手机号码格式不正确");
			if (type.equals("0") && cus(q.s("CardID")) != null)
				return no("201", "该用户名已被注册");
			if (type.equals("1") ? owner == null : owner != null)
				return no("201", type.equals("1") ? "该手机号未注册" : "该手机号已被注册");
			String code = String.format("%06d", s.random.nextInt(1000000));
			add("codes", "Mobile", m, "Type", type, "Code", code, "Time", "" + ms());
			System.out.println("SMS " + m + ": " + code);
			return ok(code, "");
		});
		api("SynRegisterCustomer", q -> {
			String id = q.s("CardID"), m = q.s("Mobile"), ref = q.s("IdentifyCode");
			Row referrer = one("customers", "IdentifyCode", ref);
			if (id.isEmpty() || q.s("CustomerPwd").isEmpty())
				return no("201", "用户名和密码不能为空");
			if (cus(id) != null || one("customers", "Mobile", m) != null)
				return no("201", "该用户名或手机号已被注册");
			if (!issued(m, "0", null))
				return no("201", "请先获取验证码");
			if (!ref.isEmpty() && referrer == null)
				return no("201", "推荐码不存在");
			add("customers", "CardID", id, "Mobile", m, "CustomerPwd", q.s("CustomerPwd").toLowerCase(), "CustomerName", "",
					"CustomerZFB", "", "IdentifyCode", "" + (800001 + t("customers").size()),
					"Referrer", ref.isEmpty() ? "" : referrer.g("CardID"), "Coins", "0", "CreateDate", now());
			return ok("注册成功", "");
		});
		api("UpdateCustomerPwd", q -> {
			Row c = one("customers", "Mobile", q.s("Mobile"));
			if (c == null || !issued(q.s("Mobile"), "1", null) || q.s("CustomerPwd").isEmpty())
				return no("201", "请先获取验证码");
			c.put("CustomerPwd", q.s("CustomerPwd").toLowerCase());
			return ok("修改成功", "");
		});
		api("SynUpdateCustomerPwd", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null || !c.g("CustomerPwd").equalsIgnoreCase(q.s("CustomerPwd")))
				return no("201", "原密码错误");
			c.put("CustomerPwd", q.s("NewCustomerPwd").toLowerCase());
			return ok("修改成功", "");
		});
		api("SysUpdateCustomerMobile", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null || one("customers", "Mobile", q.s("Mobile")) != null)
				return no("201", "该手机号已被注册");
			if (!issued(q.s("Mobile"), "2", q.s("CheckCode")))
				return no("201", "验证码错误");
			c.put("Mobile", q.s("Mobile"));
			return ok("修改成功", "");
		});
		api("GetCusZFB", q -> {
			Row c = cus(q.s("CardID"));
			return c == null ? no("201", "用户不存在") : ok(List.of(c.pick("CustomerName", "CustomerZFB")));
		});
		api("SysUpdateAndAddZFB", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null || q.s("CustomerZFB").isEmpty())
				return no("201", "请填写支付宝账号");
			c.set("CustomerZFB", q.s("CustomerZFB"), "CustomerName", q.s("CustomerName"));
			return ok("保存成功", "");
		});
		api("InsertCusFeedback", q -> {
			if (q.s("FeedbackContent").isEmpty())
				return no("201", "请填写反馈内容");
			add("feedback", "CardID", q.s("CardID"), "FeedbackContent", q.s("FeedbackContent"),
					"ContactInfo", q.s("ContactInfo"), "FeedbackDate", now());
			return ok("提交成功", "");
		});
		api("GetAutoUpdateVersion", q -> ok(s.config.pick("versioncode", "forceUpdate")
				.set("downloadurl", url(s.config.g("apk")))));
		api("GetCopyDeclare", q -> ok(List.of(s.config.pick("Content", "URL").set("CodeURL", url(s.config.g("CodeURL"))))));
		api("GetCurrentCusSignInfo", q -> {
			Row c = cus(q.s("CardID"));
			return c == null ? no("201", "用户不存在") : ok(List.of(new Row().set("MaiMaiBiValue", c.g("Coins"),
					"isSigned", one("signs", "CardID", c.g("CardID"), "Date", q.s("signedTime")) == null ? "0" : "1")));
		});
		api("SaveSignRecords", q -> {
			Row c = cus(q.s("CardID"));
			if (c == null || one("signs", "CardID", c.g("CardID"), "Date", today()) != null)
				return no("201", "今天已经签到过了");
			String points = s.config.g("SignPoints");
			add("signs", "CardID", c.g("CardID"), "Date", today(), "ShopID", q.s("ShopID"), "Points", points);
			c.put("Coins", "" + (c.n("Coins") + Integer.parseInt(points)));
			return ok("签到成功", points);
		});
		api("ToProze", q -> {
			Row c = cus(q.s("CardID"));
			int cost = s.config.n("DrawCost"), w = 0;
			if (c == null || c.n("Coins") < cost)
				return no("201", "麦麦币不足");
			for (Row p : t("prizes"))
				w += p.n("Weight");
			w = s.random.nextInt(w);
			Row prize = null;
			for (Row p : t("prizes"))
				if (prize == null && (w -= p.n("Weight")) < 0)
					prize = p;
			c.put("Coins", "" + (c.n("Coins") - cost));
			add("prizeRecords", "CardID", c.g("CardID"), "PrizeName", prize.g("PrizeName"), "RecordDate", now());
			return ok(List.of(new Row().set("prizeName", prize.g("PrizeName"), "cusBusinessCoin", c.g("Coins"))));
		});
		api("GetProzeRecordList", q -> ok(page(reversed(find("prizeRecords", "CardID", q.s("CardID"))), q)));
	}

	/** Whether a code of this type was sent to the mobile in the last 10 minutes (this code, when one is given). */
	boolean issued(String mobile, String type, String code) {
		for (Row c : find("codes", "Mobile", mobile, "Type", type))
			if ((code == null || c.g("Code").equals(code)) && ms() - c.d("Time") < 600000)
				return true;
		return false;
	}
}
