/*
 * Submits a user's evaluation of an order from MasterEvaluateActivity. A tap first rejects a
 * missing order id or an empty comment. It then reads three star ratings and attaches the pending
 * keyword ids only when every rating is at least 3. The request runs on the IO scheduler, and
 * ApiResponseCallback handles the response on the main thread.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View
import com.evlarix.Interlocution.entity.KeyWordsEntity
import com.evlarix.Interlocution.entity.MarkBody
import app.api.ApiClient
import app.api.ApiService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class MasterEvaluateClickListener(val activity: MasterEvaluateActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (TextUtils.isEmpty(activity.orderId)) {
            activity.showMessage("该订单不存在")
            return
        }
        // Because the text is trimmed, a comment of only spaces counts as empty.
        if (TextUtils.isEmpty(activity.binding.etContent.getText().toString().trim())) {
            activity.showMessage("请输入您的评价后再提交")
            return
        }
        val rating = activity.binding.srbAnswerAuality.getRating()
        val rating2 = activity.binding.srbAnswerAttitude.getRating()
        val rating3 = activity.binding.srbAnswerSpeed.getRating()
        val backContent = activity.binding.etContent.getText().toString().trim()
        val keywordList = ArrayList<String>()
        // Keywords are sent only when all three ratings pass. With ratings 4, 3 and 2.5, the third
        // fails the test and the list goes out empty.
        if (rating >= 3.0 && rating2 >= 3.0 && rating3 >= 3.0) {
            val keywords = ArrayList<String>()
            var i = 0
            val pendingItems = activity.pendingItems
            while (i < pendingItems.size) {
                keywords.add((pendingItems.get(i) as KeyWordsEntity).id.toString())
                i++
            }
            keywordList.addAll(keywords)
        }
        // A new Retrofit service is built on each tap, using ApiClient's OkHttp client and Gson.
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // The !! relies on the isEmpty check above, which passes only for a non-null, non-empty
        // id.
        apiService.postDivinationOrderMark(
            activity.orderId!!,
            MarkBody(rating.toDouble(), rating2.toDouble(), rating3.toDouble(), backContent, keywordList)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApiResponseCallback(activity, 0))
    }
}
