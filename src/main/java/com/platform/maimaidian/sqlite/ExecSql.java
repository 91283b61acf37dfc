/*
 * Runs the app's queries for the shopping cart, the saved login and the settings and log tables on
 * the shared DBHelper database. Every method works on dbhelper.db directly, so all of them see one
 * connection, and most catch their own exceptions and report failure through the return value (-1,
 * false or null) instead of throwing. Cart rows are identified by shop_id plus product_id, amounts
 * and prices are kept as text, and the product image is stored as PNG bytes on insert and turned
 * back into a Drawable on read. Comma-separated ID lists are split by parseIdList and bound
 * through placeholders rather than written into the SQL.
 */
package com.platform.maimaidian.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类
 * 
 */
public class ExecSql {

	/**
	 * Shared singleton helper; its db field is the handle every query here goes through.
	 */
	private DBHelper dbhelper;

	private static ExecSql instance = null;

	/**
	 * Replaced on each saveGoodsInCart call, which is its only user.
	 */
	private SimpleDateFormat formatDate;

	public ExecSql(Context context) {
		// Reuses the DBHelper singleton, so every ExecSql object shares one database handle.
		dbhelper = DBHelper.getInstance(context);
	}

	/**
	 * ExecSql的单例模式
	 *
	 * @param context
	 *            上下文
	 */
	public static ExecSql getExecSql(Context context) {
		// As in DBHelper, the first context passed is the one kept.
		if (instance == null) {
			instance = new ExecSql(context);
		}
		return instance;
	}

