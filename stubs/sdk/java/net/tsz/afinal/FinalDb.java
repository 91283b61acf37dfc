// Stand-in for afinal's FinalDb: a bean class maps to the SQLite table named by its simple name,
// with one column per field and "id" as the primary key; a missing table is created.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens dbName in the app's databases folder. */
	public static FinalDb create(Context context, String dbName) {
		File file = context.getDatabasePath(dbName);
		file.getParentFile().mkdirs();
		return new FinalDb(SQLiteDatabase.openOrCreateDatabase(file, null));
	}

	public <T> T findById(Object id, Class<T> clazz) {
		List<T> found = query(clazz, "SELECT * FROM " + table(clazz) + " WHERE id=?", String.valueOf(id));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Never null: no match gives an empty list. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + strWhere);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, "SELECT * FROM " + table(clazz) + " ORDER BY " + orderBy);
	}

	/** Inserts the bean; an id of 0 or null lets SQLite choose it. */
	public void save(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				String name = f.getName();
				if (v instanceof Number && !(v instanceof Float || v instanceof Double)) {
					if (!name.equals("id") || ((Number) v).longValue() != 0)
						values.put(name, ((Number) v).longValue());
				} else if (v instanceof Number)
					values.put(name, ((Number) v).doubleValue());
				else if (v instanceof Boolean)
					values.put(name, (Boolean) v);
				else if (v != null)
					values.put(name, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insertOrThrow(table(entity.getClass()), null, values);
	}

	private String table(Class<?> clazz) {
		StringBuilder sql = new StringBuilder();
		for (Field f : fields(clazz))
			sql.append(sql.length() == 0 ? "" : ", ").append(f.getName()).append(f.getName().equals("id") ? " INTEGER PRIMARY KEY" : "");
		// The table takes the class's simple name alone, so beans with the same simple name in two
		// packages share one table; afinal itself, with no @Table annotation on the class, names
		// the table after the full class name with each dot turned into an underscore.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (" + sql + ")");
		return clazz.getSimpleName();
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private <T> List<T> query(Class<T> clazz, String sql, String... args) {
		List<T> list = new ArrayList<T>();
		Cursor cur = db.rawQuery(sql, args);
		try {
			while (cur.moveToNext()) {
				T bean = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int i = cur.getColumnIndex(f.getName());
					if (i < 0 || cur.isNull(i))
						continue;
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class)
						f.set(bean, cur.getInt(i));
					else if (t == long.class || t == Long.class)
						f.set(bean, cur.getLong(i));
					else if (t == double.class || t == Double.class)
						f.set(bean, cur.getDouble(i));
					else if (t == float.class || t == Float.class)
						f.set(bean, cur.getFloat(i));
					else if (t == boolean.class || t == Boolean.class)
						f.set(bean, cur.getInt(i) != 0);
					else if (t == String.class)
						f.set(bean, cur.getString(i));
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cur.close();
		}
		return list;
	}
}
