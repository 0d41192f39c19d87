// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served on Maven Central): no DBFlow database exists here,
// a column of a generated _Table class.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
