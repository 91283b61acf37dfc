package com.platform.maimaidian.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;

/** The guest cart in t_shopping: a second add raises the amount, a delete empties it. */
@RunWith(RobolectricTestRunner.class)
public class ExecSqlTest {

	@Test
	public void guestCartAddsUpAndDeletes() {
		ExecSql sql = ExecSql.getExecSql(RuntimeEnvironment.getApplication());
		sql.delAllGoodsFromCart();
		Map<String, Object> goods = new HashMap<String, Object>();
		goods.put("product_id", "g1");
		goods.put("shop_id", "s1");
		goods.put("product_name", "绿茶");
		goods.put("product_price", "12.50");
		goods.put("product_amount", "1");
		goods.put("product_image", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));

		assertTrue(sql.saveGoodsInCart(goods) > 0);
		assertEquals(0, sql.saveGoodsInCart(goods));
		assertEquals("2", sql.getGoodsFromCart("s1", "'g1'").get(0).get("product_amount"));
		assertTrue(sql.findGoodsInCart());

		sql.delGoodsFromCart2("g1", "s1");
		assertFalse(sql.findGoodsInCart());
	}
}
