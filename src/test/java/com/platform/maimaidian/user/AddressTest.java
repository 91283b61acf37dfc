/*
 * Drives the address book from the user tab against the stub server's addresses table. The book
 * lists addresses in pages, its menu button opens the add form, and a row's edit icon opens the
 * edit form. A finished form's result is not passed back automatically here, so back() hands it to
 * the book after each form closes. The region is chosen through three chained district dialogs
 * filled from the district table that Appstart copies on first run, which is why tests that use
 * the form call startAndLogIn first.
 */
package com.platform.maimaidian.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import stubserver.StubServer.Row;

import com.platform.maimaidian.AppHost;
import com.platform.maimaidian.R;
import com.platform.maimaidian.activity.Appstart;
import com.platform.maimaidian.activity.BuyGoodsActivity;
import com.platform.maimaidian.activity.MainActivity;
import com.platform.maimaidian.activity.MyAddressAddActivity;
import com.platform.maimaidian.activity.MyAddressEditActivity;
import com.platform.maimaidian.activity.MyAddressManageActivity;
import com.platform.maimaidian.utils.MySettings;

/** The address book (地址管理) from the user tab: list with pages, add, edit, default, delete. */
public class AddressTest extends AppHost {

	/** Appstart copies the bundled district table on first run; then a fresh account logs in. */
	private void startAndLogIn() {
		// Appstart must run through to MainActivity so the district table exists before any form
		// opens.
		follow(open(Appstart.class, new Intent(app, Appstart.class)), MainActivity.class);
		logInNewAccount();
	}

	private MyAddressManageActivity openBook() {
		// pageIndex 4 selects the user tab, which holds the addressshow entry.
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pageIndex", 4));
		main.findViewById(R.id.addressshow).performClick();
		return follow(main, MyAddressManageActivity.class);
	}

	/** Taps row pos of the district dialog that opens after the one given. */
	private static Dialog pick(Dialog before, int pos) {
		// A one-element array lets the lambda keep the dialog it found.
		Dialog[] d = new Dialog[1];
		// Waits for a showing dialog other than before, since each pick opens the next dialog;
		// null matches the first dialog.
		waitUntil("the district dialog", () -> (d[0] = ShadowDialog.getLatestDialog()) != before && d[0].isShowing());
		ListView lv = d[0].findViewById(R.id.lv_district);
		// The row view is built from the adapter, so the row need not be laid out on screen before
		// it is clicked.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		return d[0];
	}

