/*
 * Reacts to an ActivityResp request on the UI side: on success it takes the first item, loads its
 * icon into the given ImageView according to type, starts the countdown timer, reveals the
 * container and wires its click handler. For type "mainfirst" it can also open the benefits dialog
 * once, guarded by two shared-preference flags that it turns off after showing. Errors and request
 * start are ignored, so the container keeps whatever state it had before.
 */
package app.feature

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.api.ApiCallback
import app.imagepicker.UriFileHelper
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.PrefsManager

class ActivityEntryObserver(
    activity: FragmentActivity,
    type: String?,
    icon: ImageView,
    timer: NewcomerBenefitsLauncher,
    container: RelativeLayout,
    position: Int,
    source: String?,
    fragmentManager: FragmentManager?
) : ApiCallback<ActivityResp>() {
    private val activity: Activity
    private val type: String?
    private val icon: ImageView
    private val container: RelativeLayout
    private val timer: NewcomerBenefitsLauncher
    private val position: Int
    private val source: String?
    private val fragmentManager: FragmentManager?

    init {
        this.activity = activity
        this.type = type
        this.icon = icon
        this.container = container
        this.timer = timer
        this.position = position
        this.source = source
        this.fragmentManager = fragmentManager
    }

    /**
     * Failures are dropped silently; the container is neither shown nor hidden here.
     */
    override fun onError(e: MyException) {
    }

    override fun onStart() {
    }

    override fun onSuccess(response: ActivityResp) {
        // A response that arrives after the screen started finishing is ignored, so no view of a
        // closing activity is touched.
        if (activity.isFinishing) return
        if (response.items != null && response.items!!.isNotEmpty()) {
            val entity = response.items!![0]
            if (("mainfirst" == type)) {
                val iconUrl = entity.icon
                val hostActivity = UriFileHelper.findActivity(activity)
                // Glide rejects loads bound to a destroyed activity, so the host found by
                // UriFileHelper is checked first.
                if ((hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed())
                ) {
                    Glide.with(activity).load(iconUrl).into(icon)
                }
            }
            if (("quzifirst" == type)) {
                val iconUrl = entity.quick_icon
                val hostActivity = UriFileHelper.findActivity(activity)
                if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()
                ) {
                    Glide.with(activity).load(iconUrl).into(icon)
                }
            }

            // time must be non-null here or the !! throws; a value of 0 or less shows the
            // container without a countdown.
            val showSecond = entity.time!!
            if (showSecond > 0) {
                timer.startTimer(entity.time!!)
            }
            container.visibility = View.VISIBLE
            // The dialog opens only when jumpFirstRechargeStatus is true (default false),
            // isShowRechargeDialog is still true (default true) and type is "mainfirst".
            val isJumpFirstRecharge =
                (PrefsManager.getSharedPrefs("jumpFirstRechargeStatus").getBoolean(
                    "jumpFirstRechargeStatus", false
                ) && PrefsManager.getSharedPrefs("isShowRechargeDialog").getBoolean(
                    "isShowRechargeDialog",
                    true
                ) && ("mainfirst" == type))
            if (isJumpFirstRecharge) {
                // Cleared before showing, so later responses skip the dialog until something sets
                // the flag back.
                PrefsManager.getSharedPrefs("isShowRechargeDialog")
                    .edit().putBoolean("isShowRechargeDialog", false).apply()
                NewcomerBenefitsLauncher.showDialog(timer, type!!, position, source!!, entity, fragmentManager!!)
            }
            // Reached for every non-empty response whatever the type, so type, source and
            // fragmentManager must be non-null here.
            container.setOnClickListener(
                ActivityClickListener(
                    type!!, activity as FragmentActivity, timer, position, source!!, entity, fragmentManager!!
                )
            )
        }
    }
}
