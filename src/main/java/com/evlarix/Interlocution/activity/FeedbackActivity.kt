/*
 * Shows the device's feedback conversation as a message list and lets the user post a text or
 * image message. onCreate checks and binds the layout's views, puts a header in front of the list,
 * then calls loadMessages for the first page. loadMessages and sendFeedback each build their own
 * ApiService proxy, send one request and update adapter.items on success. The fields minId and
 * maxId keep the id bounds of what is loaded and decide where a page is merged, while content and
 * imageUrl hold what sendFeedback posts. FeedbackUploadCallback takes an upload result, stores its
 * url in imageUrl and then calls sendFeedback.
 */
package com.evlarix.Interlocution.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.SearchListBinding
import app.imagepicker.ImagePickerHelper
import app.text.span.HeaderFooterAdapter
import app.ui.adapter.MessageAdapter
import converter.GsonConverter
import rx.UiSchedulers
import unnamed.ForwardingCallback
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.FeedbackMsgResp
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.api.parser.FeedbackMsgListRespParser
import com.evlarix.Interlocution.api.parser.FeedbackMsgParser
import com.evlarix.Interlocution.entity.FeedBackBody
import com.evlarix.Interlocution.entity.FeedbackMsg
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.UserPrefs
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.Objects
import org.json.JSONException

class FeedbackActivity: BaseActivity() {
    
