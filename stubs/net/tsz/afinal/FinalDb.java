// Stands in for afinal's FinalDb (net.tsz.afinal): keeps entity objects in a SQLite database, one table per class
// (named by @Table, else after the class), one column per field of type String, number or boolean. A field named
// "id" is the key: an integer id left 0/null is assigned by SQLite.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/** One handle per database file; debug logs the statements. */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = DBS.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), isDebug);
			DBS.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		String table = table(entity.getClass());
		log("insert into " + table);
		db.insertOrThrow(table, null, values(entity, true));
	}

	/** Updates the row with the entity's id. */
	public void update(Object entity) {
		Field id = idField(entity.getClass());
		if (id == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + " has no id field");
		}
		update(entity, "id=?", new String[] { String.valueOf(get(id, entity)) });
	}

	/** Writes every field but the id into the rows strWhere selects. */
	public void update(Object entity, String strWhere) {
		update(entity, strWhere, null);
	}

	private void update(Object entity, String where, String[] args) {
		String table = table(entity.getClass());
		log("update " + table + " where " + where);
		db.update(table, values(entity, false), where, args);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllBySql(clazz, "select * from " + table(clazz));
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllBySql(clazz, "select * from " + table(clazz) + " where " + strWhere);
	}

	/** Runs sql (which may name the class's table) and makes an object of each row. */
	public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		table(clazz);
		log(sql);
		Cursor cursor = db.rawQuery(sql, null);
		List<T> list = new ArrayList<T>();
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : fields) {
					int i = cursor.getColumnIndex(field.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						field.set(entity, read(cursor, i, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		String table = table(clazz);
		log("delete from " + table + " where " + strWhere);
		db.delete(table, strWhere, null);
	}

	/** The class's table name; creates the table the first time. */
	private synchronized String table(Class<?> clazz) {
		Table annotation = clazz.getAnnotation(Table.class);
		String name = annotation != null ? annotation.name() : clazz.getName().replace('.', '_');
		if (tables.add(name)) {
			StringBuilder sql = new StringBuilder("create table if not exists " + name + " (");
			List<Field> fields = columns(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				String type = sqlType(field.getType());
				sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ').append(type);
				if (field.getName().equals("id")) {
					sql.append(type.equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			log(sql.append(')').toString());
			db.execSQL(sql.toString());
		}
		return name;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
						&& sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		for (Field field : columns(clazz)) {
			if (field.getName().equals("id")) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Only these types become columns here; afinal also stores java.util.Date fields, which this
	 * stub leaves out of the table and never saves or reads.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	/** The entity's fields; an unset integer id (0/null) is left to SQLite; withId false leaves the id out. */
	private static ContentValues values(Object entity, boolean withId) {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			Object value = get(field, entity);
			if (field.getName().equals("id") && (!withId || value == null
					|| (value instanceof Number && ((Number) value).longValue() == 0))) {
				continue;
			}
			if (value == null) {
				values.putNull(field.getName());
			} else if (value instanceof Boolean) {
				values.put(field.getName(), (Boolean) value ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(field.getName(), ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(field.getName(), ((Number) value).longValue());
			} else {
				values.put(field.getName(), value.toString());
			}
		}
		return values;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		}
		return cursor.getDouble(i);
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d("FinalDb", sql);
		}
	}
}
