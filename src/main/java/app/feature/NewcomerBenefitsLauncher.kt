/*
 * Loads the first-recharge forum activity, opens a newcomer benefits dialog and runs the countdown
 * those dialogs show. loadFirstRecharge fetches on an IO thread and passes the result, together
 * with this launcher, to ActivityEntryObserver on the main thread. showDialog picks one of two
 * dialog types and fills it. startTimer and cancel share the disposable field, so each launcher
 * runs at most one countdown.
 */
package app.feature

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsDialog
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsNewDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import eventbus.LiveEventHelper
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NewcomerBenefitsLauncher {
    /**
     * Running countdown subscription, or null when none runs; startTimer sets it and cancel clears
     * it.
     */
    var disposable: Disposable? = null

    fun loadFirstRecharge(context: FragmentActivity, r: String, isNewYear: Int, markIcon: String, imageView: ImageView, relativeLayout: RelativeLayout, fragmentManager: FragmentManager) {
        // With the "ForumActivity" switch off, nothing is requested and no observer is created.
        if (!FeatureSwitch.isEnabled("ForumActivity")) return

        // A new Retrofit service is built on each call, reusing the shared client, Gson and base
        // URL.
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)

        val ttt = apiService.getForumActivity("first_recharge")

        ttt.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally (CleanupAction(3))
            .subscribe(ActivityEntryObserver(context, r, imageView, this, relativeLayout, isNewYear, markIcon, fragmentManager)
            )
    }

    /**
     * Counts the offer's seconds down, one a second, and posts each value left under "updateTime" (the offer dialogs
     * show it, and close at 0); a new start replaces the running one, cancel stops it.
     */
    fun startTimer(seconds: Int) {
        cancel()
        // intervalRange emits 1 up to seconds, one a second starting after the first second, so
        // seconds = 3 posts 2, 1, 0; seconds = 0 posts nothing.
        disposable = Observable.intervalRange(1, seconds.toLong(), 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { n -> LiveEventHelper.get(Int::class.java, "updateTime").setValue(seconds - n.toInt()) }
    }

    fun cancel() {
        // Copied to a local so the check and the dispose use one reference; a later call finds
        // null and does nothing.
        val d = disposable
        if (d != null) {
            d.dispose()
            disposable = null
        }
    }

    companion object {
        /**
         * One shared launcher, built on first access under a lock.
         */
        val instance: NewcomerBenefitsLauncher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NewcomerBenefitsLauncher() }

        @JvmStatic
        fun showDialog(launcher: NewcomerBenefitsLauncher, r: String, isNewYear: Int, markIcon: String, activityEntity: ActivityResp.ActivityEntity, mFragmentManager: FragmentManager) {
            // isNewYear 0 picks NewcomerBenefitsDialog; any other value picks
            // NewcomerBenefitsNewDialog, the only one that also gets markIcon.
            if (isNewYear == 0) {
                val dialog = NewcomerBenefitsDialog()
                val args = Bundle()
                args.putString("r", r)
                args.putSerializable("activityEntity", activityEntity)
                dialog.arguments = args
                dialog.showDialog(mFragmentManager)
            } else {
                val dialog = NewcomerBenefitsNewDialog()
                val args = Bundle()
                args.putString("r", r)
                args.putString("markIcon", markIcon)
                args.putSerializable("activityEntity", activityEntity)
                dialog.arguments = args
                dialog.showDialog(mFragmentManager)
            }
        }
    }
}
