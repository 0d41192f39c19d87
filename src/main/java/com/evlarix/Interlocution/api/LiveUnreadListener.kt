/*
 * Single-method callback interface; an implementer receives one Int through unreadCount.
 */
package com.evlarix.Interlocution.api

interface LiveUnreadListener {
    fun unreadCount(i: Int)
}
