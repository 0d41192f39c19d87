package com.evlarix.Interlocution.activity

import android.content.Intent
import app.api.ApiCallback
import com.evlarix.Interlocution.api.parser.DivineDetailParser
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject

/**
 * Answer of DivineDetailActivity's detail request: binds the spread and only then lets btn_cece
 * start the card game, the top-level TarotDivineGameActivity (DispatchClickListener's kind 1, inlined
 * while that dispatcher is out), so taps before a load do nothing.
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
            intentIt.setClass(activity, com.evlarix.Interlocution.TarotDivineGameActivity::class.java)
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
