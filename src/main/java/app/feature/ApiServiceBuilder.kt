/*
 * Provides a lazily created shared ApiServiceBuilder and a static sync that, when the
 * AuditingStatus switch is on, fetches the auditing status and caches its flags. The request runs
 * on an RxJava io thread and the callback on the Android main thread. Success writes several
 * preference values and failure stores fixed fallback values. Nothing is returned, so other code
 * reads the outcome back from PrefsManager and the named shared preferences.
 */
package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.UserPrefs
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiServiceBuilder {
    companion object {
        val instance: ApiServiceBuilder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiServiceBuilder() }

        @JvmStatic
        fun syncLoginStatus() {
            // With the switch off the method returns before any request, so previously stored
            // values stay as they were.
            if (!FeatureSwitch.isEnabled("AuditingStatus")) {
                return
            }
            val apiClient = ApiClient.shared
            // A new Retrofit is built on each call, but it reuses the shared client's OkHttp
            // instance and Gson, so connections and JSON settings match other requests.
            val retrofit = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
            retrofit.create(ApiService::class.java).getAuditingStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                }
                .subscribe(object : ApiCallback<Any>() {
                    public override fun onSuccess(body: Any) {
                        val rp = body as JsonObject?
                        PrefsManager.setAuditingStatus("0" == rp!!.get("status").asString && "0" == rp.get("live_status").asString)
                        PrefsManager.setAuditingStatusOnly(rp.get("status").asString)
                        val sp_Astro = UserPrefs.getSharedPrefs("astroStatus")
                        sp_Astro.edit()
                            .putString("astroStatus", rp.get("astro_status").asString)
                            .apply()

                        // astro_status and jump_first_recharge_status are read unconditionally,
                        // while device_login is written only when present, so an absent key keeps
                        // the earlier stored value; "0" maps to true.
                        if (rp.has("device_login")) {
                            val sp_DeviceLogin = UserPrefs.getSharedPrefs("device_login_status")
                            sp_DeviceLogin.edit()
                                .putBoolean("device_login_status", "0" == rp.get("device_login").asString)
                                .apply()
                        }

                        // Stored as true only for the exact string "1".
                        val sp_JumpFirstRecharge = UserPrefs.getSharedPrefs("jumpFirstRechargeStatus")
                        sp_JumpFirstRecharge.edit()
                            .putBoolean(
                                "jumpFirstRechargeStatus",
                                "1" == rp.get("jump_first_recharge_status").asString
                            )
                            .apply()
                    }

                    public override fun onError(e: MyException) {
                        // On failure auditing is recorded as off and the raw status as "1"; the
                        // astro, device login and recharge values are left unchanged.
                        PrefsManager.setAuditingStatus(false)
                        PrefsManager.setAuditingStatusOnly("1")
                    }

                    override fun onStart() {
                    }
                })
        }
    }
}
