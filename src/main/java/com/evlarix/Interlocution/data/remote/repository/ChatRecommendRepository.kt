package com.evlarix.Interlocution.data.remote.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.api.QuestionApi
import com.evlarix.Interlocution.entity.LiveListEntity
import com.evlarix.Interlocution.mvp.chatrecom.viewModels.ItemsBean
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.MyException
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The chat-recommend page's data: the recommended diviners (recommends_for_msg; each call gives the
 * next batch) and the rooms chatting live. A failed load gives an empty list.
 */
class ChatRecommendRepository {
    private var recommendSource = ""
    private var liveSource = ""

    fun setRecommendSource(source: String) {
        recommendSource = source
    }

    fun setLiveSource(source: String) {
        liveSource = source
    }

    fun getRecommendList(): LiveData<List<ItemsBean>> = loadRecommend()

    fun changeRecommendList(): LiveData<List<ItemsBean>> = loadRecommend()

    private fun loadRecommend(): LiveData<List<ItemsBean>> {
        val data = MutableLiveData<List<ItemsBean>>()
        ApiClient.instance.create(ApiService::class.java)
            .getChatRecommendsForMsg(PAGE_SIZE, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    val array = t.getAsJsonArray("list")
                    data.value = array?.map { Gson().fromJson(it, ItemsBean::class.java) } ?: arrayListOf()
                }

                override fun onError(apiException: MyException) {
                    data.value = arrayListOf()
                }

                override fun onStart() {}
            })
        return data
    }

    fun getLiveList(): LiveData<LiveListEntity> {
        val data = MutableLiveData<LiveListEntity>()
        QuestionApi.getLiveList(liveSource, "chating", 0, PAGE_SIZE, object : com.evlarix.Interlocution.api.ApiCallback<LiveListEntity> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, result: LiveListEntity) {
                data.value = result
            }

            override fun onException(e: ApiException) {
                data.value = LiveListEntity().apply { commonArrayResp = com.evlarix.Interlocution.api.CommonArrayResp() }
            }
        })
        return data
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
