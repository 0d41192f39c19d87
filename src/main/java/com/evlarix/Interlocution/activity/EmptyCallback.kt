/*
 * Implements the adapter's empty-list listener with a handler that does nothing.
 */
package com.evlarix.Interlocution.activity

import app.ui.adapter.ImChatAdapter

class EmptyCallback : ImChatAdapter.OnEmptyListener {
    override fun onEmpty() {
        // No-op
    }
}
