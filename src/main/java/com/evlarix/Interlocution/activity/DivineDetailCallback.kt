package com.evlarix.Interlocution.activity

import android.content.Intent
import app.api.ApiCallback
import com.evlarix.Interlocution.api.parser.DivineDetailParser
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject

/**
 * Answer of DivineDetailActivity's detail request: binds the spread and only then lets btn_cece
 * start the card game (DispatchClickListener's kind 1, inlined), so taps before a load do nothing.
 * The game screen, the top-level TarotDivineGameActivity, is left out of the build (README), so it is
 * named by its class name here.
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
        activity.binding.btnCece.setOnClickListener {
            val intentIt = Intent()
            intentIt.setClassName(activity, "com.evlarix.Interlocution.TarotDivineGameActivity")
            intentIt.putExtra("r", activity.type)
            intentIt.putExtra("divine", resp.cards)
            intentIt.putExtra("title", resp.title)
            intentIt.putExtra("cid", activity.detailId)
            intentIt.putExtra("content", resp.content)
            // The game result comes back to this activity under request code 1.
            activity.startActivityForResult(intentIt, 1)
        }
    }

    /** On failure the button keeps no listener and the page stays unbound. */
    override fun onError(apiException: MyException) {
    }
}
