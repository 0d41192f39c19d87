/*
 * Grants a key at most once per 1000 ms, and release clears the key for an immediate retry.
 */
package app.feature

object RequestThrottle {

    private val lastCallTimes = mutableMapOf<String, Long>()

    @Synchronized
    /** The name the older screens call tryAcquire by. */
    fun canRequest(key: String): Boolean = tryAcquire(key)

    @Synchronized
    fun tryAcquire(key: String): Boolean {
        val now = System.currentTimeMillis()
        // An unseen key counts as last called at 0, so it passes. Example: calls at 5000 and 5600
        // give true then false, and a call at 6000 gives true.
        val lastCall = lastCallTimes[key] ?: 0L
        return if (now - lastCall >= 1000L) {
            lastCallTimes[key] = now
            true
        } else {
            false
        }
    }

    @Synchronized
    fun release(key: String) {
        lastCallTimes.remove(key)
    }
}
