// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served on Maven Central): a named column of a model's
// table, as a generated _Table class declares it.
package com.raizlabs.android.dbflow.sql.language.property;

public class Property<T> implements IProperty {
    private final String column;

    public Property(Class<?> table, String column) { this.column = column; }

    @Override
    public String getCursorKey() { return "\"" + column.replace("\"", "\"\"") + "\""; }
}
