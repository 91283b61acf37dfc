/*
 * Walks the account screens end to end: start-up with a stored user, login from the user tab,
 * registration and password recovery with an SMS code, password and phone changes in account
 * settings, and logout. Accounts are made directly through UsersDao, and SMS codes are read back
 * from the replacement server. Results are checked on screen, in the app's static settings, in its
 * local tables and in the server's records. The static helpers here are also used by
 * AccountRulesTest.
 */
package com.platform.maimaidian.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.Appstart;
import com.platform.maimaidian.activity.ExitFromSettings;
import com.platform.maimaidian.activity.FindBackPswActivity;
import com.platform.maimaidian.activity.Login;
import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MyAccountActivity;
import com.platform.maimaidian.activity.NewPasswordActivity;
import com.platform.maimaidian.activity.Register;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MySettings;

/** Issue 8: start, log in, register, recover and change password, change phone, log out. */
public class AccountJobsTest extends AppHost {

	/**
	 * 137 followed by eight clock digits, such as 13700001234; the prefix keeps these numbers
	 * apart from the 139 numbers that logInNewAccount makes.
	 */
	static String mobile() {
		return String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	/** An account made on the server as Register makes it; returns {name, mobile}. */
	static String[] account() {
		// The code request's reply is not used; only a successful registration with Code 200 is
		// asserted. The name is j plus up to eight clock digits.
		String name = "j" + (System.nanoTime() % 100000000L), mobile = mobile();
		UsersDao.getRegistCode(MySettings.HeadquartersID, name, mobile, 0);
		assertEquals("200", UsersDao.userRegister(MySettings.HeadquartersID, name, mobile,
				MD5Util.string2MD5("123456"), "").get("Code"));
		return new String[] { name, mobile };
	}

	/**
	 * Returns Code from the server's codes record for this mobile and type, so the test types the
	 * same code the SMS would carry. In these tests the type is 0 for registering, 1 for recovery
	 * and 2 for a phone change.
	 */
	static String code(String mobile, String type) {
		return server.one("codes", "Mobile", mobile, "Type", type).g("Code");
	}

	/**
	 * Compares only with the latest toast, so a toast with the same text left over from an earlier
	 * step satisfies it at once.
	 */
	static void toast(String text) {
		waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The screens report a failed input check by setting the field's hint, which this reads back.
	 */
	static String hint(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getHint().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The next activity's intent, for the home tab, whose loading would outlast the test. */
	static Intent started(Activity from, Class<?> expected) {
		Intent[] next = new Intent[1];
		waitUntil(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void startWithAStoredUserLogsInAndHandsOnTheGuestCart() {
		String name = account()[0];
		ExecSql db = ExecSql.getExecSql(app);
		// A stored user with the right MD5 password, plus a guest cart row of two G003 from S001;
		// the 1x1 bitmap only fills the image field.
		db.SetUser(name, MD5Util.string2MD5("123456"));
		Map<String, Object> goods = new HashMap<String, Object>();
		goods.put("shop_id", "S001");
		goods.put("product_id", "G003");
		goods.put("product_amount", "2");
		goods.put("product_image", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		db.saveGoodsInCart(goods);
		started(open(Appstart.class, new Intent(app, Appstart.class)), MainActivity.class);
		assertTrue(MySettings.isLogin);
		assertEquals(name, MySettings.user_id);
		// After the automatic login, the guest cart sits on the server under the user's name and
		// has been emptied locally.
		assertEquals("2", server.one("carts", "CardID", name, "GoodsID", "G003").g("BuyAmount"));
		assertTrue(db.getShoppingCart().isEmpty());
	}

	@Test
	public void startWithARefusedStoredUserForgetsIt() {
		// The user is stored with a wrong password, so the automatic login is refused; the app
		// must stay logged out and drop the stored user.
		ExecSql.getExecSql(app).SetUser(account()[0], MD5Util.string2MD5("654321"));
		started(open(Appstart.class, new Intent(app, Appstart.class)), MainActivity.class);
		assertFalse(MySettings.isLogin);
		assertNull(ExecSql.getExecSql(app).getUserInfo());
	}

	@Test
	public void logInFromTheUserTab() {
		String[] user = account();
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
		main.findViewById(R.id.gologin).performClick();
		Login login = follow(main, Login.class);
		// The checks come in order: empty name, then empty password, then a wrong password, which
		// only shows a toast and leaves the screen open.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("亲，用户名不能为空哦！", hint(login, R.id.user_name));
		type(login, R.id.user_name, user[0]);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("亲，密码不能为空哦！", hint(login, R.id.password));
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login_btn).performClick();
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.password, "123456");
		// The click toggles the box; with it ticked, a successful login stores the user locally
		// with the MD5 password, which the last assert checks.
		login.findViewById(R.id.ckb_auto_login).performClick();
		login.findViewById(R.id.login_btn).performClick();
		// A successful login opens MainActivity on tab 0 and closes Login.
		assertEquals(0, started(login, MainActivity.class).getIntExtra("pageIndex", -1));
		assertTrue(login.isFinishing());
		assertEquals(user[0], MySettings.user_id);
		assertEquals(user[1], MySettings.userMobile);
		assertEquals("0", MySettings.is_chief);
		assertEquals(MD5Util.string2MD5("123456"), ExecSql.getExecSql(app).getUserInfo().get("userpwd"));
	}

	@Test
	public void registerWithAnSmsCode() {
		String name = "r" + (System.nanoTime() % 100000000L), mobile = mobile();
		Login.type = -1;
		Login login = open(Login.class, new Intent(app, Login.class));
		// menu on Login leads to Register, and txt_protoco opens the user agreement in a dialog.
		login.findViewById(R.id.menu).performClick();
		Register reg = follow(login, Register.class);
		reg.findViewById(R.id.txt_protoco).performClick();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString()
				.startsWith("买买店用户注册协议"));
		type(reg, R.id.edt_user_name, name);
		type(reg, R.id.edt_user_phone, mobile);
		Button get = (Button) reg.findViewById(R.id.btn_get_code);
		get.performClick();
		toast("发送成功");
		// One second on the looper clock after the code is sent shows the 60-second countdown with
		// the button unclickable; 62 more seconds run it out, with a margin, and bring the label
		// back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("60秒后重新发送", get.getText().toString());
		assertFalse(get.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("获取验证码", get.getText().toString());
		// The type 0 code that the server recorded for this mobile.
		type(reg, R.id.edt_code, code(mobile, "0"));
		type(reg, R.id.edt_password, "abcdef");
		reg.findViewById(R.id.btn_regist).performClick();
		toast("注册成功");
		assertTrue(reg.isFinishing());
		// Registering closes Register and then logs the new user in; IdentifyCode being set shows
		// that this login has finished, so the server and the local table can be checked.
		waitUntil("the login after registering", () -> MySettings.IdentifyCode != null);
		assertEquals(MD5Util.string2MD5("abcdef"), server.one("customers", "CardID", name).g("CustomerPwd"));
		assertEquals(name, ExecSql.getExecSql(app).getUserInfo().get("username"));
	}

	@Test
	public void recoverAForgottenPassword() {
		String[] user = account();
		Login.type = -1;
		Login login = open(Login.class, new Intent(app, Login.class));
		login.findViewById(R.id.find_back_password).performClick();
		FindBackPswActivity find = follow(login, FindBackPswActivity.class);
		type(find, R.id.phone, user[1]);
		find.findViewById(R.id.get_code).performClick();
		toast("发送成功");
		// Recovery codes are stored under type 1; a correct code opens NewPasswordActivity with
		// the phone in the Phone extra.
		type(find, R.id.identify_code, code(user[1], "1"));
		find.findViewById(R.id.btn_find_psw).performClick();
		NewPasswordActivity next = follow(find, NewPasswordActivity.class);
		assertEquals(user[1], next.getIntent().getStringExtra("Phone"));
		type(next, R.id.edt_new_psw, "777777");
		type(next, R.id.edt_confirm, "777777");
		next.findViewById(R.id.btn_confirm).performClick();
		toast("修改成功");
		assertTrue(next.isFinishing());
		// The new password is checked by logging in directly through UsersDao, not through the
		// screen.
		assertEquals("200", UsersDao.doLogin(MySettings.HeadquartersID, user[0], MD5Util.string2MD5("777777")).get("Code"));
	}

	/** Opens 账户设置 from the user tab's grid. */
	MyAccountActivity accountSettings() {
		logInNewAccount();
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
		GridView grid = (GridView) main.findViewById(R.id.usergridview);
		// Position 3, the fourth cell of the user tab's grid, opens MyAccountActivity; the same
		// number is passed as both position and id.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		return follow(main, MyAccountActivity.class);
	}

	static AlertDialog dialog(Activity a, int row) {
		// Returns the newest alert dialog after the click, which the tests take to be the one that
		// row opened.
		a.findViewById(row).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void changeThePassword() {
		MyAccountActivity account = accountSettings();
		AlertDialog d = dialog(account, R.id.rl_update_pwd);
		((EditText) d.findViewById(R.id.old_pwd)).setText("123456");
		((EditText) d.findViewById(R.id.new_pwd)).setText("888888");
		((EditText) d.findViewById(R.id.new_pwd_again)).setText("888888");
		// The positive button submits the old password and the new one twice; success closes the
		// dialog and writes the new MD5 both to the server record and to the stored user.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("修改成功");
		assertFalse(d.isShowing());
		assertEquals(MD5Util.string2MD5("888888"), server.one("customers", "CardID", MySettings.user_id).g("CustomerPwd"));
		assertEquals(MD5Util.string2MD5("888888"), ExecSql.getExecSql(app).getUserInfo().get("userpwd"));
	}

	@Test
	public void changeThePhoneWithAnSmsCode() {
		MyAccountActivity account = accountSettings();
		AlertDialog d = dialog(account, R.id.rl_update_phone);
		String mobile = mobile();
		((EditText) d.findViewById(R.id.editpassword)).setText(mobile);
		Button get = (Button) d.findViewById(R.id.btn_get_code);
		get.performClick();
		toast("发送成功");
		// Unlike on Register, the countdown text is already there when the success toast shows,
		// without moving the clock, and the button is disabled rather than made unclickable.
		assertEquals("60秒后重新发送", get.getText().toString());
		assertFalse(get.isEnabled());
		((EditText) d.findViewById(R.id.check_code)).setText(code(mobile, "2"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("修改成功");
		assertEquals(mobile, MySettings.userMobile);
		assertEquals(mobile, server.one("customers", "CardID", MySettings.user_id).g("Mobile"));
	}

	@Test
	public void logOutAndLeaveTheApp() {
		String name = logInNewAccount();
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
		main.findViewById(R.id.exttv).performClick();
		ExitFromSettings exit = follow(main, ExitFromSettings.class);
		// exitBtn0 logs out: it closes the settings screen, clears the login fields and the stored
		// user, then opens Login with its back button gone.
		exit.findViewById(R.id.exitBtn0).performClick();
		assertTrue(exit.isFinishing());
		assertFalse(MySettings.isLogin);
		assertNull(MySettings.user_id);
		assertNull(ExecSql.getExecSql(app).getUserInfo());
		Login again = follow(exit, Login.class);
		assertEquals(View.GONE, again.findViewById(R.id.titleLeftButton).getVisibility());
		type(again, R.id.user_name, name);
		type(again, R.id.password, "123456");
		again.findViewById(R.id.login_btn).performClick();
		// Logging in from this screen starts MainActivity with exactly FLAG_ACTIVITY_CLEAR_TOP;
		// the earlier main screen is used for the next step.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(again, MainActivity.class).getFlags());
		main.findViewById(R.id.exttv).performClick();
		// exitBtn1 closes MainActivity itself.
		follow(main, ExitFromSettings.class).findViewById(R.id.exitBtn1).performClick();
		assertTrue(main.isFinishing());

		main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast and keeps the activity; the second starts the
		// home screen and finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(main.isFinishing());
	}
}
