/*
 * Keeps one lazily built NodeConfig for ApiService with fixed timeouts, a scalar converter, no
 * interceptors and a header block that returns the shared companion header map. Creating an
 * ApiClient runs Setup.fillHeaders, which writes the user agent, app key, token, device id, API
 * version, channel and time zone into that map, and reset writes them again. Setup.loadBaseUrl
 * chooses the base URL from preferences; it has to run before the config is first read, because
 * the config takes baseUrl at that moment.
 */
package app.api

import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.PrefsManager
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class ApiClient {

    private val connectTimeout: Long = 10000

    private val readTimeout: Long = 20000

    private val writeTimeout: Long = 20000

    /**
     * This is the same map object as the companion's headers, so fillHeaders and reset change what
     * headerBlock returns.
     */
    private val headerMap: ConcurrentHashMap<String, String> = headers
    private val lazyService = lazy {
        NodeConfig(
            service = ApiService::class.java,
            baseUrl = baseUrl,
            timeout = longArrayOf(
                connectTimeout,
                readTimeout,
                writeTimeout
            ),
            headerBlock = {
                                       headerMap
            },
            converter = ScalarsConverterFactory.create(),
            interceptor = arrayOf(),
            isApi = this@ApiClient
        )
    }


    /**
     * Each read creates a new MainApi from the config; lazyApi keeps the first one.
     */
    private val api: MainApi
        get() {
            with(lazyService) {
                return value.create(MainApi::class.java)
            }
        }

    init {

        Setup.fillHeaders()
    }



    /** The OkHttp client of this ApiClient's services: its timeouts, and the common headers on each request. */
    val okHttpClient get() = lazyService.value.client
    val client get() = okHttpClient
    val gson get() = lazyService.value.gson

    /** A service of this client: its base URL, headers and converters. */
    fun <T> create(service: Class<T>): T = lazyService.value.create(service)

    val lazyApi: Lazy<MainApi> = lazy {
        api
    }


    companion object {
        /**
         * SYNCHRONIZED means that at most one shared ApiClient is built, even when several threads
         * call it at once.
         */
        val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiClient() }
        val instance: ApiClient
            get() = shared
        val BASE_URL: String
            get() = baseUrl
        val headers: ConcurrentHashMap<String, String> = ConcurrentHashMap()
        var baseUrl: String = "https://api.service.example/"

        /** After a login or logout: the common headers are filled again, so requests carry the current token. */
        @JvmStatic
        fun reset() {
            Setup.fillHeaders()
        }
    }

    object Setup {
        fun loadBaseUrl() {
            // The isTest flag comes first; otherwise the stored URL is used, and an empty stored
            // value keeps the current baseUrl.
            baseUrl = if (PrefsManager.getSharedPrefs("isTest").getBoolean("isTest", false)) {
                "https://api.staging.service.example/"
            } else {
                PrefsManager.getSharedPrefs("baseUrl").getString("baseUrl", "")
                    .ifEmpty {
                        baseUrl
                    }
            }
        }

        fun fillHeaders() {

            val app = MyApplication.getInstance()
            headers["User-Agent"] = AppInfo.getUserAgent()
            // This throws when MyApplication has no instance, so the application must exist before
            // the first ApiClient or reset.
            headers["OI-APPKEY"] = AppInfo.getAppKey(app!!)
            headers["OI-AUTH"] = PrefsManager.getUserAccountInfo().token
            headers["OI-UDID"] = AppInfo.getUdid(app)
            headers["OI-APIVER"] = "61"
            headers["OI-CHN"] = AppInfo.getChannelId(app)
            // 计算本地时区相对 UTC 的小时偏移，格式如 "UTC+08:00"
            val date = Date()
            val c = Calendar.getInstance()
            // This gives whole hours only. For example, a +5:30 zone gives 5, and the remaining
            // minutes are added at the end of the header.
            val offsetMinutes = (c[Calendar.ZONE_OFFSET] + c[Calendar.DST_OFFSET]) / 60000
            val offsetHours = offsetMinutes / 60
            val tt = offsetHours.toLong()
            // This moves the calendar back tt ms plus tt hours. For tt = 8, diffMillis ≈ 28 800 008 ms,
            // so diffHours = 8.
            c.add(Calendar.MILLISECOND, (-tt).toInt())
            c.add(Calendar.HOUR, (-tt).toInt())
            val shiftedMillis = c.timeInMillis
            val diffMillis = date.time - shiftedMillis
            // Integer division truncates toward zero: for tt = -5 the calendar moves forward,
            // diffMillis = -18 000 005 and diffHours = -5.
            val diffHours = diffMillis / 3600000
            var net_timezonetime = ""
            if (diffHours.toString().contains("-")) {
                // "-5" splits into "" and "5", which gives "-05"; two-digit values such as -10 are
                // used as they are.
                val timezoneStr = diffHours.toString().split("-")
                if (timezoneStr.size > 1) {
                    net_timezonetime = if (timezoneStr[1].length < 2) {
                        "-0" + timezoneStr[1]
                    } else {
                        diffHours.toString()
                    }
                } else
                    net_timezonetime = diffHours.toString()
            } else {
                // A single digit gets a zero in front, so 8 becomes "+08" and 10 stays "+10".
                if (diffHours.toString().length < 2) net_timezonetime =
                    "+0" + diffHours else net_timezonetime = "+$diffHours"
            }
            // For a -5:30 zone, offsetMinutes = -330, and abs(-330 % 60) = 30 gives "-05:30".
            net_timezonetime += ":" + Math.abs(offsetMinutes % 60).toString().padStart(2, '0')

            headers["OI-TIMEZONE"] = "UTC$net_timezonetime"
        }


    }
}
