/*
 * Robolectric tests of the main screen's user tab (opened with pageIndex 4) and the screens its
 * grid, order rows, title menu and about pages lead to. They check which activity each tap starts,
 * which toasts appear and what the fake server stores. Small helpers open the tab, tap a grid cell
 * through its adapter view and read the class of the next started activity. Some tests log a new
 * account in first and others run logged out. Several change shared static or server state
 * (MySettings, Login.type, server.config), so the order of steps inside each test matters.
 */
package com.platform.maimaidian.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.AboutActivity;
import com.platform.maimaidian.activity.AboutAllActivity;
import com.platform.maimaidian.activity.AddOrUpdateAlipaySuccessActivity;
import com.platform.maimaidian.activity.CooperationActivity;
import com.platform.maimaidian.activity.CopyrightDeclareActivity;
import com.platform.maimaidian.activity.CreateSharedTeamSuccessActivity;
import com.platform.maimaidian.activity.Login;
import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MainActivity_Map;
import com.platform.maimaidian.activity.MainFragment_UserNew;
import com.platform.maimaidian.activity.MainTopRightDialog;
import com.platform.maimaidian.activity.MyApliy;
import com.platform.maimaidian.activity.MyOrdersActivity;
import com.platform.maimaidian.activity.MyQRCode;
import com.platform.maimaidian.activity.OpinionActivity;
import com.platform.maimaidian.utils.MySettings;

/** The user tab (我的), its grid and the screens behind it; the menu and the about screens. */
public class UserTabTest extends AppHost {

	private MainActivity userTab() {
		// pageIndex 4 selects the user tab, the same value that MainTopRightDialog's user entry
		// sends in the last test.
		return open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
	}

	private static void tapGrid(MainActivity main, int item) {
		GridView g = main.findViewById(R.id.usergridview);
		// performItemClick only needs some view for the cell, so one is built from the adapter
		// instead of being looked up among the grid's children; the index is passed as both
		// position and id.
		g.performItemClick(g.getAdapter().getView(item, null, g), item, item);
	}

	private static String next(Activity from) {
		// Each call takes the next intent off Robolectric's queue of started activities, so two
		// calls in a row see two different starts.
		Intent i = shadowOf(from).getNextStartedActivity();
		// Gives null when nothing was started, otherwise the short class name without its leading
		// dot, such as "Login".
		return i == null ? null : i.getComponent().getShortClassName().substring(1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		// The toast is waited for rather than asserted at once, because these toasts follow a
		// server reply or background work.
		waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Logged out, only the "nologin" layout shows, and every order row and the address row must
	 * lead to Login.
	 */
	@Test
	public void loggedOutTheOrderRowsAddressesAndFiveGridItemsOpenLogin() {
		MainActivity main = userTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.nologin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.islogin).getVisibility());
		// Set to -1 so the check after the grid loop shows that none of those taps touched
		// Login.type, while the gologin button sets it to 1.
		Login.type = -1;
		for (int id : new int[] { R.id.orderfukuan, R.id.orderfahuo, R.id.ordershouhuo, R.id.orderpinglun,
				R.id.ordertuikuan, R.id.addressshow }) {
			main.findViewById(id).performClick();
			assertEquals("Login", next(main));
		}
		// Logged out, grid items 1, 4 and 5 open their screens directly, item 6 starts no activity
		// (it runs the update check), and the others send the user to Login.
		String[] opens = { "Login", "MyIncomeActivity", "Login", "Login", "CopyrightDeclareActivity",
				"CooperationActivity", null, "Login", "Login" };
		for (int item = 0; item < 9; item++) {
			tapGrid(main, item);
			assertEquals("grid item " + item, opens[item], next(main));
		}
		assertEquals(-1, Login.type);
		main.findViewById(R.id.gologin).performClick();
		assertEquals("Login", next(main));
		assertEquals(1, Login.type);
		// This toast comes from the update check that grid item 6 started earlier; it is checked
		// last because it arrives after the server answers.
		toast("已经是最新版本");
	}

