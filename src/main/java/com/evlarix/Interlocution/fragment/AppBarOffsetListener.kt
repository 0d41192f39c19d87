/*
 * Fetches chat filters once, the first time the home app bar is fully collapsed while the fragment
 * is not already loading. It sets loading and detaches homeFragment.callback before making the
 * request. The request goes through RequestThrottle under the key "ChatFilters".
 * FilterListCallback receives three handlers: ApiInvokeFunction type 0, which shows the loading
 * dialog, as the start action; HomeFilterCallback for success; and HomeFragmentCallback for
 * failure. CleanupAction(5) runs in doFinally on both success and failure.
 */
package com.evlarix.Interlocution.fragment

import com.google.android.material.appbar.AppBarLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import repository.ChatFilterRepository
import app.feature.CleanupAction
import app.feature.FilterListCallback
import app.feature.RequestThrottle
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AppBarOffsetListener(val homeFragment: HomeFragment) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // While loading is true every offset change is ignored, so the request cannot start twice.
        if (!homeFragment.loading) {
            val layout = appBarLayout?.totalScrollRange
            // The offset equals minus the scroll range only when the bar is fully collapsed. For
            // example, a 300 px range matches an offset of -300. The !! throws if appBarLayout is
            // null.
            if (verticalOffset == -layout!!) {
                homeFragment.loading = true
                homeFragment.binding.appBarLayout.removeOnOffsetChangedListener(homeFragment.callback)
                // make sure the shared repository is created
                ChatFilterRepository.instance
                val onStart = ApiInvokeFunction(homeFragment, 0)
                val onSuccess = HomeFilterCallback(homeFragment, 2)
                val onFail = HomeFragmentCallback(homeFragment, 2)
                // When the throttle refuses the "ChatFilters" key, no request is sent.
                if (RequestThrottle.canRequest("ChatFilters")) {
                    val apiClient = ApiClient.instance
                    Retrofit.Builder()
                        .client(apiClient.client)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.BASE_URL)
                        .build()
                        .create(ApiService::class.java)
                        .getChatFilters()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(CleanupAction(5))
                        .subscribe(FilterListCallback(onSuccess, onStart) { onFail(it) })
                }
            }
        }
    }
}
