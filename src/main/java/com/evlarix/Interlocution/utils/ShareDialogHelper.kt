package com.evlarix.Interlocution.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.Gson
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ShareEntity
import com.evlarix.Interlocution.view.HorizontalListView
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.Objects

class ShareDialogHelper {
    // 分享渠道的回调接口
    interface ShareCallback {
        fun onSuccess(shareData: ShareEntity)
        fun onError(msg: String)
    }

    // 默认分享渠道
    val shareChannels = intArrayOf(1, 0, 2, 10, 4)

    var activity: Activity? = null


    /**
     * 显示分享弹窗
     * @param activity 上下文
     * @param shareData 分享数据
     * @param shareChannels 分享渠道
     * @param functionChannels 功能渠道
     */
    fun showShareDialog(
        activity: Activity,
        shareData: ShareEntity,
        shareChannels: IntArray,
        functionChannels: IntArray
    ) {
        // Stored on the helper; each call replaces the activity from the previous call.
        this.activity = activity
        // 自定义全屏Dialog
        val bottomDialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        val params: WindowManager.LayoutParams = bottomDialog.window!!.attributes
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.MATCH_PARENT
        params.x = 0
        params.y = 0
        params.gravity = Gravity.BOTTOM
        params.dimAmount = 0.5f
        // The edited params take effect only once they are assigned back to the window.
        bottomDialog.window!!.attributes = params
        bottomDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Must come before the findViewById calls below, which search this content.
        bottomDialog.setContentView(R.layout.shareutil_layout)
        // 绑定取消按钮
        bottomDialog.findViewById<View>(R.id.cancel).setOnClickListener(DismissClickListener(bottomDialog))
        // 分享内容/功能列表
        val shareContent = bottomDialog.findViewById<HorizontalListView>(R.id.shareContent)
        val functionContent = bottomDialog.findViewById<HorizontalListView>(R.id.functionContent)
        // 无功能渠道时隐藏
        functionContent.visibility = if (functionChannels.isEmpty()) View.GONE else View.VISIBLE
        // 初始化分享渠道适配器
        val shareAdapter = ShareItemAdapter(activity, buildShareItems(*shareChannels))
        shareContent.adapter = shareAdapter
        shareContent.onItemClickListener =
            ShareItemClickListener(activity, bottomDialog, shareData, shareAdapter, this)
        // 初始化功能渠道适配器
        val functionAdapter = ShareItemAdapter(activity, buildShareItems(*functionChannels))
        functionContent.adapter = functionAdapter
        functionContent.onItemClickListener =
            FunctionItemClickListener(activity, bottomDialog, shareData, functionAdapter, this)
        // Tapping outside the panel closes the dialog, as the cancel button does.
        bottomDialog.setCanceledOnTouchOutside(true)
        try {
            bottomDialog.show()
        } catch (e: Exception) {
            // 忽略显示异常
        }
    }

    // 分享渠道实体
    class ShareItem {
        var label: String? = null
        var type: Int = 0
        var iconRes: Int = 0
    }

    /**
     * Row i shows items[i], and the position doubles as the item id.
     */
    inner class ShareItemAdapter(
        val activity: Activity,
        val items: ArrayList<ShareItem>
    ) : BaseAdapter() {
        override fun getCount(): Int = items.size
        override fun getItem(position: Int): Any = items[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = activity.layoutInflater
            val view = inflater.inflate(R.layout.shareutil_item, null)
            val imgView = view.findViewById<ImageView>(R.id.img)
            val labelView = view.findViewById<TextView>(R.id.name)
            val item = items[position]
            labelView.setTextColor(activity.resources.getColor(R.color.dark_light))
            imgView.setBackgroundResource(item.iconRes)
            labelView.text = item.label
            return view
        }
    }

