/*
 * Holds one lazily created ConfigHolder, built under a lock on first access.
 */
package app.feature

import kotlin.LazyThreadSafetyMode

class ConfigHolder internal constructor() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigHolder() }
    }
}
