/*
 * A Kotlin object with no members, so only its single instance exists.
 */
package com.evlarix.Interlocution.utils

object EmptySingleton {
}
