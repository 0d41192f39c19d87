/*
 * Mutable holder of an enabled flag and an optional listener, exposed as plain Java fields.
 */
package com.evlarix.Interlocution.utils

class ToggleState{
    @JvmField var enabled = false
    @JvmField var listener: Listener? = null
    interface Listener {
        fun onStateChanged(boolean: Boolean)
    }
}
