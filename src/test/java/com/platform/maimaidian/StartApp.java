/*
 * Runs the app from its launcher activity against the replacement server and follows it screen by
 * screen until the home tab shows goods and categories. Each pass pumps the main looper, opens any
 * activity the app started, and saves a picture of each new screen and each new dialog. Reaching
 * the loaded home tab stops the server and passes; running out of time stops it and fails, naming
 * the last screen. The class does not extend AppHost, so it sets the request URIs itself and never
 * resets app state.
 */
package com.platform.maimaidian;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.utils.MySettings;

/**
 * The start command (see README): starts the replacement server, points the app at it and launches
 * the manifest's launcher activity in Robolectric, following each activity that the app starts.
 * Each screen reached is written to target/screens/NN-Name.png. Ends when the home tab has loaded,
 * or fails after the time limit (-Dstart.seconds, 60 by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	/**
	 * Counter behind the NN of each file name; it is raised before use, so the first picture is
	 * 01.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		// Port from -Dstub.port, or 0 when that property is unset.
		StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
		MySettings.REQUESTURI = server.baseUrl() + "/Interactive.asmx/";
		MySettings.PAY_RSA_SIGN_URI = server.baseUrl() + "/AlipayServer/PayService.asmx/InforSign";
		System.out.println("replacement server: " + server.baseUrl());

		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = open(launch);
		Dialog shownDialog = null;
		// For example, -Dstart.seconds=90 gives a limit of 90000 ms.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
		while (System.currentTimeMillis() < end) {
			AppHost.pump();
			// At most one started activity is opened per pass, and current always becomes the
			// newest one, even if the earlier one has not finished.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				current = open(next);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Comparing with shownDialog means each dialog is pictured once, and only while it is
			// on screen.
			if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
				shownDialog = dialog;
				shot(dialog.getWindow().getDecorView(), "Dialog");
			}
			if (current instanceof MainActivity && homeLoaded(current)) {
				// Half a second more and one last pump let late results reach the screen before
				// the final picture.
				Thread.sleep(500);
				AppHost.pump();
				shot(current.getWindow().getDecorView(), "MainActivity");
				System.out.println("the main screen has loaded");
				server.stop();
				return;
			}
			Thread.sleep(50);
		}
		server.stop();
		// "(closed)" marks a screen that finished itself without starting another.
		throw new AssertionError("the main screen did not load within the time limit; last screen: "
				+ current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : ""));
	}

	private Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = AppHost.open(cls, intent);
		AppHost.pump();
		shot(activity.getWindow().getDecorView(), cls.getSimpleName());
		return activity;
	}

	private static boolean homeLoaded(Activity main) {
		LinearLayout goods = (LinearLayout) main.findViewById(com.platform.maimaidian.R.id.main_tab_home_products);
		GridView types = (GridView) main.findViewById(com.platform.maimaidian.R.id.main_tab_home_type);
		return goods != null && goods.getChildCount() > 0 && types != null && types.getAdapter() != null
				&& types.getAdapter().getCount() > 0;
	}

	private void shot(View view, String name) throws IOException {
		// Bitmap.createBitmap refuses a zero width or height, which a view that was never laid out
		// has, so such a view gives a 1x1 picture.
		int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// For example, the third picture, of a Login screen, goes to target/screens/03-Login.png;
		// mkdirs creates the folder on first use.
		File file = new File(String.format("target/screens/%02d-%s.png", ++shots, name));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getPath());
	}
}
