/*
 * Exercises the income hub and the share-circle screens against the stub server inherited from
 * AppHost, whose tables add, chief, member, chiefWithOrders and share fill directly. Tests open
 * screens with start or hub and act through tap, item, type and withdraw, each of which pumps the
 * main looper. They then wait on the UI or check server rows. A nested ContentProvider stands in
 * for the device's contacts and reads the static contact number set just before it is registered.
 * The paging tests use settle, scrollToEnd and the server's lock to order worker replies against
 * list scrolls and tab switches.
 */
package com.platform.maimaidian.income;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer.Row;
import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.*;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.FlakeView;

/** The income hub and the share circle: team, members, verification, rewards, withdrawals, shared goods. */
public class ShareCircleTest extends AppHost {

	/**
	 * Registers media info for the raw shake resource, so the app can play it under
	 * ShadowMediaPlayer, which refuses a data source that has no info registered.
	 */
	@Before
	public void device() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName()
				+ "/" + R.raw.shake)), new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void hubShowsTheRewardPopupUntilTheBoxIsUnticked() {
		logInNewAccount();
		// pageIndex 4 opens the page whose grid item 1 leads to the income hub.
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
		item(main, R.id.usergridview, 1);
		MyIncomeActivity hub = follow(main, MyIncomeActivity.class);
		waitUntil("the reward popup", () -> popup() != null && popup().isShowing());
		PopupWindow pop = popup();
		// The popup's container holds a FlakeView as its first child.
		assertTrue(((ViewGroup) pop.getContentView().findViewById(R.id.container)).getChildAt(0) instanceof FlakeView);
		pop.getContentView().findViewById(R.id.btn_ikow).performClick();
		assertFalse(pop.isShowing());
		// Unticks the box that keeps the popup coming.
		tap(hub, R.id.showdow);
		start(MyIncomeActivity.class);
		idle(2);
		// After the hub is opened again and two seconds pass, the latest popup is still the
		// dismissed one, so no new popup was made.
		assertSame(pop, popup());
	}

	@Test
	public void hubGatesItsItemsOnTheLoginAndTheCircle() {
		// Not logged in, item 1 goes to the login.
		MyIncomeActivity hub = start(MyIncomeActivity.class);
		item(hub, R.id.usergridview, 1);
		assertStarted(hub, Login.class);
		logInNewAccount();
		hub = start(MyIncomeActivity.class);
		// Items 1 to 3 refuse an account with no circle and start nothing.
		for (int i = 1; i <= 3; i++) {
			item(hub, R.id.usergridview, i);
			assertEquals("您尚未创建分享圈", toast());
			assertNull(shadowOf(hub).getNextStartedActivity());
		}
		// Item 4 goes to the Alipay binding screen even without a circle.
		item(hub, R.id.usergridview, 4);
		assertStarted(hub, MyApliy.class);
		// Once the account is marked a chief, item 3 opens its screen.
		MySettings.is_chief = "1";
		item(hub, R.id.usergridview, 3);
		assertStarted(hub, MyShareActivity.class);
	}

	@Test
	public void stepGuideMarksTheNextStepAndEachButtonOpensItsScreen() {
		// Logged out, the guide points at the login step.
		ShareProcess out = start(ShareProcess.class);
		waitUntil("the steps", () -> out.findViewById(R.id.share_jian_login).isShown());
		tap(out, R.id.share_login);
		assertStarted(out, Login.class);
		logInNewAccount();
		ShareProcess guide = hub(0, ShareProcess.class);
		assertEquals("组建分享圈", text(guide, R.id.activitytitle));
		waitUntil("the steps", () -> guide.findViewById(R.id.share_jian_zfb2).isShown());
		// Later steps are not clickable before the Alipay step is done.
		assertFalse(guide.findViewById(R.id.share_add).isClickable());
		tap(guide, R.id.share_zfb2);
		assertStarted(guide, MyApliy.class);

		// With a circle, a verified member and an order, every step is done: the create step is no
		// longer clickable and the income step is.
		chiefWithOrders();
		ShareProcess all = start(ShareProcess.class);
		waitUntil("the steps", () -> !all.findViewById(R.id.share_create).isClickable());
		assertTrue(all.findViewById(R.id.share_income).isClickable());
		// next[i] is the screen that buttons[i] must start, so the two arrays are kept in the same
		// order.
		Class<?>[] next = { MyQRCode.class, MemberAddActivity.class, MyMemberShowActivity.class, MyMemberOrderShowActivity.class,
				MyRedPacketActivity.class };
		int[] buttons = { R.id.share_qr, R.id.share_add, R.id.share_ver, R.id.share_order, R.id.share_income2 };
		for (int i = 0; i < buttons.length; i++) {
			tap(all, buttons[i]);
			assertStarted(all, next[i]);
		}
	}

	@Test
	public void createACircleFromTheGuideAndFromTheTeamScreen() {
		logInNewAccount();
		// Alipay is bound first, because creating a circle needs it.
		alipay();
		// IsShowAll false is passed as the guide's extra.
		ShareProcess guide = open(ShareProcess.class, new Intent(app, ShareProcess.class).putExtra("IsShowAll", false));
		waitUntil("the steps", () -> guide.findViewById(R.id.share_jian_create).isShown());
		assertTrue(guide.findViewById(R.id.share_create).isClickable());
		tap(guide, R.id.share_create);
		waitUntil("the circle", () -> "恭喜您，成功创建分享圈".equals(toast()));
		// Creating the circle sets the local chief flag and writes a groups row on the server.
		assertEquals("1", MySettings.is_chief);
		assertNotNull(server.one("groups", "CardID", MySettings.user_id));
		waitUntil("the next step", () -> guide.findViewById(R.id.share_jian_add).isShown());
		assertTrue(guide.findViewById(R.id.share_add).isClickable());

		CreateSharedTeamActivity team = start(CreateSharedTeamActivity.class);
		// Alipay is already bound, so the team screen hides its Alipay button.
		assertFalse(team.findViewById(R.id.my_apliy_btn).isShown());
		tap(team, R.id.register_team);
		CreateSharedTeamSuccessActivity done = follow(team, CreateSharedTeamSuccessActivity.class);
		// The account already has a circle, so registering goes to the success screen with this
		// toast.
		assertEquals("您已是创建了分享圈！", toast());
		tap(done, R.id.add_group_member);
		follow(done, MemberAddActivity.class);
	}

	@Test
	public void createRefusesWithoutALoginOrAlipay() {
		// Logged out, the Alipay button refuses with a login toast.
		tap(start(CreateSharedTeamActivity.class), R.id.my_apliy_btn);
		assertEquals("请先登录或注册账户", toast());
		logInNewAccount();
		CreateSharedTeamActivity team = start(CreateSharedTeamActivity.class);
		tap(team, R.id.register_team);
		waitUntil("the refusal", () -> "请先绑定支付宝".equals(toast()));
		// Without Alipay the create refusal keeps the screen open and leaves the chief flag at 0.
		assertFalse(team.isFinishing());
		assertEquals("0", MySettings.is_chief);
	}

	@Test
	public void addMembersSeveralRowsOneFromTheContacts() {
		chief();
		// The number must be set before the provider is registered, because its query reads
		// contact.
		contact = mobile();
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		MemberAddActivity add = start(MemberAddActivity.class);
		fill(row(add, 0), "老张", mobile());
		tap(add, R.id.addone);
		// Row 1's button starts the contacts picker; its intent is then opened here as the picker
		// activity.
		tap(row(add, 1).findViewById(R.id.btn_to_code));
		Intent pick = shadowOf(add).getNextStartedActivity();
		ContactsListActivity book = open(ContactsListActivity.class, pick);
		// Of the two people the provider returns, only the one with a number is listed.
		waitUntil("the contacts", () -> count(book, R.id.constacts_list) == 1);
		item(book, R.id.constacts_list, 0);
		// Picking a contact finishes the picker with a result, which is then handed to the add
		// screen by hand.
		assertTrue(book.isFinishing());
		shadowOf(add).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		// The provider gives the number with a space after the third digit, yet the row shows the
		// plain number.
		assertEquals(contact, text(row(add, 1), R.id.new_phone));
		tap(add, R.id.addmemeber_btn);
		waitUntil("the dialog", () -> "添加成员成功，去验证吗?".equals(dialogText()));
		tap(dialog().findViewById(R.id.btn_ok));
		// Confirming the dialog goes to the member list, which then holds both new members.
		MyMemberShowActivity show = follow(add, MyMemberShowActivity.class);
		waitUntil("the members", () -> count(show, R.id.showmember_list) == 2);
		// The contact's display name is stored as the member's name.
		assertEquals("王芳", server.one("members", "Mobile", contact).g("MemberName"));
	}

	@Test
	public void addMembersChecksEachRowAndShowsTheServersRefusals() {
		chief();
		MemberAddActivity add = start(MemberAddActivity.class);
		// The last remaining row cannot be deleted.
		tap(row(add, 0).findViewById(R.id.btn_delmember));
		assertEquals("请保留一个输入框！！", toast());
		String m = mobile();
		// Row 0 has no name and a short number, row 1 a seven-character name, row 2 repeats row
		// 1's number and row 3 is the account's own number.
		String[][] rows = { { "", "123" }, { "一二三四五六七", m }, { "小王", m }, { "小李", MySettings.userMobile } };
		for (int i = 0; i < rows.length; i++) {
			if (i > 0)
				tap(add, R.id.addone);
			fill(row(add, i), rows[i][0], rows[i][1]);
		}
		tap(add, R.id.addmemeber_btn);
		// The rows are checked on the device: the errors show under their rows and nothing is
		// sent.
		assertEquals("请您输入成员备注！", text(row(add, 0), R.id.shownamemsg));
		assertEquals("请您输入正确的手机号码！", text(row(add, 0), R.id.showmsg));
		assertEquals("成员备注不能超过六个字符！", text(row(add, 1), R.id.shownamemsg));
		assertEquals("您输入了重复的手机号码！", text(row(add, 2), R.id.showmsg));
		idle(1);
		// Idling a second gives any request time to arrive, and still no member exists.
		assertNull(server.one("members", "CardID", MySettings.user_id));
		tap(row(add, 0).findViewById(R.id.btn_delmember));
		// Deleting row 0 twice removes the first two rows, leaving the row with m at 0 and the row
		// with the account's own number at 1.
		tap(row(add, 0).findViewById(R.id.btn_delmember));
		tap(add, R.id.addmemeber_btn);
		waitUntil("the refusal", () -> row(add, 1).findViewById(R.id.showmsg).isShown());
		// The server refuses the account's own number, shown under row 1, while row 0 shows no
		// error.
		assertEquals("不能添加自己", text(row(add, 1), R.id.showmsg));
		assertFalse(row(add, 0).findViewById(R.id.showmsg).isShown());
		// The accepted row is added even though the other one is refused.
		assertNotNull(server.one("members", "CardID", MySettings.user_id, "Mobile", m));
	}

	@Test
	public void verifyAMemberByTheCodeTextedToIt() {
		chief();
		String m = mobile();
		MemberAddActivity add = start(MemberAddActivity.class);
		fill(row(add, 0), "小李", m);
		tap(add, R.id.addmemeber_btn);
		// The add's confirm dialog asks whether to verify now.
		waitUntil("the dialog", () -> dialog() != null);
		tap(dialog().findViewById(R.id.btn_ok));
		Verification_Member v = follow(add, Verification_Member.class);
		assertEquals(m, text(v, R.id.mmn_moble));
		tap(v, R.id.mmn_toverify);
		// Verifying with no code is refused locally.
		assertEquals("亲，请输入验证码！", toast());
		tap(v, R.id.mmn_get_code);
		waitUntil("the code", () -> "发送成功".equals(toast()));
		idle(1);
		// After a code is sent, the button counts down in seconds and cannot be tapped.
		assertTrue(text(v, R.id.mmn_get_code).endsWith("秒"));
		assertFalse(v.findViewById(R.id.mmn_get_code).isClickable());
		// Sixty seconds later the countdown ends and the button offers a resend.
		idle(60);
		assertEquals("重新发送", text(v, R.id.mmn_get_code));
		String code = server.one("members", "Mobile", m).g("Code");
		// The wrong code must differ from the real one, so "000000" is used unless that is the
		// real code.
		verify(v, code.equals("000000") ? "111111" : "000000", "很抱歉，验证未通过！");
		verify(v, code, "恭喜你，验证通过！");
		// Passing sets the member's Checked to 1 on the server.
		assertEquals("1", server.one("members", "Mobile", m).g("Checked"));
		tap(v, R.id.mmn_get_code);
		// A verified number cannot get a new code.
		waitUntil("the refusal", () -> "该号码已被其他分享圈验证，无法验证！".equals(text(v, R.id.show_err)));
	}

	@Test
	public void membersByStatusAndEditingARemarkName() {
		chief();
		// One unverified member is added; the first list shows it with its verify button.
		member("未验", "0");
		MyMemberShowActivity show = hub(1, MyMemberShowActivity.class);
		int list = R.id.showmember_list;
		waitUntil("the unverified", () -> count(show, list) == 1);
		assertEquals("未验", text(listRow(show, list, 0), R.id.sma_name));
		assertTrue(listRow(show, list, 0).findViewById(R.id.toverify).isShown());
		// member_no shows the verified members, of which there are none yet.
		tap(show, R.id.member_no);
		waitUntil("no data", () -> show.findViewById(R.id.nodateimg).isShown());
		String b = member("已验", "1");
		// member_suffer shows all members.
		tap(show, R.id.member_suffer);
		waitUntil("all", () -> count(show, list) == 2);
		tap(show, R.id.member_no);
		waitUntil("the verified", () -> count(show, list) == 1 && "已验".equals(text(listRow(show, list, 0), R.id.sma_name)));
		assertFalse(listRow(show, list, 0).findViewById(R.id.toverify).isShown());
		// A verified row's edit opens the editor with the member's number and no order money.
		tap(listRow(show, list, 0).findViewById(R.id.sma_update));
		MemberEditActivity edit = follow(show, MemberEditActivity.class);
		assertEquals(b, text(edit, R.id.txt_member_phone));
		assertFalse(edit.findViewById(R.id.txt_order_money).isShown());
		// Each case pairs the typed name with the toast it gives: blank, over six characters, an
		// inner space, and a valid name.
		String[][] cases = { { " ", "请输入备注姓名" }, { "一二三四五六七", "备注姓名不能超过6个字!" }, { "张 三", "备注姓名不能输入空格" },
				{ "老同学", "修改成功" } };
		for (String[] c : cases) {
			type(edit, R.id.edt_member_name, c[0]);
			tap(edit, R.id.btn_submit);
			waitUntil(c[1], () -> c[1].equals(toast()));
		}
		// The valid name closes the editor and is saved on the server.
		assertTrue(edit.isFinishing());
		assertEquals("老同学", server.one("members", "Mobile", b).g("MemberName"));
	}

	@Test
	public void membersDealsAndOrders() {
		String m = chiefWithOrders();
		// A verified member with no orders, for the second tab.
		String none = member("没买", "1");
		MyRedPacketActivity reward = start(MyRedPacketActivity.class);
		tap(reward, R.id.check_member);
		MyMemberOrderShowActivity orders = follow(reward, MyMemberOrderShowActivity.class);
		int list = R.id.showmember_list;
		// At first only the member with the order counts as a deal.
		waitUntil("the deals", () -> count(orders, list) == 1);
		View r = listRow(orders, list, 0);
		// The row shows number, order count, order money and the member's reward: one 100.00 order
		// earning 5.00.
		assertEquals(m + " 1 100.00 5.00", text(r, R.id.msi_tel) + " " + text(r, R.id.msi_ordercont) + " "
				+ text(r, R.id.msi_orderpic) + " " + text(r, R.id.msi_memberpic));
		tap(r.findViewById(R.id.msi_update));
		assertEquals("¥100.00", text(follow(orders, MemberEditActivity.class), R.id.txt_order_money));
		// member_no here lists the members with no orders.
		tap(orders, R.id.member_no);
		waitUntil("no orders", () -> count(orders, list) == 1 && none.equals(text(listRow(orders, list, 0), R.id.msi_tel)));
		// A second, fresh account gets its own circle with no members, and the list answers with
		// the empty toast.
		logInNewAccount();
		chief();
		start(MyMemberOrderShowActivity.class);
		waitUntil("the empty answer", () -> "亲，木有查询到成员信息".equals(toast()));
	}

	@Test
	public void dealsPageAgainAfterATabSwitchAndAReturn() {
		chiefWithOrders();
		// Sixteen members without orders fill one page of 15 and put one more on page 2.
		for (int i = 0; i < 16; i++)
			member("没买" + i, "1");
		ActivityController<MyMemberOrderShowActivity> screen = Robolectric.buildActivity(MyMemberOrderShowActivity.class,
				new Intent(app, MyMemberOrderShowActivity.class)).setup();
		MyMemberOrderShowActivity orders = screen.get();
		int list = R.id.showmember_list;
		waitUntil("the deals, all on one page", () -> count(orders, list) == 1);
		tap(orders, R.id.member_no);
		waitUntil("page 1", () -> count(orders, list) == 15);
		scrollToEnd(orders, list, 1);
		waitUntil("page 2", () -> count(orders, list) == 16);
		// Leaving and coming back reloads from page 1, and the next scroll still loads page 2.
		screen.pause().stop().restart().start().resume();
		waitUntil("page 1 again", () -> count(orders, list) == 15);
		scrollToEnd(orders, list, 1);
		waitUntil("page 2 again", () -> count(orders, list) == 16);
	}

	@Test
	public void rewardAndAWithdrawalToAlipay() {
		// Opened from the hub, with 80.00 earned.
		MyRedPacketActivity reward = reward(true);
		assertEquals("￥80.00", text(reward, R.id.useful_money));
		withdraw(reward, "60");
		// Withdrawing 60 of 80 leaves 20.00 on the server's balance.
		waitUntil("the withdrawal", () -> dialogText().startsWith("已成功取现60.0元"));
		assertEquals("60.00", server.one("transfers", "CardID", MySettings.user_id).g("ApplyTransferMoney"));
		waitUntil("the new balance", () -> "￥20.00".equals(text(reward, R.id.left_money)));
		// useful_money drops to 0.0 after the withdrawal.
		assertEquals("￥0.0", text(reward, R.id.useful_money));
	}

	@Test
	public void withdrawalChecksTheAmountTheMinimumAndAlipay() {
		MyRedPacketActivity reward = reward(false);
		// Each case pairs the typed amount with its message: nothing, no leading digit, 0.01 over
		// the 80.00 balance, and 0.01 under the 50.0 minimum.
		String[][] cases = { { "", "请输入正确的转账金额!" }, { ".5", "请输入正确的转账金额!" }, { "80.01", "余额不足！" },
				{ "49.99", "满50.0元可以转入分享圈创建人支付宝！" } };
		for (String[] c : cases) {
			withdraw(reward, c[0]);
			assertEquals(c[1], dialogText());
		}
		// With Alipay cleared, a valid amount opens the binding screen instead.
		MySettings.customer_zfb = "";
		withdraw(reward, "50");
		assertStarted(reward, MyApliy.class);
		alipay();
		// With this transfer row added, the withdrawal of 50 fails, and the count shows that no
		// new row was written.
		add("transfers", "CardID", MySettings.user_id, "ApplyTransferMoney", "40.00");
		withdraw(reward, "50");
		waitUntil("the failure", () -> "抱歉，操作失败，请稍后再试！".equals(dialogText()));
		assertEquals(1, server.find("transfers", "CardID", MySettings.user_id).size());
	}

	@Test
	public void withdrawalHistoryListsTheServersRows() {
		chief();
		start(MyTellerDetailsActivity.class);
		// An empty history gives a toast.
		waitUntil("the empty answer", () -> "亲，没有查询到数据".equals(toast()));
		add("transfers", "CardID", MySettings.user_id, "ApplyTransferMoney", "50.00", "ApplyTransferDate", "2026-03-01 09:30:00");
		add("transfers", "CardID", MySettings.user_id, "ApplyTransferMoney", "60.00", "ApplyTransferDate", "2026-04-02 10:45:00");
		MyRedPacketActivity reward = start(MyRedPacketActivity.class);
		tap(reward, R.id.get_remove_details);
		MyTellerDetailsActivity history = follow(reward, MyTellerDetailsActivity.class);
		int list = R.id.teller_list;
		waitUntil("the history", () -> count(history, list) == 2);
		// Rows come newest first, so the second transfer added is listed first.
		assertEquals("2026-04-02 10:45:00 60.00|2026-03-01 09:30:00 50.00", text(listRow(history, list, 0), R.id.tdi_date) + " "
				+ text(listRow(history, list, 0), R.id.tdi_pic) + "|" + text(listRow(history, list, 1), R.id.tdi_date) + " "
				+ text(listRow(history, list, 1), R.id.tdi_pic));
	}

	@Test
	public void sharedGoodsByMeAndToMe() {
		chief();
		// One goods is shared by the chief to someone, and one is shared by someone to the chief's
		// mobile.
		share(MySettings.user_id, mobile(), "G001");
		Row toMe = share("someone", MySettings.userMobile, "G002");
		MyShareActivity share = hub(3, MyShareActivity.class);
		int list = R.id.showshare_list;
		waitUntil("by me", () -> count(share, list) == 1);
		// The shared-by-me tab shows G001's name and a count of one.
		assertEquals("西湖龙井 1", text(listRow(share, list, 0), R.id.member_goods_title) + " "
				+ text(listRow(share, list, 0), R.id.member_goods_cont));
		tap(share, R.id.share_tome);
		waitUntil("to me", () -> count(share, list) == 1 && "洞庭碧螺春".equals(text(listRow(share, list, 0), R.id.member_goods_title)));
		View r = listRow(share, list, 0);
		// An unread share shows its red point; tapping it marks it read on the server and opens
		// the goods detail.
		assertTrue(r.findViewById(R.id.share_red_point).isShown());
		tap(r);
		assertEquals("1", toMe.g("IsReaded"));
		Intent goods = shadowOf(share).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("S001 G002", goods.getStringExtra("ShopID") + " " + goods.getStringExtra("GoodsID"));
	}

	@Test
	public void sharesTabSwitchedWhileAPageLoadsStillPages() throws InterruptedException {
		chief();
		// Sixteen shares each way give each tab a page of 15 and a page 2.
		for (int i = 0; i < 16; i++) {
			share(MySettings.user_id, mobile(), "G001");
			share("someone", MySettings.userMobile, "G002");
		}
		MyShareActivity share = start(MyShareActivity.class);
		int list = R.id.showshare_list;
		waitUntil("page 1", () -> count(share, list) == 15);
		// Page 2 of the by-me tab is in flight while the tab switches to the shares to me.
		switchTabWhileAPageLoads(share, list, R.id.share_tome);
		waitUntil("the other tab", () -> count(share, list) == 15);
		// The new tab's first row is G002's, not a leftover from the old tab.
		assertEquals("洞庭碧螺春", text(listRow(share, list, 0), R.id.member_goods_title));
		scrollToEnd(share, list, 1);
		waitUntil("its page 2", () -> count(share, list) == 16);
	}

	@Test
	public void sharedGoodsKeepTheirDateHeaderWhenRedrawn() {
		chief();
		share("someone", MySettings.userMobile, "G002");
		MyShareActivity share = hub(3, MyShareActivity.class);
		int list = R.id.showshare_list;
		tap(share, R.id.share_tome);
		waitUntil("to me", () -> count(share, list) == 1 && "洞庭碧螺春".equals(text(listRow(share, list, 0), R.id.member_goods_title)));
		ListView l = share.findViewById(list);
		// Redraws row 0 into its own view, as happens with a recycled row.
		View again = l.getAdapter().getView(0, listRow(share, list, 0), l);
		assertEquals(View.VISIBLE, again.findViewById(R.id.showdate).getVisibility());
		// The date header stays visible and shows the date part of SharedDate.
		assertEquals("2024-05-01", text(again, R.id.member_goods_date));
	}

	@Test
	public void leaveACircle() {
		logInNewAccount();
		// With no verified membership the screen explains there is nothing to leave and hides the
		// button.
		MyExitMemberExplainActivity none = start(MyExitMemberExplainActivity.class);
		assertEquals("您还未通过其他分享圈的验证，没有可退出的分享圈！", text(none, R.id.showsharedgroupid));
		assertFalse(none.findViewById(R.id.exitmember).isShown());
		// A verified membership in another chief's circle, found by the account's mobile.
		add("members", "SharedGroupID", "G9", "CardID", "chief9", "Mobile", MySettings.userMobile, "Checked", "1");
		MyExitMemberExplainActivity exit = hub(5, MyExitMemberExplainActivity.class);
		assertEquals("你现在是chief9分享圈的成员，如需退出该分享圈，请点击确认！", text(exit, R.id.showsharedgroupid));
		tap(exit, R.id.exitmember);
		assertEquals("退出成功", toast());
		assertTrue(exit.isFinishing());
		// Leaving deletes the member row on the server and closes the screen.
		assertNull(server.one("members", "Mobile", MySettings.userMobile));
	}

	@Test
	public void shareGoodsToChosenMembers() {
		chief();
		String a = member("甲", "1"), b = member("乙", "1");
		// The extras name the goods, its shop and the circle.
		SelectShareMembersActivity s = open(SelectShareMembersActivity.class, new Intent(app, SelectShareMembersActivity.class)
				.putExtra("GoodsID", "G001").putExtra("ShopID", "S001").putExtra("SharedGroupID", "G"));
		waitUntil("the members", () -> ((ViewGroup) s.findViewById(R.id.members_list)).getChildCount() == 2);
		// Both members start ticked, so the share goes to each of them.
		tap(s, R.id.share_submit);
		waitUntil("the share", () -> "恭喜您，分享成功".equals(toast()));
		assertNotNull(server.one("shares", "SharedToID", a, "GoodsID", "G001"));
		assertNotNull(server.one("shares", "SharedToID", b, "GoodsID", "G001"));
		// select_all_rl unticks all members, and a share to nobody is refused.
		tap(s, R.id.select_all_rl);
		tap(s, R.id.share_submit);
		assertEquals("请至少选择一名团员", toast());
		tap(s, R.id.titleLeftButton);
	}

	@Test
	public void shareMembersPagesLoadOnceEachThoughTheListStopsTwice() throws InterruptedException {
		chief();
		// 35 members make pages of 15, 15 and 5.
		for (int i = 0; i < 35; i++)
			member("团员" + i, "1");
		SelectShareMembersActivity s = open(SelectShareMembersActivity.class, new Intent(app, SelectShareMembersActivity.class)
				.putExtra("GoodsID", "G001").putExtra("ShopID", "S001").putExtra("SharedGroupID", "G"));
		pagesLoadOnceEachThoughTheListStopsTwice(s, R.id.members_list, 35);
		tap(s, R.id.titleLeftButton);
	}

	@Test
	public void teamScreenListsMembersOpensTheEditorAndDeletes() {
		String m = chiefWithOrders();
		MySharedTeamActivity team = start(MySharedTeamActivity.class);
		waitUntil("the members", () -> count(team, R.id.lv_member) == 1);
		// The delete button refuses when nothing is ticked.
		tap(team, R.id.txt_edit_member);
		assertEquals("请选择要删除的成员", toast());
		View r = listRow(team, R.id.lv_member, 0);
		tap(r.findViewById(R.id.ll_message));
		MemberEditActivity edit = follow(team, MemberEditActivity.class);
		// The editor shows the member's number, order money and reward from chiefWithOrders.
		assertEquals(m + " ¥100.00 ¥5.00", text(edit, R.id.txt_member_phone) + " " + text(edit, R.id.txt_order_money) + " "
				+ text(edit, R.id.txt_reward_money));
		tap(r.findViewById(R.id.ckb_delete));
		tap(team, R.id.txt_edit_member);
		// Ticking the row and pressing the delete button removes the member on the server.
		waitUntil("the deletion", () -> server.one("members", "Mobile", m) == null);
		// showedToast matches any toast that was shown, not only the latest.
		waitUntil("the message", () -> ShadowToast.showedToast("删除成功"));
	}

	@Test
	public void teamPagesLoadOnceEachThoughTheListStopsTwice() throws InterruptedException {
		chief();
		// 31 members make pages of 15, 15 and 1.
		for (int i = 0; i < 31; i++)
			member("成员" + i, "1");
		MySharedTeamActivity team = start(MySharedTeamActivity.class);
		pagesLoadOnceEachThoughTheListStopsTwice(team, R.id.lv_member, 31);
	}

	@Test
	public void teamTabSwitchedWhileAPageLoadsStillPages() throws InterruptedException {
		chief();
		for (int i = 0; i < 16; i++) {
			// Sixteen members of each status give both tabs a page 2.
			member("已验" + i, "1");
			member("待验" + i, "0");
		}
		MySharedTeamActivity team = start(MySharedTeamActivity.class);
		int list = R.id.lv_member;
		waitUntil("page 1", () -> count(team, list) == 15);
		switchTabWhileAPageLoads(team, list, R.id.txt_unchecked_member);
		waitUntil("the other tab", () -> count(team, list) == 15);
		scrollToEnd(team, list, 1);
		waitUntil("its page 2", () -> count(team, list) == 16);
	}

	@Test
	public void teamScreenKeepsAMemberTickedWhenItsRowIsMadeAgain() {
		chiefWithOrders();
		MySharedTeamActivity team = start(MySharedTeamActivity.class);
		waitUntil("the members", () -> count(team, R.id.lv_member) == 1);
		tap(listRow(team, R.id.lv_member, 0).findViewById(R.id.ckb_delete));
		ListView l = team.findViewById(R.id.lv_member);
		// Redraws row 0 into its own view, as happens with a recycled row; the tick must survive.
		View again = l.getAdapter().getView(0, listRow(team, R.id.lv_member, 0), l);
		assertTrue(((CheckBox) again.findViewById(R.id.ckb_delete)).isChecked());
		((CheckBox) again.findViewById(R.id.ckb_delete)).performClick();
		// Unticking removes the member from the static list of members to delete.
		assertEquals(List.of(), MySharedTeamActivity.deleteMemberList);
	}

	@Test
	public void registerATeamFromTheStepsPanelAndAddAMember() {
		logInNewAccount();
		MySharedTeamActivity steps = start(MySharedTeamActivity.class);
		// A new account without a circle sees the create steps.
		waitUntil("the steps", () -> ((ViewGroup) steps.findViewById(R.id.ll_create_step)).getChildCount() > 0);
		tap(steps, R.id.btn_create_team);
		SharedTeamRegistActivity regist = follow(steps, SharedTeamRegistActivity.class);
		tap(regist, R.id.btn_regist);
		// The empty field still shows its hint after the tap.
		assertEquals("请输入支付宝账号", ((EditText) regist.findViewById(R.id.alipay_acount)).getHint().toString());
		type(regist, R.id.alipay_acount, "me@pay.cn");
		type(regist, R.id.more, "me@pay.com");
		tap(regist, R.id.btn_regist);
		// The confirmation must match the account.
		assertEquals("确认信息不正确,请修正", toast());
		type(regist, R.id.more, "me@pay.cn");
		tap(regist, R.id.btn_regist);
		follow(regist, MySharedTeamActivity.class);
		// A matching pair goes back to the team screen and saves the typed account as CustomerZFB.
		assertEquals("me@pay.cn", server.one("customers", "CardID", MySettings.user_id).g("CustomerZFB"));

		AddSharedMemberActivity add = start(AddSharedMemberActivity.class);
		String m = mobile();
		type(add, R.id.edt_phone, m);
		tap(add, R.id.btn_add);
		waitUntil("the member", () -> add.findViewById(R.id.txt_prompt).isShown());
		assertEquals("添加成功", text(add, R.id.txt_prompt));
		// A number added alone is stored with the number as its name.
		assertEquals(m, server.one("members", "Mobile", m).g("MemberName"));
		tap(add, R.id.btn_continue_add);
		contact = mobile();
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		tap(add, R.id.btn_from_book);
		Intent pick = shadowOf(add).getNextStartedActivity();
		ContactsListActivity book = open(ContactsListActivity.class, pick);
		waitUntil("the contacts", () -> count(book, R.id.constacts_list) == 1);
		item(book, R.id.constacts_list, 0);
		shadowOf(add).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		// A picked contact shows as its name with the number in brackets, and the name is stored.
		assertEquals("王芳(" + contact + ")", text(add, R.id.edt_phone));
		tap(add, R.id.btn_add);
		waitUntil("the contact", () -> add.findViewById(R.id.txt_prompt).isShown());
		assertEquals("王芳", server.one("members", "Mobile", contact).g("MemberName"));
	}

	// ---- the device's contacts: one with a number, one without

	static String contact;

	/**
	 * Stands in for the contacts provider. A query on a path under /contacts lists two people,
	 * only the first with a phone number; any other query is a phone lookup.
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * The phone lookup returns a row only when its selection ends with "= 1", the id of the
		 * person who has a number.
		 */
		public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
			boolean people = uri.getPath().startsWith("/contacts");
			MatrixCursor c = new MatrixCursor(people ? new String[] { "_id", "display_name", "has_phone_number" }
					: new String[] { "data1", "data2" });
			if (people) {
				c.addRow(new Object[] { 1, "王芳", 1 });
				c.addRow(new Object[] { 2, "无号码", 0 });
			} else if (where.endsWith("= 1"))
				c.addRow(new Object[] { contact.substring(0, 3) + " " + contact.substring(3), "2" });
			return c;
		}

		/**
		 * Returns true so the provider counts as loaded; the methods below are not used and return
		 * empty results.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String w, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }
	}

	// ---- data made on the replacement server

	private static int seq;

	/**
	 * Eleven digits: 138, then 8 zero-padded digits from microseconds plus a counter, e.g. a
	 * remainder of 42 gives 138 followed by 00000042. The counter keeps two calls in one
	 * microsecond apart.
	 */
	static String mobile() {
		return String.format("138%08d", (System.nanoTime() / 1000 + ++seq) % 100000000L);
	}

	/**
	 * Works like CartTest's add, but values may be any object and the row is returned so tests can
	 * read or change it later.
	 */
	static Row add(String table, Object... kv) {
		Row r = new Row();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		synchronized (server) {
			server.db.computeIfAbsent(table, k -> new java.util.ArrayList<Row>()).add(r);
		}
		return r;
	}

	/**
	 * Each share's ids come from a fresh mobile() value, so no two shares have the same id.
	 */
	static Row share(String from, String to, String goods) {
		String id = mobile();
		return add("shares", "SharedInfoID", "S" + id, "Batch", "B" + id, "SharedSourceID", from, "SharedToID", to, "ShopID",
				"S001", "GoodsID", goods, "SharedDate", "2024-05-01 10:00:00", "IsReaded", "0");
	}

	/**
	 * Sets the Alipay account both on the server's customer row and in the local settings, so
	 * server and app agree.
	 */
	static void alipay() {
		server.one("customers", "CardID", MySettings.user_id).put("CustomerZFB", "me@pay.cn");
		MySettings.customer_zfb = "me@pay.cn";
	}

	/** Gives the logged-in account (a new one when none is) Alipay and a circle. */
	void chief() {
		// Logs in only when needed, so a test can make the chief after its own login.
		if (!MySettings.isLogin)
			logInNewAccount();
		alipay();
		// The group id is G followed by the user id, which member uses too.
		add("groups", "SharedGroupID", "G" + MySettings.user_id, "CardID", MySettings.user_id);
		MySettings.is_chief = "1";
	}

	/** Adds a member to the logged-in chief's circle; returns its mobile. */
	static String member(String name, String checked) {
		// The member row is filed under the chief's group and card id, with an empty code.
		String m = mobile();
		add("members", "MemberID", "M" + m, "SharedGroupID", "G" + MySettings.user_id, "CardID", MySettings.user_id,
				"MemberName", name, "Mobile", m, "Checked", checked, "Code", "");
		return m;
	}

	/** A chief with a verified member who completed a 100.00 order that earned 5.00; returns its mobile. */
	String chiefWithOrders() {
		chief();
		String m = member("买家", "1");
		// The member gets its own customer row and an order under that card, and the chief's
		// ledger records 5.00 earned from that mobile.
		add("customers", "CardID", "c" + m, "Mobile", m);
		add("orders", "OrderID", "O" + m, "CardID", "c" + m, "OrderStatus", "06", "ZFMoney", "100.00");
		add("ledger", "CardID", MySettings.user_id, "Mobile", m, "IncomeMoney", "5.00");
		return m;
	}

	// ---- what the user does and sees

	/** A chief who earned 80.00 opens 我的报酬, from the hub or not. */
	MyRedPacketActivity reward(boolean fromHub) {
		chief();
		// 80.00 of income is added before the screen opens; the wait checks that it is shown.
		add("ledger", "CardID", MySettings.user_id, "IncomeMoney", "80.00");
		MyRedPacketActivity reward = fromHub ? hub(2, MyRedPacketActivity.class) : start(MyRedPacketActivity.class);
		waitUntil("the reward", () -> "￥80.00".equals(text(reward, R.id.left_money)));
		return reward;
	}

	<T extends Activity> T start(Class<T> cls) {
		// Opens the activity with a plain intent and no extras.
		return open(cls, new Intent(app, cls));
	}

	/** Opens the income hub and taps a grid item. */
	<T extends Activity> T hub(int item, Class<T> next) {
		// As the tests use them, the grid positions are 0 guide, 1 members, 2 reward, 3 shares and
		// 5 leaving.
		MyIncomeActivity hub = start(MyIncomeActivity.class);
		item(hub, R.id.usergridview, item);
		return follow(hub, next);
	}

	static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** Taps a view as a user can: it must be shown and clickable. */
	static void tap(View v) {
		// A hidden or unclickable view fails here instead of being clicked in a way no user could;
		// pump then runs what the click posted.
		assertTrue("shown", v.isShown());
		assertTrue("clickable", v.isClickable());
		v.performClick();
		pump();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void item(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// Waits until the grid or list has drawn the item, then clicks it, passing its position as
		// the id too.
		waitUntil("item " + position, () -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		pump();
	}

	static int count(Activity a, int listId) {
		ListView l = (ListView) a.findViewById(listId);
		// A list with footers is wrapped in an adapter whose count includes them, so the footers,
		// such as a loading row, are taken off; a list with no adapter counts as 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	static View listRow(Activity a, int listId, int i) {
		ListView l = (ListView) a.findViewById(listId);
		// Waits until the row is drawn, because rows come after an asynchronous load.
		waitUntil("row " + i, () -> l.getChildCount() > i);
		return l.getChildAt(i);
	}

	/** Scrolls the list to its last row and lets it stop there as often as asked, with no reply handled between. */
	static void scrollToEnd(Activity a, int listId, int stops) {
		ListView l = (ListView) a.findViewById(listId);
		// Selects the last row and waits until it is visible before the stops.
		l.setSelection(l.getCount() - 1);
		waitUntil("the end of the list", () -> l.getLastVisiblePosition() == l.getCount() - 1);
		// The stops call the list's scroll listener directly, with no pump between them, so a
		// second stop can come before the first page reply is handled.
		for (int i = 0; i < stops; i++)
			shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pages through a list of 15-row pages whose end is stopped at twice while page 2 loads, up to all rows. */
	static void pagesLoadOnceEachThoughTheListStopsTwice(Activity a, int listId, int all) throws InterruptedException {
		waitUntil("page 1", () -> count(a, listId) == 15);
		// Two stops at the end must request page 2 only once; settle lets the worker finish first.
		scrollToEnd(a, listId, 2);
		settle();
		// Exactly 30 rows are expected, because a second load of page 2 would give 45.
		waitUntil("page 2", () -> count(a, listId) == 30);
		scrollToEnd(a, listId, 1);
		waitUntil("page 3", () -> count(a, listId) == all);
	}

	/** Lets the app's worker threads end without handling what they posted, so their replies queue up. */
	static void settle() throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds while workersAlive reports a worker; after the
		// time limit it gives up without failing.
		for (long end = System.currentTimeMillis() + 10000; workersAlive() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
	}

	/**
	 * Stops the list at its end and switches tab while that page loads; the new tab's page 1 is
	 * held back until the old tab's page 2 is handled.
	 */
	static void switchTabWhileAPageLoads(Activity a, int listId, int tabId) throws InterruptedException {
		// Page 2 is requested, and settle lets its worker post the reply without the reply being
		// handled.
		scrollToEnd(a, listId, 1);
		settle();
		// pump runs the old tab's queued reply while the new tab's request waits on the lock.
		synchronized (server) {
			a.findViewById(tabId).performClick();
			pump();
		}
	}

	/**
	 * Rows are the direct children of the members container, in screen order.
	 */
	static View row(Activity add, int i) {
		return ((ViewGroup) add.findViewById(R.id.members)).getChildAt(i);
	}

	static void fill(View row, String name, String phone) {
		((EditText) row.findViewById(R.id.remarks_et)).setText(name);
		((EditText) row.findViewById(R.id.new_phone)).setText(phone);
	}

	/**
	 * The answer shows in show_err, not as a toast.
	 */
	static void verify(Activity v, String code, String answer) {
		type(v, R.id.mmn_cod, code);
		tap(v, R.id.mmn_toverify);
		waitUntil(answer, () -> answer.equals(text(v, R.id.show_err)));
	}

	/**
	 * Types the amount and taps the confirm button.
	 */
	static void withdraw(Activity reward, String amount) {
		type(reward, R.id.transfer_money, amount);
		tap(reward, R.id.btn_ok);
	}

	static void assertStarted(Activity from, Class<?> cls) {
		// Takes the next started intent, so each call uses up one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	static PopupWindow popup() {
		// The latest popup window the application has shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void idle(int seconds) {
		// Advances the main looper's clock, which runs delayed tasks such as the countdown, then
		// pumps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		pump();
	}

	static String toast() {
		// Null until a toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The MyDialog on top. */
	static Dialog dialog() {
		// Searches from the newest shown dialog back and takes the first one still showing that
		// has a message view; null when there is none.
		List<Dialog> l = ShadowDialog.getShownDialogs();
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i).isShowing() && l.get(i).findViewById(R.id.message) != null)
				return l.get(i);
		return null;
	}

	static String dialogText() {
		// Returns an empty string when no such dialog shows, so the startsWith and equals checks
		// never meet null.
		return dialog() == null ? "" : text(dialog().getWindow().getDecorView(), R.id.message);
	}
}
