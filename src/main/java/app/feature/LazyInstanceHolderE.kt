/*
 * Keeps one instance, created on first access under a lock.
 */
package app.feature

import kotlin.LazyThreadSafetyMode

class LazyInstanceHolderE {
    companion object {
        val instance: LazyInstanceHolderE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LazyInstanceHolderE() }
    }
}
