// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served on Maven Central): a column of a generated
// _Table class.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The column's name, quoted for SQL. */
    String getCursorKey();
}
