/*
 * Runs one of eight numbered jobs or a fallback job, selected by the task id given at
 * construction, so that separate instances can be handed to an executor or thread. Several jobs
 * touch static state in Facebook SDK classes and clear, rebuild or replace it. Most of those jobs
 * are wrapped in CrashShieldHandler checks: a class already reported as crashing is skipped, and a
 * throwable from the body goes to handleThrowable instead of leaving run. The boot-report job
 * gathers device, install and user-profile values, builds a JSON payload, creates a
 * Retrofit-backed ApiService by hand and posts the payload through an RxJava chain.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import app.api.ApiClient
import app.api.ApiService
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.rtm.RtmManager
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.FlushReason
import com.facebook.appevents.internal.i_2
import com.facebook.appevents.internal.k_2
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.e_2
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evlarix.Interlocution.activity.MainActionActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.BootConfigCallback
import com.evlarix.Interlocution.utils.JsonObjectListToken
import com.evlarix.Interlocution.utils.PrefsManager
import converter.JsonConverterFactory
import eventstore.EventPersistence
import java.io.IOException
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.Objects
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.s_2
import okhttp3.x_2
import retrofit2.t_2
import retrofit2.y_2
import retrofit2.z_2
import scheduling.SchedulerProvider

/**
 * taskId is fixed for the life of the instance, so every run of the same object repeats the same
 * job. Ids 0 to 7 pick their own branches, and any other value, including negatives, falls to the
 * else branch.
 */
