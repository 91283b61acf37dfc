/*
 * Drives the sign-in, lucky-draw and prize-record screens under Robolectric against the stub
 * server inherited from AppHost. Each test seeds rows in server.db, opens an activity, waits with
 * waitUntil for its asynchronous load to appear on screen, and then checks both the views and the
 * rows the app wrote back. Taps are real touch events, so a view that is not clickable ignores
 * them. drawsFromFiftyCoins replaces the shared prizes table and restores it in a finally block,
 * so later tests see the original table.
 */
package com.platform.maimaidian.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer.Row;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.MyProzeActivity;
import com.platform.maimaidian.activity.ProzeActivity;
import com.platform.maimaidian.activity.QiandaoGetScoreActivity;

/** Issue 14: daily sign-in for coins, the lucky draw and the prize records. */
@Config(qualifiers = "w360dp-h640dp")
public class ScoreAndPrizeTest extends AppHost {

	/** A finger's tap: down and up on the view; a view that is not clickable ignores it. */
	static void tap(View v) {
		// Touch events go through the view's clickable check, which the isClickable assertions
		// rely on; performClick would skip it. The point 5,5 lies inside any view at least that
		// large.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// A view posts its click to the main looper on ACTION_UP, so the queue must be run before
		// the caller can see the click's effects.
		pump();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		// Reads R.id.message of the most recent dialog; this fails if no dialog has been shown
		// yet.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	private String coins(String name, int coins) {
		// Overwrites, as text, the Coins of the customer row whose CardID is name, and returns
		// name so the call can wrap logInNewAccount.
		server.one("customers", "CardID", name).put("Coins", "" + coins);
		return name;
	}

	private ProzeActivity openDraw() {
		ProzeActivity p = open(ProzeActivity.class, new Intent(app, ProzeActivity.class));
		// The coin label stays empty until the load finishes, so waiting for any text also covers
		// the guest case, where the label shows a failure message.
		waitUntil("the coins", () -> !text(p, R.id.maimaibinum).isEmpty());
		return p;
	}

	@Test
	public void signsInOnceADayForCoins() {
		String name = logInNewAccount();
		QiandaoGetScoreActivity q = open(QiandaoGetScoreActivity.class,
				new Intent(app, QiandaoGetScoreActivity.class).putExtra("ShopID", "S1"));
		waitUntil("the sign-in state", () -> name.equals(text(q, R.id.username_tv)));
		assertEquals("0", text(q, R.id.maimaibi_tv));
		tap(q.findViewById(R.id.qiandaoIv));
		// One sign-in takes the balance from 0 to 5.
		waitUntil("the sign-in", () -> "5".equals(text(q, R.id.maimaibi_tv)));
		assertEquals("恭喜您已获取5签到积分！", dialogText());
		assertFalse(q.findViewById(R.id.qiandaoIv).isClickable());
		// The stored sign row keeps the ShopID that came in the intent.
		assertEquals("S1", server.one("signs", "CardID", name).get("ShopID"));

		// The same day again: the server says signed, and the button stays grey.
		QiandaoGetScoreActivity again = open(QiandaoGetScoreActivity.class,
				new Intent(app, QiandaoGetScoreActivity.class).putExtra("ShopID", "S1"));
		waitUntil("the sign-in state", () -> "5".equals(text(again, R.id.maimaibi_tv)));
		assertFalse(again.findViewById(R.id.qiandaoIv).isClickable());
		// Still exactly one sign row for this account, so reopening the screen on the same day
		// does not sign in again.
		assertEquals(1, server.db.get("signs").stream().filter(r -> name.equals(r.get("CardID"))).count());

		tap(again.findViewById(R.id.toproze));
		follow(again, ProzeActivity.class);
	}

	@Test
	public void signInThatCannotLoadOrSaveSaysSo() {
		QiandaoGetScoreActivity q = open(QiandaoGetScoreActivity.class,
				new Intent(app, QiandaoGetScoreActivity.class).putExtra("ShopID", ""));
		// No account is logged in here and ShopID is empty, so the test waits only for the loading
		// dialog to close.
		waitUntil("the sign-in state", () -> !ShadowDialog.getLatestDialog().isShowing());
		tap(q.findViewById(R.id.qiandaoIv));
		// The tap is still accepted and fails with a toast; the balance stays 0 and the button
		// stays clickable, so the user can retry.
		waitUntil("the refusal", () -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(q, R.id.maimaibi_tv));
		assertTrue(q.findViewById(R.id.qiandaoIv).isClickable());
	}

