package com.evlarix.Interlocution.activity

import android.content.Intent
import app.api.ApiCallback
import com.evlarix.Interlocution.api.parser.DivineDetailParser
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject

/**
 * Answer of DivineDetailActivity's detail request: binds the spread and only then lets btn_cece
 * start the card game, the top-level TarotDivineGameActivity (DispatchClickListener's kind 1), so
 * taps before a load do nothing.
 */
class DivineDetailCallback(val activity: DivineDetailActivity) : ApiCallback<JsonObject>() {
    override fun onStart() {
    }

    override fun onSuccess(t: JsonObject) {
        // The page may be closing when the answer arrives; its views are then left alone.
        if (activity.isFinishing) {
            return
        }
        // A body that does not parse leaves the page unbound.
        val resp = DivineDetailParser().parse(t.toString()) ?: return
        activity.bindDetail(resp)
        activity.binding.btnCece.setOnClickListener(DispatchClickListener(1, activity, resp))
    }

    /** On failure the button keeps no listener and the page stays unbound. */
    override fun onError(apiException: MyException) {
    }
}
