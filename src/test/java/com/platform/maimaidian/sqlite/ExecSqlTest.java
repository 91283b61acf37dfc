/*
 * Exercises the local SQLite layer directly, without the stub server: ExecSql's guest cart in
 * t_shopping, the table schema DBHelper creates, and SearchHistoryDao's search history. Every cart
 * test gets ExecSql from the Robolectric application and empties the cart first, so it starts from
 * a known state whatever earlier calls left behind.
 */
package com.platform.maimaidian.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.platform.maimaidian.dao.SearchHistoryDao;

/**
 * The guest cart in t_shopping: a second add raises the amount, a delete empties it; t_user of a
 * new database; the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecSqlTest {

	/** Goods g1 of shop s1 (远方店), one of it. */
	private static Map<String, Object> goods() {
		// One unit at price 12.50, with a 2 by 2 bitmap as the product image.
		Map<String, Object> goods = new HashMap<String, Object>();
		goods.put("product_id", "g1");
		goods.put("shop_id", "s1");
		goods.put("shop_name", "远方店");
		goods.put("product_name", "绿茶");
		goods.put("product_price", "12.50");
		goods.put("product_amount", "1");
		goods.put("product_image", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		return goods;
	}

	@Test
	public void guestCartAddsUpAndDeletes() {
		ExecSql sql = ExecSql.getExecSql(RuntimeEnvironment.getApplication());
		sql.delAllGoodsFromCart();
		Map<String, Object> goods = goods();

		// The first save inserts a row and returns a positive value. Saving the same goods again
		// returns 0 and raises the amount to 2 instead of adding a second row.
		assertTrue(sql.saveGoodsInCart(goods) > 0);
		assertEquals(0, sql.saveGoodsInCart(goods));
		// The goods id is passed already wrapped in SQL quotes.
		assertEquals("2", sql.getGoodsFromCart("s1", "'g1'").get(0).get("product_amount"));
		assertTrue(sql.findGoodsInCart());

		// Deletes by goods id and shop id; findGoodsInCart then reports an empty cart.
		sql.delGoodsFromCart2("g1", "s1");
		assertFalse(sql.findGoodsInCart());
	}

	@Test
	public void cartAmountGoesUpAndDownByOne() {
		ExecSql sql = ExecSql.getExecSql(RuntimeEnvironment.getApplication());
		sql.delAllGoodsFromCart();
		sql.saveGoodsInCart(goods());

		// Add and reduce are keyed by goods id and shop name, not shop id, and take the current
		// amount as text. Each changes one row: 1 to 2, then 2 back to 1.
		assertEquals(1, sql.addAmountofShoppingCart("g1", "远方店", "1"));
		assertEquals("2", sql.getGoodsFromCart("s1", "'g1'").get(0).get("product_amount"));
		assertEquals(1, sql.reduceAmountofShoppingCart("g1", "远方店", "2"));
		assertEquals("1", sql.getGoodsFromCart("s1", "'g1'").get(0).get("product_amount"));
	}

	@Test
	public void aNewDatabaseHasTheUserColumnsAnUpgradeAdds() {
		ExecSql.getExecSql(RuntimeEnvironment.getApplication());
		// LIMIT 0 returns no rows, but the cursor still carries the column names, which is enough
		// to check the schema.
		Cursor cur = DBHelper.getInstance(RuntimeEnvironment.getApplication()).db.rawQuery("SELECT * FROM t_user LIMIT 0", null);
		assertTrue(cur.getColumnIndex("depID") != -1 && cur.getColumnIndex("depName") != -1);
		cur.close();
	}

	@Test
	public void aDeletedSearchTermTakesOnlyItsOwnEntry() {
		SearchHistoryDao dao = new SearchHistoryDao(Robolectric.buildActivity(Activity.class).setup().get());
		dao.deleteAll();
		// The terms are chosen so that deleting "绿" must leave "绿茶" and deleting "红茶" must leave
		// "红茶包", which shows that delete matches whole terms, not prefixes.
		for (String term : new String[] { "绿茶", "红茶包", "红茶", "绿" }) {
			dao.findAll();
			dao.insertIntoHistory(term);
		}

		dao.delete("绿");
		// findAll lists the newest term first.
		assertEquals(Arrays.asList("红茶", "红茶包", "绿茶"), dao.findAll());
		dao.delete("红茶");
		assertEquals(Arrays.asList("红茶包", "绿茶"), dao.findAll());
	}
}
