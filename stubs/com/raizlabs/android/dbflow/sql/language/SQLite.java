// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served on Maven Central): no DBFlow database exists here,
// so a select finds no table: its queryList throws, as a query of a missing table does.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class SQLite {
    public static Select select() { return new Select(); }

    public static class Select {
        public <T> From<T> from(Class<T> table) { return new From<>(table); }
    }

    public static class From<T> {
        private final Class<T> table;

        From(Class<T> table) { this.table = table; }

        public From<T> orderBy(IProperty property, boolean ascending) { return this; }

        public List<T> queryList() {
            throw new IllegalStateException("no such table: " + table.getSimpleName());
        }
    }
}
