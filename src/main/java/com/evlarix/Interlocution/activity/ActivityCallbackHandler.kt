package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.api.UploadTokenResp
import com.evlarix.Interlocution.entity.ProblemEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.RecyclerViewScrollHelper
import com.evlarix.Interlocution.utils.UploadTokenObserver
import com.evlarix.Interlocution.utils.UploadUtils
import com.evlarix.Interlocution.utils.UserPrefs
import app.ui.adapter.ProblemAdapter
import app.api.ApiClient
import app.api.ApiService
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.Objects

@Suppress("UNCHECKED_CAST")
class ActivityCallbackHandler(
    private val activity: BaseActivity,
    private val kind: Int
) : Function1<Any?, Any?> {

    operator override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The activity must be a FeedbackActivity, and p1 is the file path passed on to
                // the upload.
                val filePath = p1 as String?
                val letter = activity as FeedbackActivity
                val listener = letter.FeedbackUploadCallback()
                if (TextUtils.isEmpty(filePath)) {
                    listener.onException(MyException("没文件"))
                }
                val uidCandidate = UserPrefs.getUid2()
                // An empty uid becomes "0000". That value is used both in the object key and to
                // match the cached token.
                val uid = if (TextUtils.isEmpty(uidCandidate)) {
                    "0000"
                } else {
                    uidCandidate
                }
                val resp: UploadTokenResp = UserPrefs.getUploadResp(2)
                // A cached token is reused only when it validates and was issued for the same uid.
                // Otherwise a new token is requested first.
                if (resp.validate() && resp.uid == uid) {
                    UploadUtils.uploadToQiniu(resp.uploadToken, UploadUtils.buildObjectKey(2, uid, filePath), filePath, "", listener)
                } else {
                    // Builds a Retrofit client for ApiService and requests a new upload token; UploadTokenObserver continues the upload
                    val apiClient = ApiClient.instance
                    val builder = com.netease.nimlib.biz.c.j.v.j(apiClient)
                    val httpClient: okhttp3.x_2 = apiClient.okHttpClient
                    // A null client fails here with "client == null" rather than later, during a
                    // call.
                    Objects.requireNonNull(httpClient, "client == null")
                    builder.a = httpClient
                    val gson: Gson? = apiClient.gson
                    if (gson == null) {
                        throw NullPointerException("gson == null")
                    }
                    val gsonFactory = tc.a_2(gson)
                    val converterFactories = builder.c
                    val callAdapterFactory = com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, gsonFactory)
                    val callAdapterFactories = builder.d
                    callAdapterFactories.add(callAdapterFactory)
                    val baseUrl = ApiClient.BASE_URL
                    val urlBuilder = com.google.gson.internal.b_2.f(baseUrl, "baseUrl == null", baseUrl, "<this>")
                    urlBuilder.d(baseUrl, null)
                    val httpUrl = urlBuilder.a()
                    // Construction stops with an IllegalArgumentException when this check fails.
                    // The message requires baseUrl to end in "/".
                    if (!com.netease.nimlib.biz.c.j.v.l("", 1, httpUrl.f)) {
                        throw IllegalArgumentException(com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", httpUrl))
                    }
                    builder.b = httpUrl
                    if (builder.b == null) {
                        throw IllegalStateException("Base URL required.")
                    }
                    val callFactory = builder.a ?: okhttp3.x_2()
                    val executor = retrofit2.t_2.a
                    val platformFactories = retrofit2.t_2.c
                    // The builder's adapter factories stay ahead of the platform defaults.
                    // Retrofit tries factories in list order.
                    val adapterFactories = ArrayList<Any?>(callAdapterFactories)
                    val defaultAdapterFactories = platformFactories.a(executor)
                    adapterFactories.addAll(defaultAdapterFactories)
                    val defaultConverterFactories = platformFactories.b()
                    val converterCapacity = com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverterFactories.size)
                    val allConverterFactories = ArrayList<Any?>(converterCapacity)
                    // Converter order is a retrofit2.b_2 instance first, then the builder's
                    // converters, then the platform defaults.
                    allConverterFactories.add(retrofit2.b_2())
                    allConverterFactories.addAll(converterFactories)
                    allConverterFactories.addAll(defaultConverterFactories)
                    val retrofitBaseUrl = builder.b
                    // Both are fresh lists wrapped read-only, so later edits to builder.c or
                    // builder.d do not reach retrofit.
                    val converters = Collections.unmodifiableList(allConverterFactories)
                    val adapters = Collections.unmodifiableList(adapterFactories)
                    val retrofit = retrofit2.z_2(callFactory, retrofitBaseUrl, converters, adapters, executor)
                    // Proxy.newProxyInstance below accepts only interfaces.
                    if (!ApiService::class.java.isInterface) {
                        throw IllegalArgumentException("API declarations must be interfaces.")
                    }
                    // Walks ApiService and all of its superinterfaces. Any of them with type
                    // parameters is rejected with an IllegalArgumentException that names it.
                    val deque = com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java) as ArrayDeque<Class<*>>
                    while (!deque.isEmpty()) {
                        val candidate = deque.removeFirst()
                        if (candidate.typeParameters.size != 0) {
                            val message = StringBuilder("Type parameters are unsupported on ")
                            message.append(candidate.name)
                            if (candidate != ApiService::class.java) {
                                com.google.gson.internal.b_2.k(message, " which is an interface of ", ApiService::class.java)
                            }
                            throw IllegalArgumentException(message.toString())
                        }
                        Collections.addAll(deque, *candidate.interfaces)
                    }
                    if (retrofit.g) {
                        val platform = retrofit2.t_2.b
                        for (method in ApiService::class.java.declaredMethods) {
                            // Static methods, synthetic methods and those for which platform.c is
                            // true are never passed to retrofit.b.
                            if (!platform.c(method) && !Modifier.isStatic(method.modifiers) && !method.isSynthetic) {
                                retrofit.b(method)
                            }
                        }
                    }
                    (Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf<Class<*>>(ApiService::class.java),
                        retrofit2.y_2(retrofit)) as ApiService).getUploadToken("forum").c(io.reactivex.rxjava3.schedulers.a_2.b)
                        .a(ma.b_2.a()).subscribe(UploadTokenObserver(uid, letter, filePath, listener))
                }
                // This branch and kinds 2 and 3 return null. Kind 1 and the fallback return Unit.
                return null
            }
            1 -> {
                // Without an adapter the list is dropped. With one, the list is replaced and fully
                // redrawn.
                val items = p1 as java.util.ArrayList<Any?>
                val rechargeActivity = activity as RechargeSuccessActivity
                val adapter = rechargeActivity.adapter
                if (adapter != null) {
                    adapter.dataList = items
                    adapter.notifyDataSetChanged()
                }
                return Unit
            }
            2 -> {
                val problem = p1 as ProblemEntity
                val tarotAsk = activity as TarotAskActivity
                // Null or empty items leave layoutProblems' visibility untouched.
                if (problem.items != null) {
                    val questions = problem.items
                    if (questions != null) {
                        if (!questions.isEmpty()) {
                            tarotAsk.binding.layoutProblems.setVisibility(View.VISIBLE)
                            tarotAsk.binding.rvProblems.setLayoutManager(LinearLayoutManager(tarotAsk, LinearLayoutManager.VERTICAL, false))
                            val clickAction = MultiActionHandler(tarotAsk, 2)
                            val problemAdapter = ProblemAdapter()
                            problemAdapter.items = questions
                            problemAdapter.onResult = clickAction
                            // Both positions start at -1 before any selection.
                            problemAdapter.checkedPosition = -1
                            problemAdapter.previousPosition = -1
                            tarotAsk.binding.rvProblems.setAdapter(problemAdapter)
                            val recyclerView: RecyclerView = tarotAsk.binding.rvProblems
                            val scrollHelper = RecyclerViewScrollHelper(recyclerView)
                            tarotAsk.scrollHelper = scrollHelper
                            // running is set before posting, so scrollTask is posted only once for
                            // this helper.
                            if (!scrollHelper.running) {
                                scrollHelper.running = true
                                scrollHelper.recyclerView.post(scrollHelper.scrollTask)
                            }
                        }
                    }
                }
                return null
            }
            3 -> {
                @Suppress("NAME_SHADOWING") val p1 = p1 as TarotDetailResp?
                val detailActivity = activity as TarotDetailActivity
                // A null detail keeps the previous tarotDetail and its bound views.
                if (p1 != null) {
                    detailActivity.tarotDetail = p1
                    detailActivity.bindDetail(p1, detailActivity.cardPosition)
                }
                return null
            }
            else -> {
                // p1 must be a non-null String, because a null fails this cast. Loading is
                // dismissed before the toast.
                val errorMsg = p1 as String
                val signActivity = activity as TarotSignActivity
                signActivity.dismissLoading()
                Toast.makeText(signActivity, errorMsg, Toast.LENGTH_SHORT).show()
                return Unit
            }
        }
    }
}