    companion object {
        // 构建分享渠道列表
        fun buildShareItems(vararg channels: Int): ArrayList<ShareItem> {
            val items = ArrayList<ShareItem>()
            for (channel in channels) {
                val item = ShareItem()
                item.type = channel
                // 设置渠道文字/图标
                when (channel) {
                    4 -> {
                        item.label = "\u5fae\u535a"
                        item.iconRes = R.drawable.share_sina
                    }
                    3 -> {
                        item.label = "\u4eba\u4eba\u7f51"
                        item.iconRes = R.drawable.share_renren
                    }
                    2 -> {
                        item.label = "QQ"
                        item.iconRes = R.drawable.share_qq
                    }
                    -1 -> {
                        item.label = "\u5176\u5b83"
                        item.iconRes = R.drawable.share_other
                    }
                    0 -> {
                        item.label = "\u670b\u53cb\u5708"
                        item.iconRes = R.drawable.share_friends
                    }
                    1 -> {
                        item.label = "\u5fae\u4fe1"
                        item.iconRes = R.drawable.share_friend
                    }
                    5 -> {
                        item.label = "\u590d\u5236"
                        item.iconRes = R.drawable.share_copy
                    }
                    9 -> {
                        item.label = "\u77ed\u4fe1"
                        item.iconRes = R.drawable.share_msg
                    }
                    10 -> {
                        item.label = "QQ\u7a7a\u95f4"
                        item.iconRes = R.drawable.share_qzone
                    }
                    11 -> {
                        item.label = "\u6536\u85cf"
                        item.iconRes = R.drawable.share_favorite
                    }
                    14 -> {
                        item.label = "\u5df2\u6536\u85cf"
                        item.iconRes = R.drawable.share_favorited
                    }
                    12 -> {
                        item.label = "\u4e3e\u62a5"
                        item.iconRes = R.drawable.share_complain
                    }
                    13 -> {
                        item.label = "\u5220\u9664"
                        item.iconRes = R.drawable.share_del
                    }
                    // No icon is set, so iconRes stays 0 and setBackgroundResource(0) leaves the
                    // row image with no background.
                    15 -> item.label = "Facebook"
                }
                // Channels matching no case leave label null; only items that pass this check are
                // kept.
                if (!CommonUtils.isBlank(item.label)) {
                    items.add(item)
                }
            }
            return items
        }

        fun requestTarotSign(activity: Activity?, back: ShareCallback) {
            // 手动构建 Retrofit 服务实例
            val apiClient = ApiClient.instance.value
            // The service is assembled by hand on every call, not taken from a cached instance.
            val retrofitBuilder = com.netease.nimlib.biz.c.j.v.j(apiClient)
            val client = apiClient.okHttpClient.value

            // Fails fast with a named NullPointerException instead of storing a null client.
            Objects.requireNonNull(client, "client == null")
            retrofitBuilder.a = client

            val gson: Gson? = apiClient.gson.value
            if (gson == null) {
                throw NullPointerException("gson == null")
            }
            val gsonConverterFactory = tc.a_2(gson)
            val converterFactories = retrofitBuilder.c
            val addCallAdapterFactory =
                com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, gsonConverterFactory)
            val callAdapterFactories = retrofitBuilder.d
            callAdapterFactories.add(addCallAdapterFactory)
            val baseUrlString = ApiClient.baseUrl
            val urlBuilder =
                com.google.gson.internal.b_2.f(baseUrlString, "baseUrl == null", baseUrlString, "<this>")
            urlBuilder.d(baseUrlString, null)
            val baseUrl = urlBuilder.a()

            // Throws with the message below when the check on the parsed base URL fails.
            if (!com.netease.nimlib.biz.c.j.v.l("", 1, baseUrl.f)) {
                val message = com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", baseUrl)
                throw IllegalArgumentException(message)
            }
            retrofitBuilder.b = baseUrl
            if (retrofitBuilder.b == null) {
                throw IllegalStateException("Base URL required.")
            }

            val configuredCallFactory = retrofitBuilder.a
            // Falls back to a new okhttp3.x_2 instance when nothing was stored on the builder.
            val callFactory: okhttp3.e_2.a_2 = configuredCallFactory ?: okhttp3.x_2()
            val callbackExecutor = retrofit2.t_2.a
            val platform = retrofit2.t_2.c

            // Adapter factories from the builder come before the platform defaults, so they are
            // asked first.
            val allCallAdapterFactories = ArrayList(callAdapterFactories)
            val defaultCallAdapterFactories = platform.a(callbackExecutor)
            allCallAdapterFactories.addAll(defaultCallAdapterFactories)
            val defaultConverterFactories = platform.b()
            val capacity =
                com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverterFactories.size)
            val allConverterFactories = ArrayList<Any?>(capacity)

            // Converter order is b_2 first, then the builder's list holding the Gson factory, then
            // the platform defaults. Retrofit asks them in list order and uses the first one that
            // accepts a type.
            allConverterFactories.add(retrofit2.b_2())

            allConverterFactories.addAll(converterFactories)
            allConverterFactories.addAll(defaultConverterFactories)
            val configuredBaseUrl = retrofitBuilder.b
            // Both lists are fresh copies wrapped read-only, so later changes to the builder's
            // lists do not reach the created instance.
            val converterList = Collections.unmodifiableList(allConverterFactories)
            val callAdapterList = Collections.unmodifiableList(allCallAdapterFactories)
            defaultCallAdapterFactories.size
            val retrofitImpl = retrofit2.z_2(
                callFactory,
                configuredBaseUrl,
                converterList,
                callAdapterList,
                callbackExecutor
            )

            // Proxy.newProxyInstance below only accepts interfaces; this check reports the problem
            // with a clearer message first.
            if (!ApiService::class.java.isInterface) {
                throw IllegalArgumentException("API declarations must be interfaces.")
            }
            // 校验接口及其父接口均不含泛型参数
            val pendingInterfaces =
                com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java)
            while (!pendingInterfaces.isEmpty()) {
                val candidate = pendingInterfaces.removeFirst() as Class<*>
                if (candidate.typeParameters.size != 0) {
                    val builder = StringBuilder("Type parameters are unsupported on ")
                    builder.append(candidate.name)
                    if (candidate != ApiService::class.java) {
                        com.google.gson.internal.b_2.k(builder, " which is an interface of ", ApiService::class.java)
                    }
                    val message = builder.toString()
                    throw IllegalArgumentException(message)
                }
                Collections.addAll(pendingInterfaces, *candidate.interfaces)
            }
            // When retrofitImpl.g is true, every declared method is passed to retrofitImpl.b
            // before any call is made, unless it is static, synthetic or accepted by reflection.c.
            if (retrofitImpl.g) {
                val reflection = retrofit2.t_2.b
                for (method in ApiService::class.java.declaredMethods) {
                    if (!reflection.c(method) && !Modifier.isStatic(
                            method.modifiers
                        ) && !method.isSynthetic
                    ) {
                        retrofitImpl.b(method)
                    }
                }
            }

            // Every ApiService call on the proxy is routed to this handler.
            val invocationHandler = retrofit2.y_2(retrofitImpl)
            val service = Proxy.newProxyInstance(
                ApiService::class.java.classLoader,
                arrayOf<Class<*>>(ApiService::class.java),
                invocationHandler
            ) as ApiService
            // Results and errors go to TarotSignSubscriber, together with the activity (which may
            // be null) and the callback.
            service.getShareConfig("tarot_sign").c(io.reactivex.rxjava3.schedulers.a_2.b).a(ma.b_2.a())
                .subscribe(TarotSignSubscriber(activity, back))
        }
    }
}
