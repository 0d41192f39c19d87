/*
 * Handles JSON responses from two chat-screen requests, chosen by kind. A status of 0 reloads the
 * user status, and kind 0 also refetches the chat history. Both kinds toast the server's text
 * afterwards, whatever the status. Errors and the start event do nothing.
 */
package com.evlarix.Interlocution.activity

import android.widget.Toast
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException

class ImChatResultObserver(
    val activity: NewImChatActivity,
    val kind: Int,
) : ApiCallback<JsonObject>() {

    override fun onSuccess(response: JsonObject) {
        val b = activity
        when (kind) {
            0 -> {
                    val json = response as JsonObject
                    // A missing "status" field, or one that is not numeric, throws here before any
                    // toast is shown.
                    if (json.get("status").asInt == 0) {
                        NewImChatActivity.DEFAULT_FLAG
                        b.loadUserStatus()
                        NewImChatActivity.fetchChatHistory(b)
                    }
                    // Kind 0 reads the toast text from "message", while the other kind reads it
                    // from "msg".
                    Toast.makeText(b, json["message"].asString, Toast.LENGTH_SHORT).show()
            }

            else -> {
                    val json = response as JsonObject
                    if (json.get("status").asInt == 0) {
                        NewImChatActivity.DEFAULT_FLAG
                        b.loadUserStatus()
                    }
                    Toast.makeText(b, json["msg"].asString, Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Both kinds ignore failures, so the user gets no feedback when a request fails.
     */
    override fun onError(e: MyException) {
        when (kind) {
            0 -> {

            }
            else -> {

            }
        }
    }

    override fun onStart() {
        when (kind) {

            else -> {

            }
        }
    }

}
