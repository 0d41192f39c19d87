package com.evlarix.Interlocution.fragment

import adapter.ApiCallAdapterFactory
import android.app.Dialog
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.activity.MultiTargetApiCallback
import com.evlarix.Interlocution.entity.LiveMarkBody
import com.evlarix.Interlocution.utils.RechargeDialogHelper.IndexedDialogCallback
import converter.GsonConverter
import retrofit2.Retrofit
import rx.SchedulerProvider

/**
 * Confirm handler for the impression dialog. It posts the entered text as a chat mark on the
 * fragment's current channel.
 */
class LiveImpressionSubmitter(val fragment: LiveChannelFragment) : IndexedDialogCallback {
    override fun onIndexedConfirm(index: Int, content: String, dialog: Dialog) {
        // channelId2 must be set before confirm runs, because a null value throws here.
        val sessionId = fragment.channelId2!!
        val apiClient = ApiClient.instance
        // A new Retrofit service is built for every submission
        val api = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverter(apiClient.gson))
            .addCallAdapterFactory(ApiCallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // The mark is sent with type 1, and the callback gets the fragment and dialog so it can
        // act on the result.
        api.postChatMark(sessionId, LiveMarkBody(content, 1))
            .c(io.reactivex.rxjava3.schedulers.a_2.b).a(
            SchedulerProvider.scheduler()
        ).subscribe(MultiTargetApiCallback(1, fragment, dialog))
    }
}
