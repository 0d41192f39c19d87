/*
 * Acts as a callback whose action is fixed by kind; invoke casts p1 to the type that kind expects
 * and always returns Unit. Kind 0 either shows the question guide or fetches usable coupons, and
 * feeds the result back into a kind 2 instance that calls showAskGuide. Kind 1 applies
 * first-charge data to the benefits header, and kind 3 toggles the push-permission panel. Kind 4
 * opens a follow homepage link, and any other kind reloads the tarot sign when both tarot fields
 * are set.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import app.api.ApiClient
import app.api.ApiService
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.FirstChargeResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.PrefsManager as UserPrefs
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.functions.Function1
import app.feature.ActionRunner
import app.feature.ApiResultHandler
import app.feature.NewcomerBenefitsLauncher
import app.feature.RequestThrottle
import app.feature.TarotRepository
import permission.PermissionHelper2
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("UNCHECKED_CAST")
class QuestionListObserver(
    val fragment: QuestionListFragment,
    val kind: Int
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? = with(fragment) {
        when (kind) {
    0 -> {
        val data = p1 as Boolean
        if (data) {
            showQuestionGuide()
        } else {
            // Created before the throttle check and handed to ApiResultHandler; kind 2 expects the
            // result it receives to be a Boolean.
            val onResult = QuestionListObserver(this, 2)
            // When the throttle for the MyCoupons key refuses, no request is made and the ask
            // guide is not shown from this path.
            if (RequestThrottle.canRequest("MyCoupons")) {
                val apiClient = ApiClient.instance
                // Builds a new Retrofit service on each call from ApiClient's OkHttp client and
                // Gson. The work runs on the io scheduler and results arrive on the main thread,
                // where the handler can touch views.
                Retrofit.Builder()
                    .client(apiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                    .getCoupons(0, 1, "usable")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(ActionRunner(8))
                    .subscribe(ApiResultHandler(onResult, 0))
            }
        }
    }
    1 -> {
        val firstCharge = p1 as FirstChargeResp
        // Saved before the branch, so the recharge flag is kept even when the layout is hidden.
        UserPrefs.setFirstCharge(firstCharge.isRecharge)
        // A null rechargeAct or any status other than 0 hides the benefits layout and cancels the
        // launcher.
        if (firstCharge.rechargeAct != null && firstCharge.rechargeAct!!.first_recharge_status == 0) {
            // With no activity nothing runs here, and the benefits layout keeps its current
            // visibility.
            activity?.let {
                NewcomerBenefitsLauncher.instance
                    .loadFirstRecharge(
                        it,
                        "quzifirst",
                        firstCharge.is_control,
                        firstCharge.rechargeAct!!.mark_icon,
                        binding.headerBinding.ivBenefits,
                        binding.headerBinding.benefitsLayout,
                        childFragmentManager
                    )
            }

        } else {
            binding.headerBinding.benefitsLayout.visibility = View.GONE
            NewcomerBenefitsLauncher.instance.cancel()
        }
    }
    2 -> {
        val p1sp = p1 as Boolean
        showAskGuide(p1sp)
    }
    3 -> {
        val isShowWelfare = p1 as Boolean
        if (activity != null && activity?.isFinishing == false) {
            // requireActivity cannot throw here because activity was checked above. The panel
            // shows only when isShowWelfare is true and permission is not granted.
            if (isShowWelfare && !PermissionHelper2.isGranted(requireActivity())) {
                normalBinding.askPushLayout.setVisibility(View.VISIBLE)
                activity?.let {
                    FirebaseAnalytics.getInstance(it).logEvent("ask_push_show", null)
                }
            } else {
                normalBinding.askPushLayout.setVisibility(View.GONE)
            }

            // Only false is written here; a true value leaves the stored flag unchanged.
            if (!isShowWelfare) {
                UserPrefs.getSharedPrefs("isShowWelfare").edit().putBoolean("isShowWelfare", false)
                    .apply()
            }
            // The click listener is set each time this runs, whether or not the panel is visible.
            normalBinding.askPushLayout.setOnClickListener(QuestionMenuClickListener(this, 5))
        }
    }
    4 -> {
        val data = p1 as String
        val jsonObject = HashMap<String?, Any?>()
        // Example: a data value of u1 gives the map uid u1, action follow, r master_share, which
        // is encoded after homepage?intent=.
        jsonObject["uid"] = data
        jsonObject["action"] = "follow"
        jsonObject["r"] = "master_share"
        AppUtils.jumpFromFragment(2, this,
            getString(R.string.scheme) + "://homepage?intent=" + AppUtils.encodeParamsAsJson(jsonObject)
        )
    }
    else -> {
        p1 as String
        // Skips the tarot sign load unless both tarot fields are set; the cast above only checks
        // that p1 is a String.
        if (tarotSignData != null && tarotDetailData != null) {
            TarotRepository.loadTarotSign(BaseHomeCallback(this, 0))
        }
    }
}
        Unit
    }
}
