package com.platform.maimaidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MySettings;

/**
 * What Android does for the app in these tests: the replacement server on loopback, the main looper
 * run while the app's worker threads answer, services created when the app starts them, and the
 * next activity built from the intent the app started it with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	protected static StubServer server;

	protected Application app;

	@Before
	public void startHost() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		MySettings.REQUESTURI = server.baseUrl() + "/Interactive.asmx/";
		MySettings.PAY_RSA_SIGN_URI = server.baseUrl() + "/AlipayServer/PayService.asmx/InforSign";
		app = RuntimeEnvironment.getApplication();
		ExecSql.getExecSql(app).deleteTable("t_user");
		ExecSql.getExecSql(app).delAllGoodsFromCart();
	}

	private static long lastPump;

	/**
	 * Runs the main looper, its clock moved on by the time that really passed since the last
	 * call (at most a second), and creates each service that the app started since.
	 */
	@SuppressWarnings("unchecked")
	public static void pump() {
		long now = System.nanoTime();
		long passed = lastPump == 0 ? 0 : Math.min(1000, (now - lastPump) / 1000000);
		lastPump = now;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
				Robolectric.buildService(cls, started).create().startCommand(0, 0);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Pumps until the condition holds; fails after the time limit. */
	public static void waitUntil(String what, BooleanSupplier condition) {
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
		Intent[] next = new Intent[1];
		waitUntil(expected.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return open(expected, next[0]);
	}

	/** Creates, starts and resumes an activity from an intent, as the launcher or the app would. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}
}