	@Test
	public void drawsFromFiftyCoins() {
		// The original prize table is kept here, because onlyPrize replaces it for everyone.
		List<Row> prizes = server.db.get("prizes");
		try {
			String name = coins(logInNewAccount(), 49);
			ProzeActivity few = openDraw();
			assertEquals("49", text(few, R.id.maimaibinum));
			// 49 coins is one short of the 50 a draw costs, so the draw button is disabled.
			assertFalse(few.findViewById(R.id.toproze).isClickable());

			coins(name, 100);
			ProzeActivity p = openDraw();
			onlyPrize("紫砂茶杯");
			tap(p.findViewById(R.id.toproze));
			// With a single prize of weight 1, that prize is always drawn, and the balance goes
			// from 100 to 50.
			waitUntil("the draw", () -> "50".equals(text(p, R.id.maimaibinum)));
			assertEquals("恭喜您抽中了：紫砂茶杯", dialogText());
			assertTrue(p.findViewById(R.id.toproze).isClickable());

			onlyPrize("谢谢参与");
			tap(p.findViewById(R.id.toproze));
			waitUntil("the draw", () -> "0".equals(text(p, R.id.maimaibinum)));
			assertEquals("谢谢参与", dialogText());
			// 50 minus 50 leaves 0, below the cost, so the button is disabled again.
			assertFalse(p.findViewById(R.id.toproze).isClickable());

			tap(p.findViewById(R.id.toqiandao));
			// The sign-in screen opened from the draw screen carries an empty ShopID.
			assertEquals("", follow(p, QiandaoGetScoreActivity.class).getIntent().getStringExtra("ShopID"));
			tap(p.findViewById(R.id.toprozedetail));
			MyProzeActivity m = follow(p, MyProzeActivity.class);
			waitUntil("the records", () -> ((ListView) m.findViewById(R.id.prozelist)).getAdapter() != null);
			ListView list = m.findViewById(R.id.prozelist);
			// Two draws give two records, and item 0 is the later draw, so the newest record comes
			// first.
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("谢谢参与", ((Map<?, ?>) list.getAdapter().getItem(0)).get("PrizeName"));
		} finally {
			server.db.put("prizes", prizes);
		}
	}

	/**
	 * Makes the draw deterministic by leaving one prize row of Weight 1. It changes the shared
	 * table, so the caller must restore it.
	 */
	private void onlyPrize(String prize) {
		Row r = new Row();
		r.put("PrizeName", prize);
		r.put("Weight", "1");
		server.db.put("prizes", new ArrayList<Row>(List.of(r)));
	}

	@Test
	public void drawRefusedOrNotLoaded() {
		// Nobody is logged in yet, so the coin load fails, the label shows the failure text and
		// drawing is off.
		ProzeActivity guest = openDraw();
		assertEquals("加载失败...", text(guest, R.id.maimaibinum));
		assertFalse(guest.findViewById(R.id.toproze).isClickable());

		// Spent elsewhere after the screen loaded: the server refuses the draw.
		String name = coins(logInNewAccount(), 50);
		ProzeActivity p = openDraw();
		// The balance drops on the server after the screen has shown 50, so the screen still
		// allows a draw that the server will refuse.
		coins(name, 0);
		tap(p.findViewById(R.id.toproze));
		waitUntil("the refusal", () -> "抽奖异常，请检查您的网络是否连接。".equals(ShadowToast.getTextOfLatestToast()));
		// A refused draw leaves the shown balance untouched.
		assertEquals("50", text(p, R.id.maimaibinum));
	}

	@Test
	public void recordsComeInPagesOfFifteen() {
		String name = logInNewAccount();
		// Sixteen records are one more than a page of fifteen, so exactly one row is left for the
		// second page.
		for (int i = 1; i <= 16; i++) {
			Row r = new Row();
			r.put("CardID", name);
			r.put("PrizeName", "奖" + i);
			r.put("RecordDate", "2024-01-01 10:00:00");
			server.db.computeIfAbsent("prizeRecords", k -> new ArrayList<Row>()).add(r);
		}
		MyProzeActivity m = open(MyProzeActivity.class, new Intent(app, MyProzeActivity.class));
		ListView list = m.findViewById(R.id.prozelist);
		waitUntil("the first page", () -> list.getAdapter() != null);
		assertEquals(16, list.getCount()); // 15 rows and the footer
		// The footer is the load-more row, shown while another page may follow.
		assertEquals(1, list.getFooterViewsCount());

		// A finger drags the list to its end and lets go.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		// The finger moves from y 500 up past y -2950 in 50-pixel steps, 100 ms apart, dragging
		// well beyond the list's end.
		for (int y = 450; y > -3000; y -= 50) {
			t += 100;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -3000, 0));
		// The second page adds one row, 15 plus 1 gives 16, and the footer is removed because that
		// page held fewer than fifteen rows.
		waitUntil("the second page", () -> list.getCount() == 16 && list.getFooterViewsCount() == 0);
		// Position 15 holds the row inserted first, so the rows, which all share one RecordDate,
		// come back in reverse order of insertion.
		assertEquals("奖1", ((Map<?, ?>) list.getAdapter().getItem(15)).get("PrizeName"));
	}

	@Test
	public void noRecordsSaysSo() {
		logInNewAccount();
		open(MyProzeActivity.class, new Intent(app, MyProzeActivity.class));
		// An account with no records gets a toast instead of a list.
		waitUntil("the message", () -> "亲，木有查询到抽奖信息".equals(ShadowToast.getTextOfLatestToast()));
	}
}
