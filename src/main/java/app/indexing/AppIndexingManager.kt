package app.indexing

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app-indexing session: whether the Graph API enabled it for this app, the current session,
 * the indexer to start once it is enabled, and whether a check is running.
 */
object AppIndexingManager {
    /** Indexes the screens once app indexing is enabled. */
    interface Indexer {
        fun start()
    }

    @JvmField
    val isAppIndexingEnabled = AtomicBoolean(false)

    @JvmField
    var currentSession: String? = null

    @JvmField
    var indexer: Indexer? = null

    @JvmField
    var isCheckingSession = false

    private val deviceSessionId = UUID.randomUUID().toString()

    /** This device's session id, the same for the whole process. */
    @JvmStatic
    fun getDeviceSessionId(): String = deviceSessionId
}
