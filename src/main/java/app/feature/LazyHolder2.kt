/*
 * Holds a single `LazyHolder2`, created on first access under synchronized initialization.
 */
package app.feature

import kotlin.LazyThreadSafetyMode

class LazyHolder2 {
    companion object {
        @JvmField
        val instance: Lazy<LazyHolder2> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LazyHolder2() }
    }
}
