/*
 * Builds the app's single Retrofit setup: an OkHttpClient with logging, a header interceptor, TLS
 * and protocol settings, a Gson converter and an RxJava 3 call adapter. Headers are collected once
 * into a shared map when the singleton is first created. setEnvironment must run before a builder
 * is made for it to change the default base URL.
 */
package com.evlarix.Interlocution.net

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.utils.ChannelUtils
import com.evlarix.Interlocution.utils.DeepLinkUtils
import android.os.Build
import com.evlarix.Interlocution.utils.AppInfo
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.Collections
import java.util.concurrent.TimeUnit

class RetrofitClient private constructor() {
    companion object {
        /**
         * Read when createRetrofitBuilder is called, so a later setEnvironment only affects
         * builders made after it.
         */
        var baseUrl = "https://api.app.example/"
        private val commonHeaders = HashMap<String, String>()
        /**
         * Creating the instance runs initHeaders, so the shared header map is filled on first
         * access.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitClient() }

        fun setEnvironment() {
            baseUrl = if (AppPrefs.isTest()) {
                "https://api.staging.app.example/"
            } else {
                "https://api.app.example/"
            }
        }
        /**
         * Fills the shared header map and overwrites any keys already in it, so calling it again
         * refreshes values such as the token.
         */
        fun initHeaders() {
            val userAgent = StringBuffer()
            if (DeepLinkUtils.isChannelMatched()) {
                userAgent.append("octapp_ask_oppo ")
            } else {
                userAgent.append("octapp_ask_a ")
            }
            userAgent.append(AppInfo.getVersionName(MyApplication.getInstance()))
                .append(" (" + Build.BRAND + ", " + Build.MODEL + "; ")
                .append(" Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault() + " ")
                .append("chn/" + AppInfo.getChannelId(MyApplication.getInstance()) + " material/null)")
            // A saved productKey is used only when it is non-empty and the channel is "190215".
            // For example, saved "k1" with channel "190215" sends "k1", while the same saved key
            // on any other channel sends the app key.
            val productKey: String?
            if (TextUtils.isEmpty(AppPrefs.getProductKey())) {
                productKey = AppInfo.getAppKey(MyApplication.getInstance())
            } else {
                // 渠道码为 190215 时使用本地保存的 productKey
                productKey =
                    if (ChannelUtils.getChannel(MyApplication.getInstance().applicationContext) == "190215") {
                        AppPrefs.getProductKey()
                    } else AppInfo.getAppKey(MyApplication.getInstance())
            }

            // A non-empty saved channel id takes precedence over the one from AppInfo.
            val channelId: String
            if (TextUtils.isEmpty(AppPrefs.getChannelId())) {
                channelId = AppInfo.getChannelId(MyApplication.getInstance())
            } else {
                channelId = AppPrefs.getChannelId()
            }
            val deviceNo = AppInfo.getUdid(MyApplication.getInstance())
            commonHeaders.put("User-Agent", userAgent.toString())//调用接口的客户端名称
            commonHeaders.put("OI-APPKEY", productKey.toString())//产品唯一标识(Appkey)
            // The token is read when the headers are built, so a later login changes the header
            // only after initHeaders runs again.
            val token = MyApplication.getInstance().accountInfo.token
            commonHeaders.put("OI-AUTH", token)
            commonHeaders.put("OI-UDID", deviceNo)//设备ID
            commonHeaders.put("OI-APIVER", "57")//接口版本
            commonHeaders.put("OI-CHN", channelId)//渠道号
        }
    }

    /**
     * Timeouts are in milliseconds, so the connect timeout is 10 000 ms (10 s) and the read and
     * write timeouts are 20 s each.
     */
    private val connectTimeout: Long = 10 * 1000
    private val readTimeout: Long = 20 * 1000
    private val writeTimeout: Long = 20 * 1000

    /**
     * This holds a reference to the same HashMap, not a copy, so later puts in initHeaders are
     * visible through it.
     */
    private var headers: Map<String, String> = commonHeaders

    init {
        initHeaders()
    }

    private fun createClientBuilder(): OkHttpClient.Builder {
        val interceptor = HttpLoggingInterceptor { message ->
            try {
                Logger.logError(message)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.logError(message, "===error===")
            }
        }.apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
        // The custom TLS spec is listed next to CLEARTEXT, so plain http URLs are accepted as
        // well.
        val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_1)
            .tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
            )
            .build()

        return OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor(interceptor)
            .addInterceptor(LoginTypeConfig(headers))
            .connectionSpecs(listOf(spec, ConnectionSpec.CLEARTEXT))
            .protocols(
                Collections.unmodifiableList(
                    listOf(
                        Protocol.HTTP_1_1,
                        Protocol.HTTP_2
                    )
                )
            )
    }

    /**
     * Each call builds a new OkHttpClient from the singleton, whatever instance it is called on. A
     * null url falls back to the current baseUrl.
     */
    fun createRetrofitBuilder(url: String?): Retrofit.Builder {
        // The date pattern uses a two-digit year, and serializeNulls writes null fields out
        // instead of omitting them.
        val gson: Gson = GsonBuilder()
            .setDateFormat("yy-MM-dd HH:mm:ss")
            .serializeNulls()
            .create()

        val client = instance.createClientBuilder().build()
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(url ?: baseUrl)
    }
}
