// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): the object-relational core. Each LitePalSupport
// subclass maps to a table of its simple name (created on first use) in the database "litepal.db",
// one column per instance field of a plain type (numbers, boolean, String, Date) plus the "id" key;
// @Column(unique = true) makes a column UNIQUE. Values always travel as SQL parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Operator {
    public static final String DB_NAME = "litepal.db";
    private static Context context;
    private static Handler handler;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    public static void initialize(Context ctx) { context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx; }

    public static synchronized Handler getHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            createdTables.clear();
        }
        return database;
    }

    public static FluentQuery where(String... conditions) { return new FluentQuery().where(conditions); }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = table(modelClass);
        return getDatabase().delete(table, clause(conditions), args(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(Class<?> modelClass, String... conditions) {
        return new UpdateOrDeleteExecutor(() -> deleteAll(modelClass, conditions));
    }

    // ---- used by FluentQuery and LitePalSupport ----

    public static <T> List<T> find(Class<T> modelClass, String[] conditions) {
        String table = table(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor c = getDatabase().query(table, null, clause(conditions), args(conditions), null, null, null)) {
            while (c.moveToNext()) {
                T item = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) f.set(item, read(c, i, f.getType()));
                }
                ((LitePalSupport) item).assignBaseObjId(c.getLong(c.getColumnIndexOrThrow("id")));
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /** Inserts the row and returns its id, or -1 when the insert fails (e.g. a UNIQUE column clash). */
    public static long insert(LitePalSupport model) {
        String table = table(model.getClass());
        return getDatabase().insert(table, null, values(model));
    }

    public static int update(LitePalSupport model, String[] conditions) {
        String table = table(model.getClass());
        return getDatabase().update(table, values(model), clause(conditions), args(conditions));
    }

    public static int updateById(LitePalSupport model, long id) {
        return update(model, new String[]{"id = ?", String.valueOf(id)});
    }

    public static int deleteById(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = fieldCache.get(modelClass);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> k = modelClass; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        fieldCache.put(modelClass, list);
        return list;
    }

    private static synchronized String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        SQLiteDatabase db = getDatabase();
        if (createdTables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                Column col = f.getAnnotation(Column.class);
                if (col != null && col.unique()) sql.append(" UNIQUE");
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        return null;
    }

    private static ContentValues values(LitePalSupport model) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String k = f.getName();
                if (v == null) cv.putNull(k);
                else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) cv.put(k, ((Date) v).getTime());
                else if (v instanceof Integer || v instanceof Short || v instanceof Byte) cv.put(k, ((Number) v).intValue());
                else if (v instanceof Long) cv.put(k, (Long) v);
                else if (v instanceof Float || v instanceof Double) cv.put(k, ((Number) v).doubleValue());
                else cv.put(k, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return t.isPrimitive() ? read0(t) : null;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == char.class || t == Character.class) { String s = c.getString(i); return s.isEmpty() ? (char) 0 : s.charAt(0); }
        return c.getString(i);
    }

    private static Object read0(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == char.class) return (char) 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        return 0;
    }
}
