/*
 * Provides a single DatabaseHolder, created lazily and synchronized on first access.
 */
package app.feature

import kotlin.LazyThreadSafetyMode

class DatabaseHolder private constructor() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DatabaseHolder() }
    }
}
