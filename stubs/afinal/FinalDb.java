// Working replacement of afinal's FinalDb, written from the app's calls: maps a bean's fields
// (int, long, boolean, String) to columns of a SQLite table named by @Table (else the class name),
// keyed by the @Id field (else "id"); the table is created on first use.
package afinal;

import afinal.annotation.sqlite.Id;
import afinal.annotation.sqlite.Table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
	private final SQLiteDatabase db;

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * Opens a new database handle on each call; afinal's FinalDb keeps one instance per database
	 * name and returns it on later calls.
	 */
	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	/**
	 * isDebug is ignored here; in afinal it turns on logging of the SQL that FinalDb runs.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return create(context, dbName);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, strWhere, null, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				T bean = clazz.newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(column(f));
					Class<?> t = f.getType();
					if (i < 0 || c.isNull(i)) {
						continue;
					} else if (t == int.class || t == Integer.class) {
						f.set(bean, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(bean, c.getLong(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(bean, c.getInt(i) != 0);
					} else {
						f.set(bean, c.getString(i));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void save(Object entity) {
		db.insert(table(entity.getClass()), null, values(entity));
	}

	public void update(Object entity) {
		Field key = key(entity.getClass());
		try {
			db.update(table(entity.getClass()), values(entity), column(key) + "=?", new String[] { String.valueOf(key.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The bean's fields but its key, which SQLite gives a new row. */
	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		Field key = key(entity.getClass());
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				if (f.equals(key)) {
					continue;
				} else if (v instanceof Boolean) {
					values.put(column(f), (Boolean) v ? 1 : 0);
				} else if (v instanceof Integer || v instanceof Long) {
					// numbers stay numbers, so a where clause like "ischoose=0" still matches
					values.put(column(f), ((Number) v).longValue());
				} else {
					values.put(column(f), v == null ? null : v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private String table(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		String name = t != null ? t.name() : clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
		List<Field> fields = fields(clazz);
		Field key = key(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(column(f));
			if (f.equals(key)) {
				sql.append(f.getType() == String.class ? " TEXT PRIMARY KEY" : " INTEGER PRIMARY KEY AUTOINCREMENT");
			}
		}
		db.execSQL(sql.append(")").toString());
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field key(Class<?> clazz) {
		Field id = null;
		for (Field f : fields(clazz)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			} else if (f.getName().equals("id")) {
				id = f;
			}
		}
		return id;
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : f.getName();
	}
}