	/** Hands the finished form's result back to the book, as Android does. */
	private static void back(MyAddressManageActivity book, Activity form) {
		waitUntil("the form to close", form::isFinishing);
		// Taking the next started-for-result record consumes it, so back must be called once per
		// form and in order.
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent,
				shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	/** Stores n addresses of the logged-in user on the server, 收货人1 to 收货人n. */
	private static void addresses(int n) {
		for (int i = 1; i <= n; i++) {
			Row r = new Row();
			// IDs of the form user_id-i keep each seeded address distinct.
			r.put("ID", MySettings.user_id + "-" + i);
			r.put("CardID", MySettings.user_id);
			r.put("ReceivingName", "收货人" + i);
			r.put("ReceivingAddress", "地址" + i);
			server.db.computeIfAbsent("addresses", k -> new java.util.ArrayList<Row>()).add(r);
		}
	}

	private static String firstRow(ListView lv) {
		waitUntil("the list", () -> lv.getAdapter() != null && lv.getCount() > 0);
		// Builds a fresh view for position 0 and joins its name and address text with a space.
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txt_name)).getText() + " "
				+ ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txt_address)).getText();
	}

	private static void toast(String text) {
		waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addAnAddressWithItsDistrictsThenEditMakeDefaultAndDelete() {
		startAndLogIn();
		MyAddressManageActivity book = openBook();
		ListView lv = book.findViewById(R.id.lv_address_list);
		// An empty book announces itself with a toast.
		toast("快点添加收获地址哦");

		book.findViewById(R.id.menu).performClick();
		MyAddressAddActivity add = follow(book, MyAddressAddActivity.class);
		((EditText) add.findViewById(R.id.edt_name)).setText("张三");
		((EditText) add.findViewById(R.id.edt_phone)).setText("13912345678");
		((EditText) add.findViewById(R.id.edt_address_detail)).setText("人民路1号");
		add.findViewById(R.id.txt_address).performClick();
		// Picks row 0 in each of the three dialogs, and each pick waits for the dialog the
		// previous one opened.
		pick(pick(pick(null, 0), 0), 0);
		waitUntil("the region", () -> ((TextView) add.findViewById(R.id.txt_address)).getText().length() > 0);
		assertEquals("江苏省南京市玄武区", ((TextView) add.findViewById(R.id.txt_address)).getText().toString());
		add.findViewById(R.id.menu).performClick();
		back(book, add);
		assertEquals("张三 江苏省南京市玄武区人民路1号", firstRow(lv));
		Row saved = server.one("addresses", "CardID", MySettings.user_id);
		// These are the ids saved for the first row of each dialog, and a new address is not the
		// default (0).
		assertEquals("1/201/2011/0", saved.g("ProvinceID") + "/" + saved.g("CityID") + "/" + saved.g("CountyID")
				+ "/" + saved.g("IsDefault"));

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_edit).performClick();
		MyAddressEditActivity edit = follow(book, MyAddressEditActivity.class);
		assertEquals("人民路1号", ((EditText) edit.findViewById(R.id.edt_address_detail)).getText().toString());
		((EditText) edit.findViewById(R.id.edt_name)).setText("李四");
		((CheckBox) edit.findViewById(R.id.ckb_default)).setChecked(true);
		edit.findViewById(R.id.menu).performClick();
		back(book, edit);
		waitUntil("the renamed row", () -> firstRow(lv).startsWith("李四 江苏省南京市玄武区人民路1号"));
		// saved is the server's own row object, so the edit's write shows through it without a new
		// lookup.
		assertEquals("1", saved.g("IsDefault"));

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_edit).performClick();
		MyAddressEditActivity again = follow(book, MyAddressEditActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.ckb_default)).isChecked());
		again.findViewById(R.id.btn_delete).performClick();
		// Confirms the delete in the alert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing the toasts makes the next wait need a new empty-book toast, not the one left
		// from the start of the test.
		ShadowToast.reset();
		back(book, again);
		toast("快点添加收获地址哦");
		assertEquals(null, server.one("addresses", "CardID", MySettings.user_id));
	}

	@Test
	public void theBookLoadsFifteenAtATimeAndTheNextPageAtTheEnd() {
		logInNewAccount();
		addresses(17);
		MyAddressManageActivity book = openBook();
		ListView lv = book.findViewById(R.id.lv_address_list);
		waitUntil("page 1", () -> lv.getAdapter() != null);
		// Seventeen addresses show fifteen on the first page plus the footer.
		assertEquals(15, lv.getCount() - lv.getFooterViewsCount());
		assertEquals(1, lv.getFooterViewsCount());
		lv.setSelection(lv.getCount() - 1);
		pump();
		// setSelection does not report a scroll state, so the listener is called directly with
		// state 0, which is idle, as at the end of a fling.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 0);
		// Page two brings the count to 17 and drops the footer.
		waitUntil("page 2", () -> lv.getCount() == 17);
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void theMoreRowOfTheBookOpenedFromTheCheckoutIsNoAddress() {
		logInNewAccount();
		// Exactly fifteen addresses fill one page, so the footer shows even though nothing more
		// exists. The book is opened from the checkout, where tapping a row picks an address.
		addresses(15);
		MyAddressManageActivity book = open(MyAddressManageActivity.class,
				new Intent(app, MyAddressManageActivity.class).putExtra("from", BuyGoodsActivity.class.getName()));
		ListView lv = book.findViewById(R.id.lv_address_list);
		waitUntil("page 1", () -> lv.getAdapter() != null);
		lv.setSelection(lv.getCount() - 1);
		pump();
		View more = lv.getChildAt(lv.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		// Taps at x 20, halfway down the footer row.
		float y = more.getTop() + more.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
		// After a second of idle time the book must still be open, so the footer tap was not taken
		// as picking an address.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(book.isFinishing());
	}

	@Test
	public void theFormChecksNamePhoneRegionAndStreetInTurn() {
		startAndLogIn();
		MyAddressManageActivity book = openBook();
		book.findViewById(R.id.menu).performClick();
		MyAddressAddActivity add = follow(book, MyAddressAddActivity.class);
		EditText name = add.findViewById(R.id.edt_name), phone = add.findViewById(R.id.edt_phone);
		add.findViewById(R.id.menu).performClick();
		toast("请输入收货人姓名");
		name.setText("张三");
		// Ten digits, one too few, so the phone is rejected.
		phone.setText("1391234567");
		add.findViewById(R.id.menu).performClick();
		toast("请输入正确的手机号码");
		phone.setText("13912345678");
		add.findViewById(R.id.menu).performClick();
		toast("请选择省、市、区县");

		// Cancelling at the city step keeps no region.
		add.findViewById(R.id.txt_address).performClick();
		// Picks the second province, then cancels on the city dialog that follows it.
		Dialog province = pick(null, 1);
		// Waits for the city dialog to replace the province dialog.
		waitUntil("the city dialog", () -> ShadowDialog.getLatestDialog() != province);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		pump();
		assertEquals("", ((TextView) add.findViewById(R.id.txt_address)).getText().toString());
		add.findViewById(R.id.menu).performClick();
		toast("请选择省、市、区县");

		add.findViewById(R.id.txt_address).performClick();
		// A full province, city and county pick, so only the street is still missing.
		pick(pick(pick(null, 1), 0), 0);
		pump();
		add.findViewById(R.id.menu).performClick();
		toast("请输入详细地址");
		assertFalse(add.isFinishing());
		// The form stays open and nothing reaches the server while the street is empty.
		assertEquals(null, server.one("addresses", "CardID", MySettings.user_id));
	}
}