    lateinit var binding: SearchListBinding
    lateinit var adapter: MessageAdapter
    /**
     * Text that sendFeedback posts; when it is empty, imageUrl is sent instead.
     */
    var content: String = ""
    /**
     * Id bounds of the loaded messages, written only in loadMessages' onSuccess; both start at 0,
     * and a 0 argument to loadMessages means that bound is not used.
     */
    var minId = 0
    var maxId = 0
    /**
     * Wraps adapter so the feedback header view sits in front of the messages; this wrapper, not
     * adapter, is the RecyclerView's adapter.
     */
    var headerAdapter: HeaderFooterAdapter? = null
    var imagePicker: ImagePickerHelper? = null
    /**
     * Url of an uploaded image: set by FeedbackUploadCallback, sent by sendFeedback when content
     * is empty, and cleared after a successful send.
     */
    var imageUrl: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bind the required views of the layout; a missing one fails below
        val view = layoutInflater.inflate(R.layout.feedback, null, false)
        // id is reassigned before each lookup, so the exception at the end of onCreate names the
        // first view that was missing.
        var id = R.id.input
        val searchInput = kotlin.reflect.p_2.y(id, view) as EditText?
        if (searchInput != null) {
            id = R.id.ivBack
            val clearIcon = kotlin.reflect.p_2.y(id, view) as ImageView?
            if (clearIcon != null) {
                id = R.id.ivPhoto
                val searchIcon = kotlin.reflect.p_2.y(id, view) as ImageView?
                if (searchIcon != null) {
                    id = R.id.recyclerview
                    val recyclerView = kotlin.reflect.p_2.y(id, view) as RecyclerView?
                    if (recyclerView != null) {
                        id = R.id.refreshLayout
                        val refreshLayout = kotlin.reflect.p_2.y(id, view) as SmartRefreshLayout?
                        if (refreshLayout != null) {
                            id = R.id.send
                            val searchButton = kotlin.reflect.p_2.y(id, view) as Button?
                            if (searchButton != null) {
                                // The layout's root must be a LinearLayout; any other root type
                                // throws ClassCastException here.
                                val rootLayout = view as LinearLayout
                                binding = SearchListBinding(rootLayout, searchInput, clearIcon, searchIcon, recyclerView, refreshLayout, searchButton)
                                setContentView(rootLayout)
                                imagePicker = ImagePickerHelper(this)
                                binding.recyclerView.setLayoutManager(LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL })
                                adapter = MessageAdapter().apply {
                                    items = ArrayList()
                                    activity = this@FeedbackActivity
                                }
                                headerAdapter = HeaderFooterAdapter(adapter)
                                binding.recyclerView.setAdapter(headerAdapter)
                                // Inflated with attachToRoot false, so the view gets layout params
                                // from the root without being added to it; addHeaderView places it
                                // in the list.
                                val headerView = LayoutInflater.from(this).inflate(R.layout.layout_feedback_head, binding.rootLayout, false)
                                if (headerView == null) {
                                    throw NullPointerException("rootView")
                                }
                                val header = headerView as LinearLayout
                                headerAdapter!!.addHeaderView(header)
                                // The field minId is still 0 here, so both arguments are 0 and
                                // onSuccess takes the first-load branch that sets both bounds.
                                loadMessages(0, minId)
                                binding.refreshLayout.u(BaseActivityCallback(this, 0))
                                binding.refreshLayout.k0 = ForwardingCallback(this, 19)
                                binding.searchIcon.setOnClickListener(ActivityClickDispatcher(this, 5))
                                binding.searchButton.setOnClickListener(ActivityClickListener(this, 3))
                                binding.clearIcon.setOnClickListener(com.google.android.material.datepicker.f_2(this, 5))
                                return
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
    
    /**
     * Fetches one page of feedback messages for this device and merges it into adapter.items. The
     * parameters shadow the fields of the same names: inside the callback, minId and maxId mean
     * the arguments, and the fields are reached through a. Which argument is non-zero picks the
     * merge: a non-zero maxId appends the page and moves the field minId, a non-zero minId
     * prepends it and moves the field maxId, and both zero fills the list and sets both fields.
     */
    fun loadMessages(minId: Int, maxId: Int) {
        // build the Retrofit service for ApiService
        val apiClient = ApiClient.lazyInstance.value
        val retrofitBuilder = com.netease.nimlib.biz.c.j.v.j(apiClient)
        val client = apiClient.clientLazy.value as okhttp3.x_2?
        Objects.requireNonNull(client, "client == null")
        retrofitBuilder.a = client
        val gson = apiClient.gsonLazy.value as Gson?
        if (gson == null) {
            throw NullPointerException("gson == null")
        }
        val converterFactory = GsonConverter(gson)
        val converterFactories = retrofitBuilder.c
        val callAdapterFactory = com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, converterFactory)
        val callAdapterFactories = retrofitBuilder.d
        callAdapterFactories.add(callAdapterFactory)
        val baseUrl = ApiClient.BASE_URL
        val urlBuilder = com.google.gson.internal.b_2.f(baseUrl, "baseUrl == null", baseUrl, "<this>")
        urlBuilder.d(baseUrl, null)
        val httpUrl = urlBuilder.a()
        // A base URL that fails this check stops the build with IllegalArgumentException before
        // any request is made.
        if (!com.netease.nimlib.biz.c.j.v.l("", 1, httpUrl.f)) {
            throw IllegalArgumentException(com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", httpUrl))
        }
        retrofitBuilder.b = httpUrl
        if (retrofitBuilder.b == null) {
            throw IllegalStateException("Base URL required.")
        }
        val callFactory: okhttp3.e_2.a_2 = retrofitBuilder.a ?: okhttp3.x_2()
        val callbackExecutor = retrofit2.t_2.a
        val builtInFactories = retrofit2.t_2.c
        val allCallAdapterFactories = ArrayList(callAdapterFactories)
        val defaultCallAdapterFactories = builtInFactories.a(callbackExecutor)
        allCallAdapterFactories.addAll(defaultCallAdapterFactories)
        val defaultConverterFactories = builtInFactories.b()
        val converterCount = com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverterFactories.size)
        // The converter list is ordered: a new retrofit2.b_2 first, then the builder's own
        // factories, then the defaults, and Retrofit consults converters in list order.
        val allConverterFactories = ArrayList<Any?>(converterCount)
        allConverterFactories.add(retrofit2.b_2())
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(defaultConverterFactories)
        val retrofitBaseUrl = retrofitBuilder.b
        // Both lists are wrapped in read-only views before they are handed to the Retrofit
        // instance.
        val unmodifiableConverters = Collections.unmodifiableList(allConverterFactories)
        val unmodifiableCallAdapters = Collections.unmodifiableList(allCallAdapterFactories)
        defaultCallAdapterFactories.size
        val retrofit = retrofit2.z_2(callFactory, retrofitBaseUrl, unmodifiableConverters, unmodifiableCallAdapters, callbackExecutor)
        if (!ApiService::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Walks ApiService and all its super-interfaces breadth first; any of them with type
        // parameters aborts with IllegalArgumentException, and for an inherited interface the
        // message also names ApiService.
        val deque = com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java)
        while (!deque.isEmpty()) {
            val candidate = deque.removeFirst() as Class<*>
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
        // When retrofit.g is set, every declared method that is neither static nor synthetic and
        // is not filtered out by reflection.c is passed to retrofit.b here, before any call is
        // made.
        if (retrofit.g) {
            val reflection = retrofit2.t_2.b
            for (method in ApiService::class.java.declaredMethods) {
                if (!reflection.c(method) && !Modifier.isStatic(method.modifiers) && !method.isSynthetic) {
                    retrofit.b(method)
                }
            }
        }
        // A JDK dynamic proxy: every call on api is routed to the handler built from retrofit.
        val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf<Class<*>>(ApiService::class.java), retrofit2.y_2(retrofit)) as ApiService
        // Sends the device udid with the two id bounds, taken from the arguments rather than from
        // the fields.
        api.getFeedback(AppInfo.getUdid(MyApplication.instance), minId, maxId)
            .c(io.reactivex.rxjava3.schedulers.a_2.b)
            .a(UiSchedulers.mainThread())
            .subscribe(object : ApiCallback {
                override fun onStart() {
                    showLoading()
                }
                // No error is shown to the user; only the loading indicator and the refresh layout
                // are reset.
                override fun onFailure(e: MyException) {
                    dismissLoading()
                    if (minId == 0) {
                        binding.refreshLayout.k()
                    }
                    if (maxId == 0) {
                        binding.refreshLayout.h()
                    }
                }
                override fun onSuccess(apiData: Any) {
                    val element = apiData as JsonArray
                    // Returns before dismissLoading, so nothing on screen is touched once the
                    // activity is finishing.
                    if (isFinishing()) {
                        return
                    }
                    dismissLoading()
                    val parser = FeedbackMsgListRespParser()
                    // A JSONException from the parser is rethrown as an unchecked RuntimeException
                    // instead of being handled here.
                    val feedbackListResp: FeedbackMsgResp? = try { parser.parse(element.toString()) } catch (e: JSONException) { throw RuntimeException(e) }
                    if (minId == 0) {
                        binding.refreshLayout.k()
                    }
                    if (maxId == 0) {
                        binding.refreshLayout.h()
                    }
                    // A null response, a null msglist or an empty page leaves the items and both
                    // bounds unchanged; the refresh layout was already reset above.
                    if (feedbackListResp == null) return
                    val list = feedbackListResp.msglist
                    if (feedbackListResp.msglist == null) return
                    if (list.isEmpty()) return
                    val a = this@FeedbackActivity
                    // Example: loadMessages(0, 50) has maxId 50, so the page is appended and the
                    // field minId moves; loadMessages(30, 0) prepends the page and sets the field
                    // maxId to the first item's id.
                    if (maxId != 0) {
                        a.minId = (androidx.appcompat.view.menu.d_2.d(1, list) as FeedbackMsg).id
                        adapter.items.addAll(list)
                        adapter.notifyDataSetChanged()
                    } else if (minId != 0) {
                        a.maxId = list[0].id
                        adapter.items.addAll(0, list)
                        adapter.notifyDataSetChanged()
                    } else {
                        a.minId = (androidx.appcompat.view.menu.d_2.d(1, list) as FeedbackMsg).id
                        a.maxId = list[0].id
                        adapter.items.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                    binding.recyclerView.scrollToPosition(adapter.items.size - 1)
                }
            })
    }
    
    /**
     * Posts one feedback message together with the device model, OS release, app version name,
     * channel id and the user's sUid. When content and imageUrl are both empty, it shows a toast
     * asking the user to write something and sends nothing.
     */
    fun sendFeedback() {
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imageUrl)) {
            showToast("写点内容吧")
            return
        }
        // build the Retrofit service for ApiService
        val apiClient = ApiClient.lazyInstance.value
        val retrofitBuilder = com.netease.nimlib.biz.c.j.v.j(apiClient)
        val client = apiClient.clientLazy.value as okhttp3.x_2?
        Objects.requireNonNull(client, "client == null")
        retrofitBuilder.a = client
        val gson = apiClient.gsonLazy.value as Gson?
        if (gson == null) {
            throw NullPointerException("gson == null")
        }
        val converterFactory = GsonConverter(gson)
        val converterFactories = retrofitBuilder.c
        val callAdapterFactory = com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, converterFactory)
        val callAdapterFactories = retrofitBuilder.d
        callAdapterFactories.add(callAdapterFactory)
        val baseUrl = ApiClient.BASE_URL
        val urlBuilder = com.google.gson.internal.b_2.f(baseUrl, "baseUrl == null", baseUrl, "<this>")
        urlBuilder.d(baseUrl, null)
        val httpUrl = urlBuilder.a()
        if (!com.netease.nimlib.biz.c.j.v.l("", 1, httpUrl.f)) {
            throw IllegalArgumentException(com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", httpUrl))
        }
        retrofitBuilder.b = httpUrl
        if (retrofitBuilder.b == null) {
            throw IllegalStateException("Base URL required.")
        }
        val callFactory: okhttp3.e_2.a_2 = retrofitBuilder.a ?: okhttp3.x_2()
        val callbackExecutor = retrofit2.t_2.a
        val builtInFactories = retrofit2.t_2.c
        val allCallAdapterFactories = ArrayList(callAdapterFactories)
        val defaultCallAdapterFactories = builtInFactories.a(callbackExecutor)
        allCallAdapterFactories.addAll(defaultCallAdapterFactories)
        val defaultConverterFactories = builtInFactories.b()
        val converterCount = com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverterFactories.size)
        val allConverterFactories = ArrayList<Any?>(converterCount)
        allConverterFactories.add(retrofit2.b_2())
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(defaultConverterFactories)
        val retrofitBaseUrl = retrofitBuilder.b
        val unmodifiableConverters = Collections.unmodifiableList(allConverterFactories)
        val unmodifiableCallAdapters = Collections.unmodifiableList(allCallAdapterFactories)
        defaultCallAdapterFactories.size
        val retrofit = retrofit2.z_2(callFactory, retrofitBaseUrl, unmodifiableConverters, unmodifiableCallAdapters, callbackExecutor)
        if (!ApiService::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        val deque = com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java)
        while (!deque.isEmpty()) {
            val candidate = deque.removeFirst() as Class<*>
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
            val reflection = retrofit2.t_2.b
            for (method in ApiService::class.java.declaredMethods) {
                if (!reflection.c(method) && !Modifier.isStatic(method.modifiers) && !method.isSynthetic) {
                    retrofit.b(method)
                }
            }
        }
        val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf<Class<*>>(ApiService::class.java), retrofit2.y_2(retrofit)) as ApiService
        // Example: content "" with imageUrl set sends kind "img" with the url; any non-empty
        // content sends kind "text", and a pending imageUrl is then left out.
        val kind = if (TextUtils.isEmpty(content)) "img" else "text"
        val mesg = if (TextUtils.isEmpty(content)) imageUrl else content
        val feedBackBody = FeedBackBody(Build.MODEL, Build.VERSION.RELEASE, AppInfo.getVersionName(this), AppInfo.getChannelId(this), UserPrefs.getUser().sUid, 0, kind, mesg)
        api.postFeedback(AppInfo.getUdid(this), feedBackBody)
            .c(io.reactivex.rxjava3.schedulers.a_2.b)
            .a(UiSchedulers.mainThread())
            .subscribe(object : ApiCallback {
                override fun onStart() {
                }
                // Shows the message from the exception as a toast; the input text and imageUrl are
                // kept.
                override fun onFailure(e: MyException) {
                    showToast(e.msg)
                }
                override fun onSuccess(apiData: Any) {
                    val element = apiData as JsonObject
                    if (isFinishing()) {
                        return
                    }
                    // Thanks the user for the feedback; imageUrl is cleared before parsing, so it
                    // is cleared even when the parse result is null.
                    showToast("发送成功，感谢您的意见")
                    imageUrl = ""
                    val parser = FeedbackMsgParser()
                    val msg = try { parser.parse(element.toString()) } catch (e: JSONException) { throw RuntimeException(e) }
                    if (msg == null) return
                    // The sent message is added at the head of adapter.items, and the input box is
                    // then cleared.
                    adapter.items.add(0, msg)
                    adapter.notifyDataSetChanged()
                    binding.searchInput.setText("")
                    binding.recyclerView.scrollToPosition(adapter.items.size - 1)
                }
            })
    }
    
    /**
     * Upload listener: a null response only dismisses loading and shows an error toast; otherwise
     * the response's url becomes imageUrl and sendFeedback posts it, as kind "img" when content is
     * empty.
     */
    inner class FeedbackUploadCallback : ApiRequestListener {
        override fun onPreExecute() {
        }
        
        override fun onComplete(requestId: Int, response: Any?) {
            if (response == null) {
                dismissLoading()
                showToast("出了点问题")
            } else {
                dismissLoading()
                // A non-null response of any type other than QiniuUploadResp throws
                // ClassCastException here.
                val feedbackUploadResp = response as QiniuUploadResp?
                imageUrl = feedbackUploadResp!!.url
                sendFeedback()
            }
        }
        
        override fun onException(e: MyException) {
            dismissLoading()
            showToast(e.message)
        }
    }
}
