package app.filelock

import java.util.concurrent.locks.ReentrantLock

internal class FileLockHolder(filename: String,
                              useFileLock: Boolean) {

    val lock: ReentrantLock
    val fileLock: LockFile?

    init {
        // Stage 1: Put a new lock into the static map if one does not exist; otherwise return the existing lock.
        lock = synchronized(Companion) {
            lockMap.getOrPut(filename) { ReentrantLock() }
        }

        // Stage 2: Create the lock file only when file locking is requested.
        fileLock = if (useFileLock) LockFile(filename) else null
    }

    private companion object {

        private val lockMap = mutableMapOf<String, ReentrantLock>()
    }
}
