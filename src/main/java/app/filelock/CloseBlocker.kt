/*
 * Counts open blocks. tryBlock adds one only while not closed, and unblock removes one.
 */
package app.filelock

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class CloseBlocker(private val closeAction: () -> Unit) {

    internal val blockCount = AtomicInteger(0)
    private val closed = AtomicBoolean(false)

    @Synchronized
    fun tryBlock(): Boolean {
        if (!closed.get()) {
            // We haven't been closed yet; go ahead and block.
            blockCount.incrementAndGet()

            return true
        }

        return false
    }

    @Synchronized
    fun unblock() {
        blockCount.decrementAndGet()

        // One tryBlock followed by two unblocks counts 1, 0, -1, then throws. The count is left at
        // -1.
        if (blockCount.get() < 0)
            throw IllegalStateException("Unbalanced call to unblock() detected.")
    }
}