class StatsTask(val taskId: Int) : Runnable {
    override fun run() {
        when (taskId){

            // Both levels are skipped once CrashShieldHandler reports the class as crashing. A
            // throwable is passed to handleThrowable for that class and does not leave run.
            0 ->  if (!CrashShieldHandler.isObjectCrashing(ModelManager::class.java)) {
            try {
                val instance = com.facebook.appevents.integrity.c_2.a
                if (!CrashShieldHandler.isObjectCrashing(com.facebook.appevents.integrity.c_2::class.java)) {
                    try {
                        com.facebook.appevents.integrity.c_2.b = true
                        // c_2.b is set to true before this lookup, so b stays true even when e_2.b
                        // throws and c is left unchanged. The value comes from e_2.b with the
                        // feature key, com.facebook.c_2.b() and false as the last argument.
                        val sampleEnabled: Boolean = e_2.b(
                            "FBSDKFeatureIntegritySample",
                            com.facebook.c_2.b(), false
                        )
                        com.facebook.appevents.integrity.c_2.c = sampleEnabled
                    } catch (th2: Throwable) {
                        CrashShieldHandler.handleThrowable(th2, com.facebook.appevents.integrity.c_2::class.java)
                    }
                }
            } catch (th3: Throwable) {
                CrashShieldHandler.handleThrowable(th3, ModelManager::class.java)
            }
        }

            1 -> com.facebook.appevents.iap.g_2.d()

            // Restores the stored session, if any
            2 -> if (com.facebook.appevents.internal.d_2.h == null) {
                val preferences: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(com.facebook.c_2.a())
                val sessionStartTime: Long = preferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0L)
                val sessionEndTime: Long = preferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0L)
                val sessionIDString: String? = preferences.getString("com.facebook.appevents.SessionInfo.sessionId", null)
                var sessionInfo: i_2? = null
                // All three stored values are needed to rebuild a session. For example, a stored
                // start time of 0 leaves sessionInfo null, and h is then assigned null.
                // UUID.fromString throws IllegalArgumentException on a malformed id, and this
                // branch has no catch, so that exception leaves run with h still unassigned.
                if (sessionStartTime != 0L && sessionEndTime != 0L && sessionIDString != null) {
                    sessionInfo = i_2(sessionStartTime, sessionEndTime)
                    sessionInfo.d = preferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0)
                    val sourcePreferences: SharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(com.facebook.c_2.a())
                    var sourceApplicationInfo: k_2? = null
                    // Source information is attached only when the calling-package key exists; if
                    // that key exists without openedByApplink, openedByAppLink defaults to false.
                    // Without the key, f is set to null.
                    if (sourcePreferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                        val callingApplicationPackage: String? = sourcePreferences.getString(
                            "com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null
                        )
                        val openedByAppLink: Boolean = sourcePreferences.getBoolean(
                            "com.facebook.appevents.SourceApplicationInfo.openedByApplink", false
                        )
                        sourceApplicationInfo = k_2(callingApplicationPackage, openedByAppLink)
                    }
                    sessionInfo.f = sourceApplicationInfo
                    // e is set to the moment of restoring, not to any stored value.
                    sessionInfo.e = System.currentTimeMillis()
                    sessionInfo.c = UUID.fromString(sessionIDString)
                }
                com.facebook.appevents.internal.d_2.h = sessionInfo
            }

            // Sends the boot statistics
            3 -> {
                val bootReason = MainActionActivity.defaultValue

                //获取GAID
                var gaid = ""
                var advertisingIdInfo: AdvertisingIdClient.Info? = null
                // Each failure of the lookup is only logged. The final catch of Exception also
                // covers failures other than the two named types, so advertisingIdInfo stays null
                // and the report is still built.
                try {
                    advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.instance)
                } catch (e: IOException) {
                    Log.e("getGAID", "IOException")
                } catch (e: GooglePlayServicesNotAvailableException) {
                    Log.e("getGAID", "GooglePlayServicesNotAvailableException")
                } catch (e:Exception){
                    Log.e("getGAID", "Exception:$e")
                }
                if (null != advertisingIdInfo) {
                    //获取gaid
                    gaid = advertisingIdInfo.id.toString();
                    Log.w("getGAID", "gaid:\$gaid");
                }

                val type = JsonObjectListToken().type
                val gson = Gson()
                val date = Date()
                // client_time is formatted with Locale.US in the device's default time zone.
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val clientTime = df.format(date)
                val udid = AppInfo.getUdid(MyApplication.instance.applicationContext)
                val productKey = AppInfo.getAppKey(MyApplication.instance.applicationContext)
                val channelId = AppInfo.getChannelId(MyApplication.instance)
                val osVersion = android.os.Build.VERSION.RELEASE
                val versionCode = AppInfo.getVersionCode(MyApplication.instance)
                val versionName = AppInfo.getVersionName(MyApplication.instance.applicationContext)
                val language = Locale.getDefault().toString()
                val wm = MyApplication.instance.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                val resolution = dm.widthPixels.toString() + "x" + dm.heightPixels.toString()
                val deviceMan = Build.MANUFACTURER
                val modelName = Build.MODEL
                val imsi = AppInfo.getDeviceId(MyApplication.instance)
                val afid = AppsFlyerLib.getInstance().getAppsFlyerUID(MyApplication.instance)
                // deviceToken, firstBoot and the birth fields are read from local preferences and
                // are not fetched here. A missing "devicetok" key gives an empty token.
                val deviceToken = PrefsManager.getSharedPrefs("telvito_stat_conf").getString("devicetok", "")
                val isRoot = 0
                // A missing "first_boot" flag counts as true, so a fresh install reports 1.
                val firstBoot = if (PrefsManager.getSharedPrefs("telvito_stat_conf").getBoolean("first_boot", true)) 1 else 0
                // getBirthData is called once for each of the four fields, so each field comes
                // from its own call.
                val birthYear = PrefsManager.getBirthData().year
                val birthMonth = PrefsManager.getBirthData().month
                val birthDay = PrefsManager.getBirthData().day
                val birthislunar = PrefsManager.getBirthData().is_lunar
                // gender is -1 when "UserMsg" holds no "gender" entry.
                val gender = PrefsManager.getSharedPrefs("UserMsg").getInt("gender", -1)
                val userId = PrefsManager.getUid2()
                val birthcnt = 32
                val cityId = 0
                // The payload is one array element of type 1, built by string concatenation. The
                // "imei" field carries the GAID. is_root, the birth fields, gender, userid,
                // birthcnt and cityId are written as bare numbers, while first_boot, version_code
                // and the other fields are quoted strings. The resolution string joins width and
                // height, for example 1080 by 2340 pixels gives "1080x2340".
                val data = "[{\"type\":1,\"data\":{\"client_time\":\"" + clientTime +
                        "\",\"udid\":\"" + udid +
                        "\",\"product_key\":\"" + productKey +
                        "\",\"channel_id\":\"" + channelId +
                        "\",\"os_version\":\"" + osVersion +
                        "\",\"version_code\":\"" + versionCode +
                        "\",\"version_name\":\"" + versionName +
                        "\",\"language\":\"" + language +
                        "\",\"resolution\":\"" + resolution +
                        "\",\"device_name\":\"" + deviceMan +
                        "\",\"model_name\":\"" + modelName +
                        "\",\"imei\":\"" + gaid +
                        "\",\"imsi\":\"" + imsi +
                        "\",\"afid\":\"" + afid +
                        "\",\"device_token\":\"" + deviceToken +
                        "\",\"is_root\":" + isRoot +
                        ",\"first_boot\":\"" + firstBoot +
                        "\",\"birth_year\":" + birthYear +
                        ",\"birth_month\":" + birthMonth +
                        ",\"birth_day\":" + birthDay +
                        ",\"birth_islunar\":" + birthislunar +
                        ",\"gender\":" + gender +
                        ",\"userid\":" + userId +
                        ",\"birthcnt\":" + birthcnt +
                        ",\"cityId\":" + cityId + "}}]"

                // The string is parsed with the type from JsonObjectListToken, and the result is
                // later cast to ArrayList<JsonObject> for the request.
                val list = gson.fromJson<ArrayList<*>>(data, type)

                // Builds the Retrofit service for the stats endpoint
                val apiClient = ApiClient.instance
                val retrofitBuilder = com.netease.nimlib.biz.c.j.v.j(apiClient)
                val httpClient = apiClient.okHttpClient
                // A null okHttpClient on ApiClient stops the report here with NullPointerException
                // "client == null". Nothing has been sent at that point.
                Objects.requireNonNull(httpClient, "client == null")
                retrofitBuilder.a = httpClient
                val apiGson: Gson? = apiClient.gson
                // A null gson on ApiClient also aborts the report before any request, with
                // NullPointerException "gson == null".
                if (apiGson == null) {
                    throw NullPointerException("gson == null")
                }
                val converterFactory = JsonConverterFactory(apiGson)
                val converterFactories = retrofitBuilder.c
                // The result of a_2.l, built from the builder's c list and the JSON converter
                // factory, is appended to the builder's d list. That list is copied into
                // adapterFactories below.
                val callAdapterFactory = com.netease.nimlib.amazonaws.regions.a_2.l(converterFactories, converterFactory)
                val callAdapterFactories = retrofitBuilder.d
                callAdapterFactories.add(callAdapterFactory)
                val urlBuilder = s_2.a_2()
                urlBuilder.d("https://stat.example/", null)
                val baseUrl = urlBuilder.a()
                // If v.l rejects the built URL's f field, the report aborts with
                // IllegalArgumentException "baseUrl must end in /: " followed by the URL.
                if (!com.netease.nimlib.biz.c.j.v.l("", 1, baseUrl.f)) {
                    val message = com.netease.nimlib.biz.c.j.v.g("baseUrl must end in /: ", baseUrl)
                    throw IllegalArgumentException(message)
                }
                retrofitBuilder.b = baseUrl
                if (retrofitBuilder.b == null) {
                    throw IllegalStateException("Base URL required.")
                }
                // x_2() is used only when the builder's a field is null.
                val callFactory: okhttp3.e_2.a_2 = retrofitBuilder.a ?: x_2()
                val callbackExecutor = t_2.a
                val platform = t_2.c
                // Factories from the builder's d list come before the platform defaults that
                // platform.a returns for callbackExecutor.
                val adapterFactories = ArrayList(callAdapterFactories)
                val defaultAdapterFactories = platform.a(callbackExecutor)
                adapterFactories.addAll(defaultAdapterFactories)
                val defaultConverterFactories = platform.b()
                // The converter list is sized through b_2.b before it is filled. Its order is a
                // retrofit2.b_2 instance, then the builder's c list, then the platform.b()
                // defaults.
                val converterCapacity = com.google.gson.internal.b_2.b(converterFactories, 1, defaultConverterFactories.size)
                val allConverterFactories = ArrayList<Any?>(converterCapacity)
                allConverterFactories.add(retrofit2.b_2())
                allConverterFactories.addAll(converterFactories)
                allConverterFactories.addAll(defaultConverterFactories)
                val retrofitBaseUrl = retrofitBuilder.b
                // Both lists are wrapped as unmodifiable views before being passed to z_2.
                val converters = Collections.unmodifiableList(allConverterFactories)
                val adapters = Collections.unmodifiableList(adapterFactories)
                defaultAdapterFactories.size
                val retrofit = z_2(callFactory, retrofitBaseUrl, converters, adapters, callbackExecutor)
                if (!ApiService::class.java.isInterface) {
                    throw IllegalArgumentException("API declarations must be interfaces.")
                }
                // Walks ApiService and, breadth first, every interface it extends. Any interface
                // with type parameters aborts the build with IllegalArgumentException naming that
                // interface; for a super-interface, b_2.k also adds ApiService to the message.
                val interfaces = com.netease.nimlib.amazonaws.regions.a_2.k(1, ApiService::class.java)
                while (!interfaces.isEmpty()) {
                    val candidate = interfaces.removeFirst() as Class<*>
                    if (candidate.typeParameters.size != 0) {
                        val message = StringBuilder("Type parameters are unsupported on ")
                        message.append(candidate.name)
                        if (candidate != ApiService::class.java) {
                            com.google.gson.internal.b_2.k(message, " which is an interface of ", ApiService::class.java)
                        }
                        throw IllegalArgumentException(message.toString())
                    }
                    Collections.addAll(interfaces, *candidate.interfaces)
                }
                // When retrofit.g is set, each declared ApiService method is handed to retrofit.b
                // right away. Methods for which platformMethods.c returns true, static methods and
                // synthetic methods are left out.
                if (retrofit.g) {
                    val platformMethods = t_2.b
                    for (method in ApiService::class.java.declaredMethods) {
                        if (!platformMethods.c(method) && !Modifier.isStatic(method.modifiers) && !method.isSynthetic) {
                            retrofit.b(method)
                        }
                    }
                }
                // The proxy sends every ApiService call to y_2 wrapping this retrofit instance.
                val api = Proxy.newProxyInstance(
                    ApiService::class.java.classLoader,
                    arrayOf<Class<*>>(ApiService::class.java),
                    y_2(retrofit)
                ) as ApiService

                // The request and its result are passed through c with the RxJava scheduler a_2.b
                // and through a with SchedulerProvider.observerScheduler(). The outcome then goes
                // to BootConfigCallback(0).
                api.postServiceReport(list as ArrayList<JsonObject>)
                    .c(io.reactivex.rxjava3.schedulers.a_2.b)
                    .a(SchedulerProvider.observerScheduler())
                    .subscribe(BootConfigCallback(0))
            }

            // Releases the RTM channel
            4 -> {
                val channel = RtmManager.getInstance().rtmChannel
                // A null channel is skipped, so this branch does nothing when RtmManager holds no
                // channel.
                channel?.release()
            }

            5 -> {
                val running: AtomicBoolean = com.facebook.internal.g_2.e

                if (!CrashShieldHandler.isObjectCrashing(com.facebook.internal.g_2::class.java)) {
                    try {
                        try {
                            // Each entry of g_2.c has a(true) called on it in iteration order. A
                            // throw from one entry stops the loop, so later entries are not
                            // called.
                            val it: Iterator<com.facebook.internal.g_2.e_2> = com.facebook.internal.g_2.c.iterator()
                            while (it.hasNext()) {
                                it.next().a(true)
                            }
                        } finally {
                            // running is cleared even when a callback throws. That throwable then
                            // reaches handleThrowable.
                            running.set(false)
                        }
                    } catch (th2: Throwable) {
                        CrashShieldHandler.handleThrowable(th2, com.facebook.internal.g_2::class.java)
                    }
                }
            }

            // timer
            6 -> if (!CrashShieldHandler.isObjectCrashing(com.facebook.appevents.d_2::class.java)) {
                try {
                    // d_2.e is cleared before the flush-behavior check, so it ends up null even
                    // when no flush happens.
                    com.facebook.appevents.d_2.e = null

                    // The timer flush happens only when the flush behavior is not EXPLICIT_ONLY.
                    if (com.facebook.appevents.e_2.a_2.d() !== AppEventsLogger.FlushBehavior.EXPLICIT_ONLY) {
                        com.facebook.appevents.d_2.d(FlushReason.TIMER  )
                    }
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(th, com.facebook.appevents.d_2::class.java)
                }
            }

            // Persists the collected events and starts a new collection
            7 ->if (!CrashShieldHandler.isObjectCrashing(com.facebook.appevents.d_2::class.java)) {
                try {
                    // Persisting comes before replacing the collection, so the old events are
                    // written before c points to a new empty b_2. If persist throws, c is left
                    // unchanged.
                    EventPersistence.persist(com.facebook.appevents.d_2.c)
                    com.facebook.appevents.d_2.c = com.facebook.appevents.b_2()
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(th, com.facebook.appevents.d_2::class.java)
                }
            }

            else ->{
                // The HashSet keeps each application id once, so an id shared by several
                // AccessTokenAppIdPair entries leads to a single k call.
                val applicationIds = HashSet<String>()
                val tag = com.facebook.appevents.d_2.a

                // keys stays null when the class is tracked or the lookup throws. The loop below
                // then collects no ids.
                var keys: Set<AccessTokenAppIdPair>? = null
                if (!CrashShieldHandler.isObjectCrashing(com.facebook.appevents.d_2::class.java)) {
                    try {
                        keys = com.facebook.appevents.d_2.c.e()
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(th, com.facebook.appevents.d_2::class.java)
                    }
                }
                for (accessTokenAppIdPair in keys.orEmpty()) {
                    applicationIds.add(accessTokenAppIdPair.applicationId)
                }

                for (applicationIdString in applicationIds) {
                    // k is called once for each distinct id, with true as the second argument.
                    // When keys stayed null, no call happens.
                    FetchedAppSettingsManager.k(applicationIdString, true)
                }
            }

        }
    }

}
