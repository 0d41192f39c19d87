package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel

/**
 * A lock on the `.lck` file that belongs to the given file.
 */
internal class LockFile(filename: String) {

    /**
     * Example: "data/db" locks "data/db.lck"; parent directories are created on acquire.
     */
    private val lockPath = "$filename.lck"
    private var channel: FileChannel? = null

    /**
     * Acquires the lock.  This method blocks until the acquisition succeeds.
     * Does nothing when the lock is already held.
     */
    fun acquire() {
        val fileName = lockPath

        // FileChannel.lock throws OverlappingFileLockException if this JVM already holds the
        // region, so a second acquire returns here.
        if (channel != null) return

        try {
            File(fileName).also {
                it.parentFile?.mkdirs()
            }.let {
                FileOutputStream(it).channel
            }.let {
                channel = it
                it?.lock()
            }
        } catch (e: Throwable) {
            // The channel is reset so a later acquire can retry; a failure before the stream opens
            // leaves it null.
            channel?.close()
            channel = null
            throw IllegalStateException("Unable to lock file: '$fileName'.", e)
        }
    }
}
