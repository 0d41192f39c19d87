package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.bridge.AppEventSender
import app.bridge.FlutterPrefsWriter
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.entity.ConfigEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.setString

/**
 * 配置数据处理 callback。
 * 根据接口返回的配置更新 API 地址、web 地址、国家码和弹窗跳转地址。
 *
 * @param repository 服务器配置
 */
class ConfigHandler(private val repository: ServerConfig) : ApiCallback<ConfigEntity>() {
    override fun onSuccess(configEntity: ConfigEntity) {
        val apiNodes = configEntity.api_nodes
        if (!apiNodes.isNullOrEmpty()) {
            // Only the first node is used. It is stored ending in "/" because Retrofit requires
            // a base URL ending in "/", so node "x" is saved as "x/" and node "x/" as it is.
            val sharedConfigUrl = apiNodes[0].let { if (it.endsWith("/")) it else "$it/" }
            if (sharedConfigUrl != PrefsManager.getSharedPrefs("baseUrl").getString("baseUrl", "")) {
                // API 地址变更：保存并切换地址，然后通知重新登录
                PrefsManager.getSharedPrefs("baseUrl").edit()
                    .putString("baseUrl", sharedConfigUrl)
                    .apply()
                val baseApi = ApiClient.baseUrl
                var api = PrefsManager.getSharedPrefs("baseUrl").getString("baseUrl", "")
                // If nothing is stored, the current address is kept.
                if (api.isEmpty()) {
                    api = baseApi
                }
                ApiClient.baseUrl = api
                // Written after baseUrl is switched, so the written settings carry the new
                // address.
                FlutterPrefsWriter.writeSettings(MyApplication.instance)
                val bean = HashMap<String, String>()
                bean["key"] = "doLogin"
                AppEventSender.getInstance().sendEvent(bean)
            }
        }
        val webNodes = configEntity.web_nodes
        if (!webNodes.isNullOrEmpty()) {
            ServerConfig.baseUrl = webNodes[0]
        }
        if (configEntity.country_code.isNotEmpty()) {
            ServerConfig.sessionToken = configEntity.country_code
            if (ServerConfig.sessionToken.isNotEmpty()) {
                setString("refreshBanner", "refreshBanner")
            }
        }
        if (configEntity.pop_uri.isNotEmpty()) {
            // isJump defaults to true, so pop_uri is handled unless that flag was set to false.
            if (configEntity.pop_uri.isNotEmpty() && PrefsManager.getSharedPrefs("isJump")
                    .getBoolean("isJump", true)
            ) {
                // A logged-in user gets the URI as goToUri right away. Otherwise it is kept under
                // popUri.
                if (PrefsManager.getUserAccountInfo().isLogin()) {
                    setString("goToUri", configEntity.pop_uri)
                } else {
                    PrefsManager.getSharedPrefs("popUri").edit()
                        .putString("popUri", configEntity.pop_uri)
                        .apply()
                }
            }
        }
    }

    override fun onError(e: MyException) {}

    override fun onStart() {}
}
