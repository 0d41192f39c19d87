/*
 * Keeps one instance, created on first access under a lock.
 */
package app.feature

import kotlin.LazyThreadSafetyMode

class LazyInstanceHolderF {
    companion object {
        val instance: LazyInstanceHolderF by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LazyInstanceHolderF() }
    }
}
