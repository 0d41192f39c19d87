/*
 * Abstract insert helper: f acquires the shared statement, has the subclass bind the entity in e,
 * runs executeInsert, and releases the statement even if binding or the insert throws.
 */
package androidx.room

abstract class h_2 : SharedSQLiteStatement {
    constructor(database: RoomDatabase) : super(database)

    constructor(database: RoomDatabase, i: Int) : super(database)

    open fun f(entity: Any?) {
        val stmt = acquire()
        try {
            e(stmt, entity)
            stmt.executeInsert()
        } finally {
            release(stmt)
        }
    }

    abstract fun e(statement: androidx.sqlite.db.SupportSQLiteStatement, entity: Any?)
}
