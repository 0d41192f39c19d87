package media

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the image store for screenshots taken while a page is open. The owner registers
 * [internalObserver] and [externalObserver]; each new image whose path names a screenshot and
 * that was added after [startTime] is passed once to [callback], on the main thread.
 */
class MediaObserverHelper(val context: Context) {
    val cachedPaths: MutableList<String> = ArrayList()
    var startTime: Long = 0
    val handler = Handler(Looper.getMainLooper())
    var internalObserver: MediaContentObserver? = null
    var externalObserver: MediaContentObserver? = null
    var callback: ((String) -> Unit)? = null

    init {
        current = this
    }

    inner class MediaContentObserver(private val contentUri: Uri, handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val cursor = context.contentResolver.query(
                contentUri,
                arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED),
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            ) ?: return
            cursor.use {
                if (!it.moveToFirst()) return
                val path = it.getString(0) ?: return
                // date_added is in seconds
                if (it.getLong(1) * 1000 < startTime) return
                val lower = path.lowercase()
                if (KEYWORDS.none { k -> lower.contains(k) } || cachedPaths.contains(path)) return
                cachedPaths.add(path)
                callback?.invoke(path)
            }
        }
    }

    /** Stops watching: unregisters both observers and drops the callback. */
    fun release() {
        internalObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        externalObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        internalObserver = null
        externalObserver = null
        callback = null
        if (current === this) current = null
    }

    companion object {
        private val KEYWORDS = listOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screencap", "截屏")
        private var current: MediaObserverHelper? = null

        /** Releases the helper that watched before, so that one page at a time is told. */
        @JvmStatic
        fun reset() {
            current?.release()
        }
    }
}
