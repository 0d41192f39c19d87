/*
 * Tracks a share flow through three LiveEventBus string events, then claims a coupon from the
 * server and opens FreeCouponResultActivity with the outcome. registerObservers attaches
 * forever-observers for the start, background and complete keys, and unregisterObservers removes
 * the same observer instances, so the two calls must be paired. The start and background events
 * each set a flag, and the complete event acts only when both are set, then resets them. The claim
 * is skipped when AppPrefs reports one already made today, and a successful reply records today's
 * claim.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.evlarix.Interlocution.activity.FreeCouponResultActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class TarotShareHelper {
    companion object {
        /**
         * The volatile field plus the synchronized double check lets getInstance create at most
         * one instance across threads.
         */
        @Volatile
        private var instance: TarotShareHelper? = null

        @JvmStatic
        fun getInstance(): TarotShareHelper {
            return instance ?: synchronized(this) {
                instance ?: TarotShareHelper().also { instance = it }
            }
        }
    }

    private var shareStarted: Boolean = false
    private var hasBackground: Boolean = false
    /**
     * Observers are kept as fields so unregisterObservers can remove the exact instances that were
     * registered.
     */
    private val startObserver: Observer<String> = Observer { key -> onShareStart(key) }
    private val backgroundObserver: Observer<String> = Observer { key ->
        markBackground(
            key
        )
    }
    private val completeObserver: Observer<String> = Observer { key ->
        onShareComplete(
            key
        )
    }

    /**
     * Set by the caller, the result screen is started from this activity, and nothing opens while
     * it is null.
     */
    var activity: Activity? = null

    private fun markBackground(key: String?) {
        if (key != null) {
            hasBackground = true
        }
    }

    private fun onShareStart(key: String?) {
        if (key != null) {
            shareStarted = true
        }
    }

    // Claims the free coupon only after both the share start and the background event were seen.
    private fun onShareComplete(key: String?) {
        if (!shareStarted || !hasBackground) return

        // Flags are cleared before the key check, so a complete event with a null key still ends
        // the current share sequence.
        hasBackground = false
        shareStarted = false
        if (key != null) {
            if (AppPrefs.hasRushToday()) return

            AppPrefs.clearHasRush()

            ServiceCreator().service.rushCoupons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<JsonObject>() {
                    override fun showLoading() {
                    }

                    override fun onSuccess(o: JsonObject) {
                        if (MyApplication.getInstance().applicationContext == null) {
                            return
                        }
                        AppPrefs.markRushToday()
                        // The msg field, when present, is shown as a short toast.
                        if (o["msg"] != null) {
                            android.widget.Toast.makeText(
                                MyApplication.getInstance().applicationContext,
                                o["msg"].getAsString(),
                                android.widget.Toast.LENGTH_SHORT
                            ).show()
                        }
                        val activity: Activity? = this@TarotShareHelper.activity
                        val intent = Intent(
                            MyApplication.getInstance().applicationContext,
                            FreeCouponResultActivity::class.java
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        // NEW_TASK lets the intent start even though it was built with the
                        // application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val statusElement = o["status"]
                        if (statusElement != null) {
                            // A status of 0 marks success and any other status marks failure; when
                            // status is absent, the isSuc extra is not set.
                            if (statusElement.getAsInt() == 0) {
                                intent.putExtra("isSuc", true)
                            } else {
                                intent.putExtra("isSuc", false)
                            }
                        }

                        try {
                            activity?.startActivity(intent)
                        } catch (e: java.lang.Exception) {
                            var buf = "" + e.message
                        }
                    }

                    override fun onApiError(e: ApiException) {
                    }
                })
        }
    }

    /**
     * These keys must match those in unregisterObservers exactly, since removal looks observers up
     * by key and instance.
     */
    fun registerObservers() {
        try {
            LiveEventBusHelper.observeForeverTyped(
                String::class.java,
                "start_tarot_share",
                startObserver
            )
            LiveEventBusHelper.observeForeverTyped(
                String::class.java,
                "complete_tarot_share",
                completeObserver
            )
            LiveEventBusHelper.observeForeverTyped(
                String::class.java,
                "tarot_share_backgound",
                backgroundObserver
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterObservers() {
        try {
            LiveEventBusHelper.removeStringObserver(
                "start_tarot_share",
                startObserver
            )
            LiveEventBusHelper.removeStringObserver(
                "complete_tarot_share",
                completeObserver
            )
            LiveEventBusHelper.removeStringObserver(
                "tarot_share_backgound",
                backgroundObserver
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
