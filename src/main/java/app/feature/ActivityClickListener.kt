/*
 * Handles a tap on an activity entry: it reports a statistics event, logs a Firebase click event
 * chosen by r, then opens a newcomer benefits dialog through NewcomerBenefitsLauncher.showDialog
 * with the values it was built with.
 */
package app.feature

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.entity.ActivityResp

class ActivityClickListener(private val r: String, private val activity: FragmentActivity, private val launcher: NewcomerBenefitsLauncher, private val mIsNewYear: Int, private val markIcon: String, private val activityEntity: ActivityResp.ActivityEntity?, private val fragmentManager: FragmentManager) : View.OnClickListener {
    override fun onClick(v: View) {
        StatisticsReporter.reportRelatedEvent("19", "activity")
        // Only "mainfirst" and "quzifirst" log a Firebase event; any other r logs none.
        if (r == "mainfirst") {
            FirebaseAnalytics.getInstance(activity).logEvent("main_first_clicked", null)
        }
        if (r == "quzifirst") {
            FirebaseAnalytics.getInstance(activity).logEvent("quiz_first_clicked", null)
        }
        // activityEntity must be non-null by click time, since !! throws otherwise.
        NewcomerBenefitsLauncher.Companion.showDialog(launcher, r, mIsNewYear, markIcon, activityEntity!!, fragmentManager)
    }
}
