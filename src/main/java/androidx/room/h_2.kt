package androidx.room

/**
 * Base for statements that bind one entity and then execute.
 */
abstract class h_2 : b0 {
    constructor(database: RoomDatabase) : super(database)

    constructor(database: RoomDatabase, i: Int) : super(database)

    /**
     * Gets a statement, binds entity, runs it, and always returns it through d, even when binding
     * or running throws.
     */
    open fun f(entity: Any?) {
        val stmt = a()
        try {
            e(stmt, entity)
            stmt.L()
        } finally {
            d(stmt)
        }
    }

    /**
     * Subclasses bind the fields of entity onto statement.
     */
    abstract fun e(statement: f3.f_2, entity: Any?)
}
