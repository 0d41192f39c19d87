/*
 * Returns the calling thread's id, with the deprecation warning on Thread.id suppressed.
 */
package app.filelock

@Suppress("DEPRECATION")
internal fun currentThreadId(): Long {
    return Thread.currentThread().id
}
