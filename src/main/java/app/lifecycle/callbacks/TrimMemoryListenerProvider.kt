/*
 * Registers and removes Consumers that receive nullable Int values for trim-memory callbacks.
 */
package app.lifecycle.callbacks

import androidx.core.util.Consumer

interface TrimMemoryListenerProvider {
    fun addOnTrimMemoryListener(listener: Consumer<Int?>)
    fun removeOnTrimMemoryListener(listener: Consumer<Int?>)
}
