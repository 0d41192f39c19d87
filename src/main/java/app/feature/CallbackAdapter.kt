/*
 * Routes one API response to a handler chosen by the integer kind fixed at construction. target
 * and callback are untyped and are cast in onSuccess and onError to whatever that kind expects.
 * Kind 0 takes an activity target and a string handler for a parsed forecast link. Kind 1 takes
 * two function handlers for a coupon status. Any other kind treats target as a live user and
 * callback as a viewer adapter to mark a follow, and a mismatched pair raises ClassCastException
 * once the response arrives.
 */
package app.feature

import android.app.Activity
import android.widget.Toast
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.parser.DailyForecastInfoParser
import com.evlarix.Interlocution.entity.CouponEntity
import com.evlarix.Interlocution.entity.FollowEvent
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.setValue
import app.api.ApiCallback
import app.ui.adapter.LiveViewerAdapter

class CallbackAdapter : ApiCallback<Any> {
    val kind: Int
    val target: Any?
    val callback: Any?

    constructor(
        kind: Int,
        target: Any?,
        callback: Any?
    ) {
        this.kind = kind
        this.target = target
        this.callback = callback
    }

    /**
     * This form always uses kind 1, storing the handler as callback and the QuestionListCallback
     * as target (taken as the function types those classes implement).
     */
    constructor(
        callback: Function1<Any?, Unit>,
        target: Function1<Any?, Any?>
    ) {
        this.kind = 1
        this.callback = callback
        this.target = target
    }

    override fun onSuccess(data: Any) {
        val ret = data
        when (kind) {
            0 -> {
                val info = ret as JsonObject
                // Stops before parsing when the activity is closing, so no handler runs on a dying
                // screen.
                if ((target as Activity).isFinishing) return
                val forecast = DailyForecastInfoParser().parse(info.toString())
                // An empty link, length 0, is not passed on.
                if (forecast != null && forecast.todayLuckUri.length > 0) {
                    (callback as Function1<String, Unit>).invoke(forecast.todayLuckUri)
                }
            }
            1 -> {
                val resp = ret as CouponEntity
                // Status 0 sends true to callback; any other status sends resp.msg to target
                // instead.
                if (resp.status == 0) {
                    (callback as kotlin.jvm.functions.Function1<Boolean?, Unit?>).invoke(true)
                } else {
                    (target as Function1<String, Unit>).invoke(resp.msg)
                }
            }
            else -> {
                val json = ret as JsonObject
                // The status is compared as the string "0", so a numeric 0 in the JSON also
                // matches through getAsString.
                if ("0" == json.get("status").getAsString()) {
                    val user = target as LiveUserResp
                    user.isFollow = true
                    val adapter = callback as LiveViewerAdapter
                    // Updates the button label and color directly on the adapter's current
                    // primaryButton, using the adapter's activity for resources.
                    adapter.primaryButton!!.setText("已追踪")
                    adapter.primaryButton!!.setTextColor(adapter.activity!!.getResources().getColor(R.color.red_al_50))
                    val event = FollowEvent()
                    event.uid = user.uid!!
                    event.isFollow = true
                    // Publishes the follow change under this key so listeners elsewhere can update
                    // the same user.
                    setValue(FollowEvent::class.java, "com.evlarix.updateaccompany", event)
                }
            }
        }
    }

    /**
     * Kind 0 shows the message as a short toast, kind 1 hands it to target, and any other kind
     * drops the error.
     */
    override fun onError(e: MyException) {
        when (kind) {
            0 -> Toast.makeText(target as Activity, e.msg, Toast.LENGTH_SHORT).show()
            1 -> (target as Function1<String?, Unit?>).invoke(e.msg)
        }
    }

    /**
     * Every kind does nothing when the request starts.
     */
    override fun onStart() {
        when (kind) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }
}
