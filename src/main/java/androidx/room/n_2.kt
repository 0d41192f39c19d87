/*
 * Pairs an invalidation observer with parallel arrays of table ids and names. init requires both
 * arrays to have equal length, and d holds only the first name, or is empty.
 */
package androidx.room

class n_2(observer: InvalidationTracker.Observer, tableIds: IntArray, tableNames: Array<String>) {
    @JvmField
    val a: InvalidationTracker.Observer = observer

    @JvmField
    val b: IntArray = tableIds

    @JvmField
    val c: Array<String> = tableNames

    @JvmField
    val d: Set<String>

    init {
        check(tableIds.size == tableNames.size)
        d = if (tableNames.isNotEmpty()) {
            setOf(tableNames[0])
        } else {
            emptySet()
        }
    }
}
