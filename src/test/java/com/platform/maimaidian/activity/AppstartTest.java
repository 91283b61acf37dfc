/*
 * Launches the app through the manifest's launcher intent and checks both ends of start-up. A
 * fresh install reaches a shop's home tab with goods, categories and banner content. The update
 * dialog either closes the app or lets it go on, depending on the server's forceUpdate.
 */
package com.platform.maimaidian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.DistrictsDao;
import com.platform.maimaidian.service.GetPositionService;

/** Start: Appstart to the home tab of the nearest shop, and the version check's dialog. */
public class AppstartTest extends AppHost {

	private Appstart launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher is not Appstart.
		assertEquals(Appstart.class.getName(), launcher.getComponent().getClassName());
		return open(Appstart.class, launcher);
	}

	@Test
	public void newInstallOpensTheNearestShopsHomeTab() {
		MainActivity main = follow(launch(), MainActivity.class);
		LinearLayout goods = (LinearLayout) main.findViewById(R.id.main_tab_home_products);
		GridView types = (GridView) main.findViewById(R.id.main_tab_home_type);
		waitUntil("the home tab", () -> goods.getChildCount() > 0 && types.getAdapter() != null
				&& types.getAdapter().getCount() > 0);

		// GetPositionService runs here only because pump creates each service the app starts.
		assertTrue(GetPositionService.getPosition);
		assertEquals("泉城路店", MainFragment_Home_New.department.get("ShopName"));
		assertTrue(((LinearLayout) main.findViewById(R.id.vb)).getChildCount() > 0);
		assertEquals("济南市", new DistrictsDao(app).findById(223).getName());
	}

	@Test
	public void decliningAForcedUpdateClosesTheAppAndAnotherGoesOn() {
		// The server's config is shared by all tests, so finally puts versioncode and forceUpdate
		// back to 1 and 0 even when a step fails.
		server.config.put("versioncode", "2");
		try {
			server.config.put("forceUpdate", "1");
			Appstart forced = launch();
			decline();
			// Declining a forced update finishes Appstart and starts nothing; declining an
			// optional one goes on to MainActivity.
			waitUntil("the app to close", forced::isFinishing);
			assertNull(shadowOf(app).getNextStartedActivity());

			server.config.put("forceUpdate", "0");
			Appstart optional = launch();
			decline();
			follow(optional, MainActivity.class);
		} finally {
			server.config.put("versioncode", "1");
			server.config.put("forceUpdate", "0");
		}
	}

	private static void decline() {
		AlertDialog[] dialog = new AlertDialog[1];
		waitUntil("the update dialog", () -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& dialog[0].isShowing());
		assertEquals("软件版本更新", shadowOf(dialog[0]).getTitle().toString());
		// Declining is the negative button, pressed after the title has been checked.
		dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}
}
