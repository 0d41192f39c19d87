/*
 * Keeps one instance, created on first access under a lock.
 */
package app.feature

import kotlin.LazyThreadSafetyMode

class LazyInstanceHolderB {
    companion object {
        val instance: LazyInstanceHolderB by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LazyInstanceHolderB() }
    }
}
