// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served on Maven Central): a select reads the rows of the
// model's table (named after the model class) from the app's database "dbflow.db", which the app ships in its
// assets and which is copied into place on first use, as DBFlow does with a prepackaged database. Each row
// becomes a model through its no-argument constructor, each column set on the field of the same name.
package com.raizlabs.android.dbflow.sql.language;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SQLite {
    static final String DATABASE = "dbflow.db";

    public static Select select() { return new Select(); }

    public static class Select {
        public <T> From<T> from(Class<T> table) { return new From<>(table); }
    }

    public static class From<T> {
        private final Class<T> table;
        private String orderBy = "";

        From(Class<T> table) { this.table = table; }

        public From<T> orderBy(IProperty property, boolean ascending) {
            orderBy = " ORDER BY " + property.getCursorKey() + (ascending ? " ASC" : " DESC");
            return this;
        }

        public List<T> queryList() {
            SQLiteDatabase db = open();
            try (Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table.getSimpleName()) + orderBy, null)) {
                List<T> rows = new ArrayList<>();
                while (cursor.moveToNext()) {
                    T row = table.getDeclaredConstructor().newInstance();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        Field field;
                        try {
                            field = table.getDeclaredField(cursor.getColumnName(i));
                        } catch (NoSuchFieldException e) {
                            continue;
                        }
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        if (cursor.isNull(i)) continue;
                        if (type == int.class || type == Integer.class) field.set(row, cursor.getInt(i));
                        else if (type == long.class || type == Long.class) field.set(row, cursor.getLong(i));
                        else field.set(row, cursor.getString(i));
                    }
                    rows.add(row);
                }
                return rows;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + table.getName(), e);
            } finally {
                db.close();
            }
        }
    }

    static String quote(String name) { return "\"" + name.replace("\"", "\"\"") + "\""; }

    private static SQLiteDatabase open() {
        Context context = application();
        File file = context.getDatabasePath(DATABASE);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(DATABASE); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                file.delete();
                throw new IllegalStateException("no database " + DATABASE, e);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /** DBFlow is handed the application at start; this app never does that, so it is looked up. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
