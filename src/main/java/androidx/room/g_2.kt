/*
 * Implementers expose a SupportSQLiteOpenHelper through the delegate property.
 */
package androidx.room

interface g_2 {
    val delegate: androidx.sqlite.db.SupportSQLiteOpenHelper
}
