/*
 * Checks each input rule of the account screens and the message each failure gives. It covers
 * login with no reply and with no network, the MD5 helper, phone number shapes, the order of
 * Register's and recovery's checks, codes typed for another number, and the account settings
 * dialogs. Failures show either as a field's hint, read through submit, or as a toast. Steps
 * within a test build on each other, because typed text stays in the fields from one submit to the
 * next.
 */
package com.platform.maimaidian.account;

import static com.platform.maimaidian.account.AccountJobsTest.hint;
import static com.platform.maimaidian.account.AccountJobsTest.toast;
import static com.platform.maimaidian.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.FindBackPswActivity;
import com.platform.maimaidian.activity.Login;
import com.platform.maimaidian.activity.MyAccountActivity;
import com.platform.maimaidian.activity.NewPasswordActivity;
import com.platform.maimaidian.activity.Register;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;

/** The input checks and error paths that the account jobs rest on. */
public class AccountRulesTest extends AppHost {

	/** Types each value into its field and taps the button; returns the hint of the field named last. */
	static String submit(Activity a, int button, int field, Object... idsAndTexts) {
		// Arguments come in pairs of view id and text, such as phone, "12345678901"; the button is
		// tapped once after all are typed, and fields not named keep their earlier text.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			type(a, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
		}
		a.findViewById(button).performClick();
		return hint(a, field);
	}

	@Test
	public void loginShowsNoNetworkAndNoReplyApart() {
		Login.type = -1;
		Login login = open(Login.class, new Intent(app, Login.class));
		type(login, R.id.user_name, "someone");
		type(login, R.id.password, "123456");
		// Nothing answers on port 1 of loopback, so the request comes back empty and the app shows
		// 无返回数据; the next test's startHost restores the URI.
		MySettings.REQUESTURI = "http://127.0.0.1:1/Interactive.asmx/";
		login.findViewById(R.id.login_btn).performClick();
		toast("无返回数据");
		// With no active network the message changes to 网络连接失败！, so the two failures are told
		// apart.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_btn).performClick();
		toast("网络连接失败！");
		assertFalse(MySettings.isLogin);
	}

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		// The first value is the digest of 123456; the second covers non-ASCII input hashed from
		// its UTF-8 bytes.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.string2MD5("123456"));
		assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5Util.string2MD5("密码"));
	}

	@Test
	public void phoneNumbers() {
		// Accepted: 11 digits starting with 139, 150, 186, 145, 147, 170, 176 or 178.
		for (String ok : new String[] { "13912345678", "15012345678", "18612345678", "14512345678", "14712345678",
				"17012345678", "17612345678", "17812345678" }) {
			assertTrue(ok, MyTool.isPhoneNum(ok));
		}
		// Rejected: prefix 129, ten or twelve digits, prefixes 146 and 179, and a letter in the
		// last place.
		for (String bad : new String[] { "12912345678", "1391234567", "139123456789", "14612345678", "17912345678",
				"1391234567a" }) {
			assertFalse(bad, MyTool.isPhoneNum(bad));
		}
	}

	@Test
	public void registerChecksInOrder() {
		Register reg = open(Register.class, new Intent(app, Register.class));
		int go = R.id.btn_regist, name = R.id.edt_user_name, phone = R.id.edt_user_phone, code = R.id.edt_code,
				pwd = R.id.edt_password;
		// Each submit adds one field to those already filled, so the next rule in order is the one
		// that fails. For example, with name abc and an empty phone, 用户手机号不能为空 comes before any
		// later field is checked.
		assertEquals("获取验证码前，请输入手机号", submit(reg, R.id.btn_get_code, phone));
		assertEquals("请输入正确的手机号码", submit(reg, R.id.btn_get_code, phone, phone, "12345678901"));
		assertEquals("用户名不能为空", submit(reg, go, name));
		assertEquals("用户名输入过长", submit(reg, go, name, name, "abcdefghijklmnopqrstu"));
		assertEquals("用户手机号不能为空", submit(reg, go, phone, name, "abc"));
		assertEquals("请输入正确的手机号码", submit(reg, go, phone, phone, "12345678901"));
		assertEquals("验证码不能为空", submit(reg, go, code, phone, AccountJobsTest.mobile()));
		assertEquals("密码不能为空", submit(reg, go, pwd, code, "123456"));
		assertEquals("密码长度不能低于6位", submit(reg, go, pwd, code, "123456", pwd, "12345"));
		// With every field filled, a code that was never sent is refused and the code field is
		// emptied.
		assertEquals("验证码不正确", submit(reg, go, code, code, "123456", pwd, "123456"));
		assertEquals("", ((EditText) reg.findViewById(code)).getText().toString());

		// Clicking the agreement box leaves both buttons unclickable.
		reg.findViewById(R.id.ckb_protoco).performClick();
		assertFalse(reg.findViewById(go).isClickable());
		assertFalse(reg.findViewById(R.id.btn_get_code).isClickable());

		// Asking for a code for a number that is already registered is refused with a toast.
		type(reg, phone, AccountJobsTest.account()[1]);
		reg.findViewById(R.id.btn_get_code).performClick();
		toast("该手机号已被注册");
	}

	@Test
	public void recoverChecks() {
		FindBackPswActivity find = open(FindBackPswActivity.class, new Intent(app, FindBackPswActivity.class));
		int go = R.id.btn_find_psw, phone = R.id.phone, code = R.id.identify_code;
		assertEquals("获取验证码前，请输入手机号", submit(find, R.id.get_code, phone));
		assertEquals("用户手机号不能为空", submit(find, go, phone));
		assertEquals("请输入正确的手机号码", submit(find, go, phone, phone, "1234"));
		assertEquals("验证码不能为空", submit(find, go, code, phone, "18900000001"));
		// A well-formed but unregistered number fails on the wrong code; asking a code for it
		// shows 该手机号未注册 and opens no screen.
		assertEquals("验证码不正确", submit(find, go, code, code, "000000"));
		find.findViewById(R.id.get_code).performClick();
		toast("该手机号未注册");
		assertTrue(shadowOf(find).getNextStartedActivity() == null);

		// NewPasswordActivity is opened directly with the Phone extra, skipping the code step.
		NewPasswordActivity next = open(NewPasswordActivity.class,
				new Intent(app, NewPasswordActivity.class).putExtra("Phone", "18900000001"));
		go = R.id.btn_confirm;
		assertEquals("密码不能为空", submit(next, go, R.id.edt_new_psw));
		assertEquals("密码长度最低6位", submit(next, go, R.id.edt_new_psw, R.id.edt_new_psw, "12345"));
		assertEquals("请确认密码", submit(next, go, R.id.edt_confirm, R.id.edt_new_psw, "123456"));
		// A mismatched confirmation shows a toast instead of a hint and keeps the screen open.
		submit(next, go, R.id.edt_confirm, R.id.edt_confirm, "654321");
		assertEquals("确认密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(next.isFinishing());
	}

	@Test
	public void recoverTakesTheCodeOnlyForTheNumberItWasSentTo() {
		String[] mine = AccountJobsTest.account(), other = AccountJobsTest.account();
		FindBackPswActivity find = open(FindBackPswActivity.class, new Intent(app, FindBackPswActivity.class));
		type(find, R.id.phone, mine[1]);
		find.findViewById(R.id.get_code).performClick();
		toast("发送成功");
		// The code sent to mine is typed together with the other account's number, so it must be
		// refused and nothing opened.
		assertEquals("验证码不正确", submit(find, R.id.btn_find_psw, R.id.identify_code, R.id.phone, other[1],
				R.id.identify_code, AccountJobsTest.code(mine[1], "1")));
		assertTrue(shadowOf(find).getNextStartedActivity() == null);
	}

	@Test
	public void registerTakesTheCodeOnlyForTheNumberItWasSentTo() {
		Register reg = open(Register.class, new Intent(app, Register.class));
		String mobile = AccountJobsTest.mobile();
		type(reg, R.id.edt_user_name, "n" + (System.nanoTime() % 100000000L));
		type(reg, R.id.edt_user_phone, mobile);
		reg.findViewById(R.id.btn_get_code).performClick();
		toast("发送成功");
		// A second fresh number replaces the one the code was sent to, so the same code must now
		// be refused.
		assertEquals("验证码不正确", submit(reg, R.id.btn_regist, R.id.edt_code, R.id.edt_user_phone, AccountJobsTest.mobile(),
				R.id.edt_code, AccountJobsTest.code(mobile, "0"), R.id.edt_password, "123456"));
		assertFalse(reg.isFinishing());
	}

	/**
	 * Texts pair with ids by position, so there must be at least as many texts as ids.
	 */
	static void tapOk(AlertDialog d, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) d.findViewById(ids[i])).setText(texts[i]);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void accountSettingsChecks() {
		logInNewAccount();
		MyAccountActivity account = open(MyAccountActivity.class, new Intent(app, MyAccountActivity.class));
		AlertDialog d = AccountJobsTest.dialog(account, R.id.rl_update_pwd);
		int[] pwd = { R.id.old_pwd, R.id.new_pwd, R.id.new_pwd_again };
		// The password dialog's checks in order: empty old password, new password under six
		// characters, mismatched repeat, and finally the server refusing a wrong old password
		// while the dialog stays open.
		tapOk(d, pwd, "", "888888", "888888");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		tapOk(d, pwd, "123456", "88888", "88888");
		assertEquals("密码长度最低6位", ShadowToast.getTextOfLatestToast());
		tapOk(d, pwd, "123456", "888888", "888889");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		tapOk(d, pwd, "654321", "888888", "888888");
		toast("修改失败，请检查原密码");
		assertTrue(d.isShowing());
		// Dismissed so that the dialog opened next is the latest one.
		d.dismiss();

		d = AccountJobsTest.dialog(account, R.id.rl_update_phone);
		int[] phone = { R.id.editpassword, R.id.check_code };
		// Phone dialog: a malformed number, an empty code, then a code that was never sent.
		tapOk(d, phone, "1234", "111111");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		tapOk(d, phone, AccountJobsTest.mobile(), "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		tapOk(d, phone, AccountJobsTest.mobile(), "111111");
		toast("修改失败，请检查验证码");
		assertTrue(d.isShowing());
	}
}