	/**
	 * Logged in, the same rows and cells open the real screens instead of Login.
	 */
	@Test
	public void loggedInTheTabShowsTheNameAndOpensEachScreen() {
		String name = logInNewAccount();
		MainActivity main = userTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.islogin).getVisibility());
		assertEquals(name, text(main, R.id.user_name_value));
		int[] rows = { R.id.orderfukuan, R.id.orderfahuo, R.id.ordershouhuo, R.id.orderpinglun, R.id.ordertuikuan };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent orders = shadowOf(main).getNextStartedActivity();
			assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
			// Rows map in order to OrderType "1" to "5"; for example, orderfukuan gives "1" and
			// ordertuikuan gives "5".
			assertEquals("" + (i + 1), orders.getStringExtra("OrderType"));
		}
		String[] opens = { "MyOrdersActivity", "MyIncomeActivity", "MyApliy", "MyAccountActivity",
				"CopyrightDeclareActivity", "CooperationActivity", null, "MyQRCode", "OpinionActivity" };
		for (int item = 0; item < 9; item++) {
			// Item 6 is skipped because it starts the update check, not an activity, and that case
			// is covered by its own test.
			if (item != 6) {
				tapGrid(main, item);
				assertEquals("grid item " + item, opens[item], next(main));
			}
		}
	}

	@Test
	public void theGridKeepsNineItemsWhenTheTabsViewIsMadeAgain() {
		MainActivity main = userTab();
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
		// Detaching and then attaching the tab's fragment makes it build its view again;
		// executePendingTransactions applies each commit at once, so the view exists before the
		// count is read.
		main.getSupportFragmentManager().beginTransaction().detach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// After the view is rebuilt, the grid must still hold exactly the 9 cells that the other
		// tests index from 0 to 8.
		assertEquals(9, ((GridView) main.findViewById(R.id.usergridview)).getAdapter().getCount());
	}

	@Test
	public void bindAndThenChangeTheAlipayAccount() {
		logInNewAccount();
		MainActivity main = userTab();
		tapGrid(main, 2);
		MyApliy pay = follow(main, MyApliy.class);
		Button up = pay.findViewById(R.id.up_btn);
		// The three taps that follow check the validation messages in turn: both fields empty,
		// then only the name filled, then only the account filled; no request is made until both
		// are set.
		up.performClick();
		assertEquals("账号名和姓名均不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.alipayName)).setText("王五");
		up.performClick();
		assertEquals("账号名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.alipayName)).setText("");
		((EditText) pay.findViewById(R.id.alipayAccount)).setText("me@pay.example");
		up.performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.alipayName)).setText("王五");
		up.performClick();
		// A successful bind finishes the screen, so waiting for isFinishing waits for the server
		// reply.
		waitUntil("the binding", pay::isFinishing);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		// The bound account is also kept in MySettings.customer_zfb, not only on the server.
		assertEquals("me@pay.example", MySettings.customer_zfb);

		MyApliy again = open(MyApliy.class, new Intent(app, MyApliy.class));
		// Once GetCusZFB answers, an account that is already bound changes the button to 修改支付宝 and
		// fills the name field from the server.
		waitUntil("GetCusZFB", () -> "修改支付宝".equals(((Button) again.findViewById(R.id.up_btn)).getText()));
		assertEquals("王五", text(again, R.id.alipayName));
		((EditText) again.findViewById(R.id.alipayAccount)).setText("new@pay.example");
		again.findViewById(R.id.up_btn).performClick();
		waitUntil("the change", again::isFinishing);
		// The change must reach the customer record on the fake server, not just the local
		// settings.
		assertEquals("new@pay.example", server.one("customers", "CardID", MySettings.user_id).g("CustomerZFB"));
	}

	@Test
	public void theReferralCodeIsTheOneTheServerGaveAtLogin() {
		String name = logInNewAccount();
		MainActivity main = userTab();
		tapGrid(main, 7);
		MyQRCode code = follow(main, MyQRCode.class);
		assertEquals(name, text(code, R.id.user_name_value));
		// The referral code shown is the IdentifyCode field of the server's customer record,
		// looked up here by the account name.
		assertEquals(server.one("customers", "CardID", name).g("IdentifyCode"), text(code, R.id.showqrcoud));
	}

	@Test
	public void feedbackNeedsTextThenIsSentAndTheFormClears() {
		logInNewAccount();
		MainActivity main = userTab();
		tapGrid(main, 8);
		OpinionActivity op = follow(main, OpinionActivity.class);
		EditText content = op.findViewById(R.id.op_content), contact = op.findViewById(R.id.op_contact);
		// An empty submit turns the content hint red and must send nothing; the server check right
		// after proves that no feedback row was written.
		op.findViewById(R.id.op_comment).performClick();
		assertEquals(op.getResources().getColor(R.color.red), content.getCurrentHintTextColor());
		assertNull(server.one("feedback", "CardID", MySettings.user_id));
		content.setText("希望增加夜间配送");
		contact.setText("13900000001");
		op.findViewById(R.id.op_comment).performClick();
		toast("提交成功，请耐心等待客服处理！");
		// Concatenating the two fields gives "" only when both are empty, so one assert covers
		// both.
		assertEquals("", content.getText().toString() + contact.getText());
		assertEquals("13900000001", server.one("feedback", "FeedbackContent", "希望增加夜间配送").g("ContactInfo"));

		// Pointing the request base at a path the server does not serve makes the next submit
		// fail, which should show the failure toast.
		MySettings.REQUESTURI = server.baseUrl() + "/none/";
		content.setText("再试一次");
		op.findViewById(R.id.op_comment).performClick();
		toast("提交失败！");
	}

	@Test
	public void theUpdateCheckSaysLatestOrOffersAndDownloadsTheNewVersion() {
		MainActivity main = userTab();
		tapGrid(main, 6);
		toast("已经是最新版本");
		// When the server's version is not newer, the check only shows a toast and opens no
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A versioncode of 2 makes the server report a newer version; the finally block puts back
		// 1 so later tests see no update.
		server.config.put("versioncode", "2");
		try {
			tapGrid(main, 6);
			// The one-element arrays let the waitUntil lambdas store the dialog they find, since a
			// lambda cannot assign a local variable.
			AlertDialog[] ask = new AlertDialog[1];
			waitUntil("the update dialog", () -> (ask[0] = ShadowAlertDialog.getLatestAlertDialog()) != null);
			ask[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AlertDialog[] download = new AlertDialog[1];
			// The download dialog is recognised as the first dialog that differs from the question
			// dialog just confirmed.
			waitUntil("the download dialog", () -> (download[0] = ShadowAlertDialog.getLatestAlertDialog()) != ask[0]);
			ProgressBar bar = download[0].findViewById(R.id.progress);
			waitUntil("the download", () -> !download[0].isShowing());
			// The progress bar is read after the dialog closes, so a value of 100 means the whole
			// file arrived.
			assertEquals(100, bar.getProgress());
			// Exactly one package-installer session shows that the downloaded file was handed on
			// for installation.
			assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
		} finally {
			server.config.put("versioncode", "1");
		}
	}

	@Test
	public void copyrightShowsTheServersStatementAndItsErrorMessage() {
		MainActivity main = userTab();
		tapGrid(main, 4);
		CopyrightDeclareActivity c = follow(main, CopyrightDeclareActivity.class);
		// The statement text must match the server's configured Content; the site address and
		// version lines come from elsewhere and are checked as fixed text.
		waitUntil("GetCopyDeclare", () -> text(c, R.id.company_declare).equals(server.config.g("Content")));
		assertEquals("http://shop.example", text(c, R.id.net_address));
		assertEquals("Android V 1.0", text(c, R.id.app_version));

		// With the request base pointing at a missing path, the screen reports the server's
		// "没有这个接口" message as a toast.
		MySettings.REQUESTURI = server.baseUrl() + "/none/";
		open(CopyrightDeclareActivity.class, new Intent(app, CopyrightDeclareActivity.class));
		toast("没有这个接口");
	}

	@Test
	public void theTitleMenuJumpsToEachTab() {
		CooperationActivity screen = open(CooperationActivity.class, new Intent(app, CooperationActivity.class));
		assertEquals("招商合作", text(screen, R.id.activitytitle));
		// Item 1 is marked -1 because it opens MainActivity_Map instead of a MainActivity page;
		// the other items give the pageIndex they should send.
		int[] pages = { 0, -1, 2, 3, 4 };
		for (int item = 0; item < 5; item++) {
			screen.findViewById(R.id.menu).performClick();
			// The popup's content view is the menu's ListView; the menu is opened again before
			// each item is chosen.
			ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
			assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
			menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
			Intent to = shadowOf(screen).getNextStartedActivity();
			if (pages[item] < 0) {
				assertEquals(MainActivity_Map.class.getName(), to.getComponent().getClassName());
			} else {
				assertEquals(MainActivity.class.getName(), to.getComponent().getClassName());
				assertEquals(pages[item], to.getIntExtra("pageIndex", -1));
			}
		}
	}

	@Test
	public void aRestoredMainScreenShowsTheTabLastOpened() {
		// The activity starts on page 3 and is switched to tab 4 before being recreated, so the
		// check below fails if the restored screen goes back to the page from the starting intent.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("pageIndex", 3)).setup();
		main.get().findViewById(R.id.main_tab_4).performClick();
		pump();
		main.recreate();
		pump();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof MainFragment_UserNew);
	}

	@Test
	public void screensNothingOpensWorkWhenStarted() {
		AboutAllActivity about = open(AboutAllActivity.class, new Intent(app, AboutAllActivity.class));
		// The about page, its sub-screens and its update button must work even when opened
		// directly.
		assertEquals("V 1.0", text(about, R.id.myversion));
		about.findViewById(R.id.about).performClick();
		assertEquals("版本号：V 1.0", text(follow(about, AboutActivity.class), R.id.about_version_code));
		about.findViewById(R.id.cooperate).performClick();
		follow(about, CooperationActivity.class);
		about.findViewById(R.id.copyright).performClick();
		follow(about, CopyrightDeclareActivity.class);
		about.findViewById(R.id.update_version).performClick();
		toast("已经是最新版本");

		MainTopRightDialog menu = open(MainTopRightDialog.class, new Intent(app, MainTopRightDialog.class));
		// The main, cart and user entries of the top-right menu send pageIndex 0, 3 and 4.
		int[] ids = { R.id.main, R.id.cart, R.id.user }, pages = { 0, 3, 4 };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			assertEquals(pages[i], shadowOf(menu).getNextStartedActivity().getIntExtra("pageIndex", -1));
		}
		// Choosing an entry also closes the menu activity.
		assertTrue(menu.isFinishing());

		// The new account is given an Alipay account on the server before the success screen
		// opens.
		server.one("customers", "CardID", logInNewAccount()).put("CustomerZFB", "me@pay.example");
		AddOrUpdateAlipaySuccessActivity done = open(AddOrUpdateAlipaySuccessActivity.class,
				new Intent(app, AddOrUpdateAlipaySuccessActivity.class));
		done.findViewById(R.id.register_team).performClick();
		follow(done, CreateSharedTeamSuccessActivity.class);
		assertEquals("恭喜您，成功创建分享圈", ShadowToast.getTextOfLatestToast());
		// Creating the shared team marks the account as chief, with is_chief set to "1" in
		// MySettings.
		assertEquals("1", MySettings.is_chief);
	}
}
