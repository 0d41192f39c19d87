package com.evlarix.Interlocution.net

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.utils.ChannelUtils
import com.evlarix.Interlocution.utils.DeepLinkUtils
import d.d.a.e.b_2
import h.a0
import h.b0
import h.h0
import h.i_2
import h.j0.a
import h.l
import j.u
import java.util.Collections
import java.util.concurrent.TimeUnit

class RetrofitClient private constructor() {
    companion object {
        /**
         * Call setEnvironment before building with a null url, or the production address stays in
         * use.
         */
        var baseUrl = "https://api.app.example/"
        /**
         * headers refers to this same map, so later initHeaders calls also change what existing
         * instances hold.
         */
        private val commonHeaders = HashMap<String, String>()
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitClient() }

        fun setEnvironment() {
            baseUrl = if (AppPrefs.isTest()) {
                "https://api.staging.app.example/"
            } else {
                "https://api.app.example/"
            }
        }
        /**
         * The account token is read once per call, so a new token reaches OI-AUTH only after
         * calling this again.
         */
        fun initHeaders() {
            val userAgent = StringBuffer()
            if (DeepLinkUtils.isChannelMatched()) {
                userAgent.append("octapp_ask_oppo ")
            } else {
                userAgent.append("octapp_ask_a ")
            }
            userAgent.append(b_2.v(MyApplication.getInstance()))
                .append(" (" + b_2.g() + ", " + b_2.j() + "; ")
                .append(" Android " + b_2.o(MyApplication.getInstance()) + "; " + b_2.f() + " ")
                .append("chn/" + b_2.c(MyApplication.getInstance()) + " material/null)")
            val productKey: String?
            if (TextUtils.isEmpty(AppPrefs.getProductKey())) {
                productKey = b_2.p(MyApplication.getInstance())
            } else {
                // 渠道码为 190215 时使用本地保存的 productKey
                productKey =
                    if (ChannelUtils.getChannel(MyApplication.getInstance().applicationContext) == "190215") {
                        AppPrefs.getProductKey()
                    } else b_2.p(MyApplication.getInstance())
            }

            val channelId: String
            // A saved channel id wins for every channel, unlike the product key.
            if (TextUtils.isEmpty(AppPrefs.getChannelId())) {
                channelId = b_2.c(MyApplication.getInstance())
            } else {
                channelId = AppPrefs.getChannelId()
            }
            val deviceNo = b_2.t(MyApplication.getInstance())
            commonHeaders.put("User-Agent", userAgent.toString())//调用接口的客户端名称
            commonHeaders.put("OI-APPKEY", productKey.toString())//产品唯一标识(Appkey)
            val token = MyApplication.getInstance().account.token
            commonHeaders.put("OI-AUTH", token)
            commonHeaders.put("OI-UDID", deviceNo)//设备ID
            commonHeaders.put("OI-APIVER", "57")//接口版本
            commonHeaders.put("OI-CHN", channelId)//渠道号
        }
    }

    /**
     * All three are in milliseconds: 10 s to connect, 20 s to read and write.
     */
    private val connectTimeout: Long = 10 * 1000
    private val readTimeout: Long = 20 * 1000
    private val writeTimeout: Long = 20 * 1000

    private var headers: Map<String, String> = commonHeaders

    /**
     * The first access to instance fills commonHeaders.
     */
    init {
        initHeaders()
    }

    private fun createClientBuilder(): a0.a {
        val interceptor = a { message ->
            try {
                // If logging throws, it is retried once with "===error===" in the message.
                Logger2.logError(message)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.logError(message, "===error===")
            }
        }.apply {
            c(a.a_2.BODY)
        }
        val spec = l.a(l.e)
            .j(h0.TLS_1_1)
            .j(h0.TLS_1_2)
            .c(
                i_2.Z0,
                i_2.d1,
                i_2.k0
            )
            .a()

        return a0.a()
            .M(connectTimeout, TimeUnit.MILLISECONDS)
            .c(readTimeout, TimeUnit.MILLISECONDS)
            .W(writeTimeout, TimeUnit.MILLISECONDS)
            .a(interceptor)
            .a(LoginTypeConfig(headers))
            .e(Collections.singletonList(spec))
            .L(
                Collections.unmodifiableList(
                    listOf(
                        b0.HTTP_1_1,
                        b0.HTTP_2
                    )
                )
            )
    }

    fun createRetrofitBuilder(url: String?): u.b_2 {
        // serializeNulls writes null fields as JSON null instead of leaving them out.
        val gson: Gson = GsonBuilder()
            .setDateFormat("yy-MM-dd HH:mm:ss")
            .serializeNulls()
            .create()

        // The client always comes from the shared instance, whichever object this is called on.
        val client = instance.createClientBuilder().b()
        return u.b_2()
            .g(client)
            .b(j.a0.a.a.f(gson))
            .a(j.z.a.h_2.d())
            .c(url ?: baseUrl)
    }
}