	/**
	 * 保存商品到购物车，已存在则数量加1
	 *
	 * @param map
	 *            Map<String, Object>
	 * @return int 0 已存在并更新数量，否则为插入的行ID，-1 失败
	 */
	public int saveGoodsInCart(Map<String, Object> map) {
		// Stays -1 unless the update branch sets 0 or the insert branch sets a row ID.
		int result = -1;
		Cursor cur = null;
		try {
			Date d = new Date();
			formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Looks for a row with the same product in the same shop; a match raises its amount
			// instead of inserting a duplicate.
			cur = dbhelper.db.rawQuery(
					"select * from t_shopping where product_id=? and shop_id=?",
					new String[] { (String) map.get("product_id"),
							(String) map.get("shop_id") });
			ContentValues contentValues = new ContentValues();
			if (cur != null && cur.getCount() != 0) {
				// product_amount is text, but SQL addition converts it, so a stored '2' becomes 3.
				// The amount in the map is not used on this path.
				String sql = "update t_shopping set product_amount = (product_amount + 1) where shop_id=? and product_id=?";
				dbhelper.db.execSQL(sql, new Object[] { map.get("shop_id"),
						map.get("product_id") });
				result = 0;
			} else {
				// A missing image makes bmp null; the resulting exception is caught and the method
				// returns -1 without inserting.
				Bitmap bmp = (Bitmap) map.get("product_image");
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect; the bytes go into the
				// BLOB column.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				contentValues.put("product_id", (String) map.get("product_id"));
				contentValues.put("shop_id", (String) map.get("shop_id"));
				contentValues.put("shop_name", (String) map.get("shop_name"));
				contentValues.put("product_name", (String) map.get("product_name"));
				contentValues.put("product_standard", (String) map.get("product_standard"));
				contentValues.put("product_image", os.toByteArray());
				contentValues.put("product_price", (String) map.get("product_price"));
				contentValues.put("product_amount", (String) map.get("product_amount"));
				contentValues.put("create_time", formatDate.format(d));
				contentValues.put("product_spec", (String) map.get("product_spec"));
				// insert returns the new row ID as a long, or -1 when the insert fails.
				result = (int) dbhelper.db.insert("t_shopping", null, contentValues);
			}
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * 查询制定商品ID集合的商品信息
	 *
	 * @param shopID
	 *            String
	 * @param goodsIDList
	 *            String
	 * @return List<Map<String, String>>
	 */
	public List<Map<String, String>> getGoodsFromCart(String shopID, String goodsIDList) {
		List<Map<String, String>> goodsList = null;
		Cursor cur = null;
		try {
			// Example: shopID s1 and goodsIDList 'p1','p2' give ids [p1, p2], the clause
			// product_id in (?,?) and args [s1, p1, p2]; shopID goes first because its ? comes
			// before the list.
			List<String> ids = parseIdList(goodsIDList);
			List<String> args = new ArrayList<String>();
			args.add(shopID);
			args.addAll(ids);
			cur = dbhelper.db
					.rawQuery(
							"select * from t_shopping where shop_id=? and product_id in ("
									+ placeholders(ids.size()) + ")",
							args.toArray(new String[args.size()]));
			// Returns null rather than an empty list when nothing matches, so callers must check
			// for null. Image and spec are not read here.
			if (cur != null && cur.getCount() > 0) {
				goodsList = new ArrayList<Map<String, String>>();
				while (cur.moveToNext()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("product_amount", cur.getString(cur.getColumnIndex("product_amount")));
					map.put("product_id", cur.getString(cur.getColumnIndex("product_id")));
					map.put("product_name", cur.getString(cur.getColumnIndex("product_name")));
					map.put("product_price", cur.getString(cur.getColumnIndex("product_price")));
					map.put("product_standard", cur.getString(cur.getColumnIndex("product_standard")));
					map.put("shop_name", cur.getString(cur.getColumnIndex("shop_name")));
					map.put("shop_id", cur.getString(cur.getColumnIndex("shop_id")));
					goodsList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			goodsList = null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return goodsList;
	}

	/**
	 * 查询购物车中是否有商品
	 *
	 * @return boolean
	 */
	public boolean findGoodsInCart() {
		boolean flag = false;
		Cursor cur = null;
		try {
			// count(*) always yields exactly one row, so a single moveToNext reads it.
			cur = dbhelper.db.rawQuery("select count(*) rs from t_shopping",
					null);
			if (cur != null) {
				if (cur.moveToNext()) {
					flag = cur.getInt(cur.getColumnIndex("rs")) > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return flag;

	}

	/**
	 * 删除购物车商品
	 *
	 * @param goodsIDList
	 *            String
	 * @param shopID
	 *            String
	 * @return boolean
	 */
	public boolean delGoodsFromCart(String goodsIDList, String shopID) {
		boolean res = false;
		try {
			List<String> ids = parseIdList(goodsIDList);
			// Here the ids come first and shopID last, matching the where clause, e.g. [p1, p2,
			// s1] for product_id in(?,?) and shop_id =?.
			List<String> args = new ArrayList<String>(ids);
			args.add(shopID);
			int re = dbhelper.db.delete("t_shopping", "product_id in("
					+ placeholders(ids.size()) + ")  and shop_id =? ",
					args.toArray(new String[args.size()]));
			// True only when at least one row was removed; ids not in the cart give false.
			if (re > 0) {
				res = true;
			}
		} catch (Exception e) {
			Log.e("System.out", "DBHelper.DeleteShopping|t_shopping goods_id=" + goodsIDList + ",err:" + e);
		}
		return res;
	}

	/**
	 * 将逗号分隔的商品ID列表拆分为单个ID（去掉两端引号）
	 */
	private static List<String> parseIdList(String idList) {
		List<String> ids = new ArrayList<String>();
		if (idList == null) {
			return ids;
		}
		// Commas always split, even inside quotes. Example: the input  'a''b' , "c" ,  gives [a'b,
		// c]; the first part loses its quotes and its doubled quote collapses, and the empty last
		// part is dropped.
		for (String part : idList.split(",")) {
			String id = part.trim();
			// A part counts as quoted only if it has at least two characters and starts and ends
			// with the same quote mark; a lone quote is kept as an ID.
			if (id.length() >= 2
					&& ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))) {
				String quote = id.substring(0, 1);
				// Doubled quote marks of the surrounding kind become one, as in SQL string
				// literals.
				id = id.substring(1, id.length() - 1).replace(quote + quote, quote);
			}
			if (id.length() > 0) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * 生成指定个数的参数占位符
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		// count 3 gives ?,?,? and count 0 gives an empty string.
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * 删除所有购物车数据
	 *
	 * @return boolean
	 */
	public boolean delAllGoodsFromCart() {
		boolean res = false;
		try {
			// Returns true even when the cart was already empty, unlike deleteTable, which needs
			// at least one removed row.
			dbhelper.db.delete("t_shopping", null, null);
			res = true;
		} catch (Exception e) {
			Log.e("System.out", "DBHelper.DeleteAllShopping,err:" + e);
		}
		return res;
	}

	/**
	 * 删除购物车商品
	 * 
	 * @param goodsIDList
	 *            String
	 * @param shopID
	 *            String
	 * @return boolean
	 */
	public boolean delGoodsFromCart2(String goodsIDList, String shopID) {
		boolean res = false;
		try {
			// Removes one product of one shop; goodsIDList is bound as a single value and is not
			// split.
			String sql = "delete from t_shopping where shop_id= ? and product_id= ? ";
			dbhelper.db.execSQL(sql, new Object[] { shopID, goodsIDList });
		} catch (Exception e) {
			Log.e("System.out", "DBHelper.DeleteShopping|t_shopping goods_id=" + goodsIDList + ",err:" + e);
		}
		return res;
	}

	/**
	 * 删除所有数据
	 *
	 * @param tableName
	 *            String
	 * @return boolean
	 */
	public boolean deleteTable(String tableName) {
		boolean res = false;
		try {
			// delete with a null where clause removes all rows and returns how many; an empty
			// table gives false.
			int re = dbhelper.db.delete(tableName, null, null);
			if (re > 0) {
				res = true;
			}
		} catch (Exception e) {
			Log.e("System.out", "DBHelper.Delete" + tableName + e);
		}
		return res;
	}

	/**
	 * 获取所有购物车商品信息
	 *
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getShoppingCart() {
		List<Map<String, Object>> lists = null;
		Cursor cursor = null;
		try {
			// Created before the query, so an empty cart yields an empty list, and an exception
			// partway through returns the rows read so far.
			lists = new ArrayList<Map<String, Object>>();
			// Sorted by shop name, then newest first within each shop, since id grows with each
			// insert.
			cursor = dbhelper.db.query("t_shopping",
					new String[] { "product_id", "product_name",
							"product_amount", "product_price",
							"product_standard", "shop_id", "shop_name",
							"product_image", "product_spec" }, null, null, null, null,
					" shop_name, id desc");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("product_id", cursor.getString(cursor.getColumnIndex("product_id")));
						map.put("product_name", cursor.getString(cursor.getColumnIndex("product_name")));
						map.put("product_amount", cursor.getString(cursor.getColumnIndex("product_amount")));
						map.put("product_price", cursor.getString(cursor.getColumnIndex("product_price")));
						map.put("product_standard", cursor.getString(cursor.getColumnIndex("product_standard")));
						map.put("shop_id", cursor.getString(cursor.getColumnIndex("shop_id")));
						map.put("shop_name", cursor.getString(cursor.getColumnIndex("shop_name")));
						byte[] imageBytes = cursor.getBlob(cursor
								.getColumnIndex("product_image"));
						// Decodes the stored PNG bytes; a null BLOB makes the stream constructor
						// throw, which ends the loop through the catch.
						Drawable img = new BitmapDrawable(
								new ByteArrayInputStream(imageBytes));
						map.put("product_image", img);
						map.put("product_spec", cursor.getString(cursor.getColumnIndex("product_spec")));
						lists.add(map);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info", "exception:" + lists);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return lists;
	}

	/**
	 * 更新购物车中信息
	 *
	 * @param data
	 *            List<Map<String, String>>
	 * @return boolean
	 */
	public boolean updateShoppingCart(List<Map<String, String>> data) {
		// Called outside the try, so a null db throws to the caller. All updates and deletes
		// commit together only if setTransactionSuccessful is reached; any parse failure rolls
		// back every change in the list.
		dbhelper.db.beginTransaction();
		try {
			for (Map<String, String> m : data) {
				String goodsID = m.get("GoodsID");
				String shopID = m.get("ShopID");
				// StockAmount may be decimal text and the cast truncates, so 2.7 keeps the item
				// while 0.5 becomes 0 and removes it. A missing key throws and rolls everything
				// back.
				int stockAmount = (int) Double.parseDouble(m.get("StockAmount"));
				int status = Integer.parseInt(m.get("GoodsState"));
				// Only goods in stock with GoodsState 1 keep their row and take the new prices;
				// every other item is removed from the cart.
				if (stockAmount > 0 && status == 1) {
					String standP = m.get("StandardPrice");
					String cusP = m.get("CustomerPrice");
					ContentValues values = new ContentValues();
					values.put("product_standard", standP);
					values.put("product_price", cusP);
					dbhelper.db
							.update("t_shopping", values,
									"shop_id=? and product_id=?", new String[] {
											shopID, goodsID });
				} else {
					dbhelper.db.delete("t_shopping",
							"shop_id=? and product_id=?", new String[] {
									shopID, goodsID });
				}
			}
			dbhelper.db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.i("info", "updateShoppingCart-更新购物车异常！" + e.getMessage());
			return false;
		} finally {
			// Runs after either return, committing the transaction or rolling it back.
			dbhelper.db.endTransaction();
		}
	}

	/**
	 * 设置购物车指定商品的购买数量，有记录被修改时返回true
	 */
	public boolean setBuyGoodsAmount(String productId, String shopId, int count) {
		try {
			ContentValues values = new ContentValues();
			// Stored as text, as saveGoodsInCart stores the amount.
			values.put("product_amount", String.valueOf(count));
			return dbhelper.db.update("t_shopping", values,
					"product_id=? and shop_id=?", new String[] { productId,
							shopId }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 减去购物车指定商品数量
	 *
	 * @param strProductId
	 *            String
	 * @param strShopName
	 *            String
	 * @return int
	 */
	public int reduceAmountofShoppingCart(String strProductId,
			String strShopName, String strProductAmount) {
		int resultFlg = -1;
		try {
			ContentValues contentValues = new ContentValues();
			int productAmount = 0;
			// A null or empty amount counts as 0, so reducing it stores -1; the new value comes
			// from the argument, not from the amount already stored.
			if (!"".equals(strProductAmount) && strProductAmount != null) {
				productAmount = Integer.parseInt(strProductAmount);
			}
			contentValues.put("product_amount", productAmount - 1);
			// Rows are matched by shop_name, not shop_id; the result is the number of rows
			// changed, or -1 if parsing or the update threw.
			resultFlg = dbhelper.db
					.update("t_shopping", contentValues,
							"shop_name=? and product_id=?", new String[] {
									strShopName, strProductId });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultFlg;
	}

	/**
	 * 增加购物车指定商品数量
	 *
	 * @param strProductId
	 *            String
	 * @param strShopName
	 *            String
	 * @return int
	 */
	public int addAmountofShoppingCart(String strProductId,
			String strShopName, String strProductAmount) {
		int resultFlg = -1;
		try {
			ContentValues contentValues = new ContentValues();
			int productAmount = 0;
			// Same rules as reduceAmountofShoppingCart: a null or empty amount counts as 0, so 1
			// is stored, and rows are matched by shop_name.
			if (!"".equals(strProductAmount) && strProductAmount != null) {
				productAmount = Integer.parseInt(strProductAmount);
			}
			contentValues.put("product_amount", productAmount + 1);
			resultFlg = dbhelper.db
					.update("t_shopping", contentValues,
							"shop_name=? and product_id=?", new String[] {
									strShopName, strProductId });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultFlg;
	}

	/**
	 * 保存用户登录信息
	 *
	 * @param userName
	 * @param userpwd
	 */
	public void SetUser(String userName, String userpwd) {
		try {

			Calendar c = Calendar.getInstance();
			// logintime is stored as Date.toString() text in the default time zone.
			Date nowDate = c.getTime();
			ContentValues contentValues = new ContentValues();

			// 用户账号
			contentValues.put("username", userName);
			// 密码
			contentValues.put("userpwd", userpwd);
			//登入时间
			contentValues.put("logintime",nowDate.toString());

			// username is UNIQUE, so inserting an existing name fails and insert returns -1
			// without throwing, leaving the stored password as it was; UpdateUser is the method
			// that changes it.
			dbhelper.db.insert("t_user", "id",contentValues);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户密码
	 *
	 * @param userName
	 * @param userpwd
	 */
	public void UpdateUser(String userName, String userpwd) {

		try {
			// Changes only the row with that username; no row is added when the name is absent.
			dbhelper.db.execSQL("update t_user set userpwd=? where username=?",
					new Object[] { userpwd, userName });

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info", "修改用户密码出错！");
		}

	}

	/** 查询用户的登录信息 **/
	public Map<String, String> getUserInfo() {
		Map<String, String> map = null;
		Cursor cursor = null;

		try {

			cursor = dbhelper.db.query("t_user",
					new String[]{"username","userpwd"}, null, null, null, null,null);

			if (cursor != null ) {
				if (cursor.getCount() > 0) {
					// Each row replaces map, so the last row read is what comes back; null when
					// the table is empty or on error.
					while (cursor.moveToNext()) {
						map = new HashMap<String, String>();
						map.put("username", cursor.getString(cursor.getColumnIndex("username")));
						map.put("userpwd", cursor.getString(cursor.getColumnIndex("userpwd")));
					}
				}
			}

		} catch (Exception e) {
			return null;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return map;

	}

	/** 保存后台设置 **/

	public void SetConfig(String shopid,String shopname,String secretkey,String phonenum,String apiuri,String isreg,String defaultdisplay) {
		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put("shopid", shopid);

			contentValues.put("shopname", shopname);

			contentValues.put("secretkey", secretkey);

			contentValues.put("phonenum", phonenum);

			contentValues.put("apiuri", apiuri);

			contentValues.put("isreg", isreg);

			contentValues.put("defaultdisplay", defaultdisplay);

			dbhelper.db.insert("t_config", "id",contentValues);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 替换后台设置,供数据同步的时候使用 **/
	public void SetReplaceConfig(String shopid,String shopname,String secretkey,String phonenum,String apiuri,String isreg,String defaultdisplay) {
		try {

			// REPLACE INTO inserts the row, first removing any existing row that clashes with it
			// on a unique or primary key.
			dbhelper.db.execSQL("REPLACE INTO  t_config (shopid,shopname,secretkey,phonenum,apiuri,isreg,defaultdisplay) values (?,?,?,?,?,?,?)",
					new Object[] { shopid, shopname, secretkey, phonenum, apiuri, isreg, defaultdisplay });


		} catch (Exception e) {
			Log.e("System.out", "t_config|replace into shopid=" + shopid + ",err:" + e);
		}
	}

	/** 查询后台设置信息 **/
	public Map<String, String> getShopConfig() {
		Map<String, String> map = null;
		Cursor cursor = null;

		try {

			// Only rows with defaultdisplay '1' are read and, as in getUserInfo, the last such row
			// wins; errors are swallowed, leaving null or the last row read.
			cursor = dbhelper.db.query("t_config",
					new String[]{"shopid","shopname","secretkey","phonenum","apiuri","isreg","defaultdisplay"},"defaultdisplay='1'", null, null, null,null);

			if (cursor != null ) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						map = new HashMap<String, String>();
						map.put("shopid", cursor.getString(cursor.getColumnIndex("shopid")));
						map.put("shopname", cursor.getString(cursor.getColumnIndex("shopname")));
						map.put("secretkey", cursor.getString(cursor.getColumnIndex("secretkey")));
						map.put("phonenum", cursor.getString(cursor.getColumnIndex("phonenum")));
						map.put("apiuri", cursor.getString(cursor.getColumnIndex("apiuri")));
						map.put("isreg", cursor.getString(cursor.getColumnIndex("isreg")));
						map.put("defaultdisplay", cursor.getString(cursor.getColumnIndex("defaultdisplay")));
					}
				}
			}

		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return map;

	}

	/** 添加操作日志 **/

	public void SetLog(String title,String createtime) {
		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put("title", title);

			// createtime is stored exactly as the caller passes it.
			contentValues.put("createtime", createtime);

			dbhelper.db.insert("t_log", "id",contentValues);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取操作个数 **/
	public int GetLogCount() {

		Cursor cur = null;
		int count = 0;
		try {
			cur = dbhelper.db.rawQuery(
					"select count(id) as logcount from t_log", null);

			// An aggregate count returns one row, so the loop reads the total once; any error
			// leaves count at 0.
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					count = cur.getInt(cur.getColumnIndex("logcount"));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cur != null) {
				cur.close();
			}
		}
		return count;
	}


}
