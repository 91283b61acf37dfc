/*
 * Gives the app what it needs to run inside Robolectric. A replacement server receives the app's
 * requests, and the main looper runs while the app's own threads finish. Services are created when
 * the app starts them, and activities are built from the intents the app started. Before each
 * test, startHost resets the app's static login state and local tables; after each test, drainApp
 * waits for leftover worker threads. Tests drive the app through open, follow and waitUntil, and
 * each of these goes through pump, so results posted from other threads reach the main thread
 * before the next step runs.
 */
package com.platform.maimaidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.platform.maimaidian.activity.Login;
import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MainFragment_Home_New;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MySettings;

/**
 * What Android does for the app in these tests: the replacement server on loopback, the main looper
 * run while the app's worker threads answer, services created when the app starts them, and the
 * next activity built from the intent the app started it with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	/**
	 * Started on the first test only and kept in a static field, so every test class in the same
	 * JVM talks to one server and sees the records earlier tests left there.
	 */
	protected static StubServer server;

	protected Application app;

	@Before
	public void startHost() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		// The app builds every request from these static URIs, so they are set again before each
		// test; this also undoes a test that pointed REQUESTURI elsewhere.
		MySettings.REQUESTURI = server.baseUrl() + "/Interactive.asmx/";
		MySettings.PAY_RSA_SIGN_URI = server.baseUrl() + "/AlipayServer/PayService.asmx/InforSign";
		app = RuntimeEnvironment.getApplication();
		// The app keeps its login and shop choice in static fields, which would carry over between
		// tests; each is put back to logged out with no shop chosen and is_chief "0".
		MainActivity.IsLoading = false;
		MainActivity.department = null;
		MainActivity.ShowGoods = null;
		MainFragment_Home_New.department = null;
		MySettings.isLogin = false;
		MySettings.user_id = null;
		MySettings.customer_zfb = null;
		MySettings.is_chief = "0";
		MySettings.userMobile = null;
		// Emptying the stored-user table and the cart keeps a test from starting logged in or with
		// goods that another test left.
		ExecSql.getExecSql(app).deleteTable("t_user");
		ExecSql.getExecSql(app).delAllGoodsFromCart();
	}

	/**
	 * Lets the app's worker threads of this test end and runs what they hand to the main looper,
	 * so that none of it lands in the next test.
	 */
	@After
	public void drainApp() throws InterruptedException {
		// Waits at most 10 seconds, pumping every 20 ms; a worker still alive after that is left
		// running, and the final pump runs whatever it has posted so far.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && workersAlive()) {
			pump();
			Thread.sleep(20);
		}
		pump();
	}

	/**
	 * Java names threads created without a name Thread-0, Thread-1 and so on; any live thread with
	 * such a name counts as an app worker, and named threads are never waited for.
	 */
	protected static boolean workersAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Grows with each account made in this JVM, so two names taken in the same clock slice still
	 * differ.
	 */
	private static int accounts;

	/**
	 * Registers a new account as Register does (GetMsgCode, then SynRegisterCustomer with the code
	 * from Msg) and logs it in through the Login screen with 自动登录 ticked. Returns its name; its
	 * password is "123456" and its mobile MySettings.userMobile.
	 */
	protected String logInNewAccount() {
		// For example, the third account with nanoTime ending in 12345 is named u3x12345; the
		// mobile is 139 followed by eight digits of the clock in microseconds, such as
		// 13900000042.
		accounts++;
		String name = "u" + accounts + "x" + (System.nanoTime() % 100000);
		String mobile = String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
		// The code is taken from Msg before registering but only checked for null once
		// registration has returned Code 200; the password is sent as its MD5 digest.
		String code = UsersDao.getRegistCode(MySettings.HeadquartersID, name, mobile, 0).get("Msg");
		assertEquals("200", UsersDao.userRegister(MySettings.HeadquartersID, name, mobile,
				MD5Util.string2MD5("123456"), "").get("Code"));
		assertNotNull(code);
		Login.type = -1;
		Login login = open(Login.class, new Intent(app, Login.class));
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		((CheckBox) login.findViewById(R.id.ckb_auto_login)).setChecked(true);
		// The click's outcome arrives through pump; the wait ends only when the login flag is set
		// and Login has closed itself, so the caller can open the next screen at once.
		login.findViewById(R.id.login_btn).performClick();
		waitUntil("the login", () -> MySettings.isLogin && login.isFinishing());
		return name;
	}

	/**
	 * Time of the previous pump in nanoseconds; it is zero until the first call, so that call
	 * moves the clock by nothing.
	 */
	private static long lastPump;

	/**
	 * Runs the main looper, its clock moved on by the time that really passed since the last
	 * call (at most a second), and creates each service that the app started since.
	 */
	@SuppressWarnings("unchecked")
	public static void pump() {
		long now = System.nanoTime();
		// For example, 250 ms since the last pump idles the looper for 250 ms, while a 3 s gap
		// idles it for only 1000 ms.
		long passed = lastPump == 0 ? 0 : Math.min(1000, (now - lastPump) / 1000000);
		lastPump = now;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		// getNextStartedService takes each intent off the queue, so every start is handled once.
		// The service is built from the class named in the intent and gets one start command with
		// flags 0 and start id 0.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
				Robolectric.buildService(cls, started).create().startCommand(0, 0);
			} catch (ClassNotFoundException e) {
				// A started service whose class cannot be loaded ends the test with an error
				// instead of being skipped.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Pumps until the condition holds; fails after the time limit. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// Pumps before each check, so a condition that already holds costs one pump. The limit is
		// 20 seconds, and fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the activity that from starts, checks its class and opens it. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// A one-element array lets the lambda store the intent. Each check takes the next started
		// intent off the queue, so an unwanted intent started earlier is consumed here and makes
		// the class check fail.
		Intent[] next = new Intent[1];
		waitUntil(expected.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return open(expected, next[0]);
	}

	/** Creates, starts and resumes an activity from an intent, as the launcher or the app would. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs create, start, post-create and resume and makes the window visible, so views
		// are laid out and their click listeners set when it returns.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}
}
