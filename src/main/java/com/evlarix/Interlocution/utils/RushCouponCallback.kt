/*
 * Handles the server reply to the coupon request that RushCouponManager sends. On success it marks
 * today as done in HAS_Rush, shows the server's msg, and opens FreeCouponResultActivity with an
 * isSuc flag taken from status. onFailure and onFinish do nothing, so a failed request leaves
 * today unmarked and the manager may send the request again.
 */
package com.evlarix.Interlocution.utils

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonObject
import com.evlarix.Interlocution.activity.FreeCouponResultActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.net.MyException
import network.BaseObserver
import java.text.SimpleDateFormat
import java.util.Date

class RushCouponCallback(@JvmField val rushManager: RushCouponManager?) : BaseObserver<JsonObject>() {

    override fun onSuccess(response: JsonObject) {
        val data = response
        // Without an application context nothing is recorded, so today stays unmarked.
        if (MyApplication.instance.applicationContext == null) {
            return
        }
        val save = PrefUtils.getPreferences("HAS_Rush").edit()
        // The division and multiplication by 1000 drop the milliseconds, and the key is the local
        // calendar date in yyyy-MM-dd form.
        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() / 1000L * 1000L))
        save.putBoolean(currentDate, true)
        save.apply()
        if (data.get("msg") != null) {
            Toast.makeText(MyApplication.instance.applicationContext, data.get("msg").asString, Toast.LENGTH_SHORT).show()
        }
        val intent = Intent(MyApplication.instance.applicationContext, FreeCouponResultActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A status of 0 sets isSuc to true, any other number sets it to false, and a missing
        // status adds no extra.
        val isSuc = data.get("status")
        if (isSuc != null) {
            if (isSuc.asInt == 0) {
                intent.putExtra("isSuc", true)
            } else {
                intent.putExtra("isSuc", false)
            }
        }
        // A null currentActivity means the result screen never opens; a missing manager or a
        // failed start is caught and only logged.
        try {
            rushManager!!.currentActivity?.startActivity(intent)
        } catch (e: Exception) {
            Log.e("TarotShare", "" + e.message)
        }
    }

    override fun onFinish() {

    }

    override fun onFailure(e: MyException) {
    }
}
