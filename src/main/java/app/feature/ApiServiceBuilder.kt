package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.UserPrefs
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit

class ApiServiceBuilder {
    companion object {
        val instance: ApiServiceBuilder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiServiceBuilder() }

        @JvmStatic
        fun syncLoginStatus() {
            // When the switch is off nothing is requested, and the stored prefs keep their
            // previous values.
            if (!FeatureSwitch.isEnabled("AuditingStatus")) {
                return
            }
            val apiClient = ApiClient.getShared()
            // A new Retrofit is built on every call, sharing ApiClient's OkHttp client and Gson.
            val retrofit = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(tc.a_2(apiClient.gson))
                .addCallAdapterFactory(sc.g_2())
                .baseUrl(ApiClient.BASE_URL)
                .build()
            retrofit.create(ApiService::class.java).auditingStatus()
                .c(io.reactivex.rxjava3.schedulers.a_2.b)
                .observeOn(ma.b_2.a())
                .doFinally {
                }
                .subscribe(object : ApiCallback<Any?>() {
                    public override fun onSuccess(body: Any?) {
                        val rp = body as JsonObject?
                        UserPrefs.setAuditingStatus("0" == rp!!.get("status").asString && "0" == rp.get("live_status").asString)
                        // The raw status string is stored separately from the combined flag.
                        UserPrefs.setAuditingStatusOnly(rp.get("status").asString)
                        val sp_Astro = UserPrefs.getSharedPrefs("astroStatus")
                        sp_Astro.edit()
                            .putString("astroStatus", rp.get("astro_status").asString)
                            .apply()

                        // If device_login is absent, its stored value stays unchanged.
                        if (rp.has("device_login")) {
                            val sp_DeviceLogin = UserPrefs.getSharedPrefs("device_login_status")
                            sp_DeviceLogin.edit()
                                .putBoolean("device_login_status", "0" == rp.get("device_login").asString)
                                .apply()
                        }

                        val sp_JumpFirstRecharge = UserPrefs.getSharedPrefs("jumpFirstRechargeStatus")
                        sp_JumpFirstRecharge.edit()
                            .putBoolean(
                                "jumpFirstRechargeStatus",
                                "1" == rp.get("jump_first_recharge_status").asString
                            )
                            .apply()
                    }

                    public override fun onError(e: MyException) {
                        // On error the raw status becomes "1"; the astro, device-login and
                        // recharge prefs are left as they were.
                        UserPrefs.setAuditingStatus(false)
                        UserPrefs.setAuditingStatusOnly("1")
                    }

                    override fun onComplete() {
                    }
                })
        }
    }
}
