/*
 * Runs the account settings screen. It shows the user id and bound phone number, switches between
 * the Facebook bind and unbind controls, and sends phone changes, account deletion and logout to
 * other screens. Binding is a chain of asynchronous callbacks: a Facebook login result or a WeChat
 * code from the broadcast receiver yields a token, saveBinding posts it to the server, and on
 * success the binding is added to the shared current-user object, persisted through PrefUtils and
 * followed by a profile fetch. Every handler mutates the single userInfo reference and saves it
 * before calling updateViews to redraw, and unbinding removes the local binding only after the
 * server call completes.
 */
package com.evlarix.Interlocution

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.entity.ThirdBinding
import com.evlarix.Interlocution.entity.WeixinUserInfo
import com.evlarix.Interlocution.utils.ActivityUtils
import com.evlarix.Interlocution.utils.DialogHelper
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.utils.StringUtils
import com.evlarix.Interlocution.utils.login.FacebookLoginManager
import com.evlarix.Interlocution.utils.login.FacebookUser
import kotlinx.android.synthetic.main.activity_user_setting.*
import com.evlarix.Interlocution.activity.ExchangeByPhoneActivity
import com.evlarix.Interlocution.activity.GuideActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.activity.WebBrowserActivity
import java.util.ArrayList
import org.json.JSONObject

//设置页
class UserSettingActivity : BaseActivity() {
    /**
     * Reference to the application's current user. It is re-read in updateViews and after a phone
     * change, mutated in place by the bind and unbind handlers, and assumed non-null by every !!
     * below.
     */
    private var userInfo = MyApplication.getInstance().getmCurrentUser()
    /**
     * Request code for the phone exchange screen. onActivityResult refreshes the phone rows only
     * when a result carries this code.
     */
    private val requestCode = 1;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)
        // Views are wired before the callback is registered, so a later login result finds the
        // layout and listeners in place.
        updateViews()
        registerFacebookCallback()
    }

    private fun registerFacebookCallback() {
        // Only onSuccess acts. Cancel and error leave the screen unchanged.
        FacebookLoginManager.getInstance().registerCallback(object : FacebookLoginManager.LoginCallback {
            override fun onSuccess(loginResult: LoginResult?) {
                if (loginResult == null)
                    return
                fetchFacebookProfile(loginResult.accessToken)
            }

            override fun onCancel() {

            }

            override fun onError(error: FacebookException?) {

            }
        })
    }

    /**
     * Asks the Graph API for the logged-in user's "me" object asynchronously. It then stores the
     * picture URL and calls saveBinding with the Facebook id as openId and override false, so a
     * server conflict first shows the 409 dialog.
     */
    fun fetchFacebookProfile(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(accessToken, object : GraphRequest.GraphJSONObjectCallback {

            override fun onCompleted(me: JSONObject?, response: GraphResponse?) {
                if (me != null) {
                    val id = me.optString("id")
                    val name = me.optString("name")
                    // The picture URL is nested two levels deep, under picture, then data, then
                    // url, which matches the picture field requested below.
                    val headPic = me.optJSONObject("picture")
                    val headDataPic = headPic.optJSONObject("data")
                    val headPicUrl = headDataPic.optString("url")
                    FacebookUser().setId(id)
                    FacebookUser().setName(name)
                    FacebookUser().setPictureUrl(headPicUrl)
                    PrefUtils.savePictureUrl(this@UserSettingActivity, headPicUrl)
                    //保存facebook帐号绑定
                    saveBinding(ThirdBinding.TYPE_FACEBOOK, id, accessToken.token, false)
                }
            }
        })
        val parameters = Bundle()
        // Limits the Graph response to these fields, although only id, name and picture are read
        // in onCompleted.
        parameters.putString("fields", "id,name,gender,birthday,email,picture")
        request.parameters = parameters
        request.executeAsync()

    }

    fun updateViews() {

        // Re-reads the user so that changes saved by other screens or by the handlers below are
        // shown.
        userInfo = MyApplication.getInstance().getmCurrentUser()
        //设置手机号
        if (userInfo!!.isPhoneBound()) {
            tvPhone.setVisibility(View.VISIBLE)
            btnExchangePhone.setVisibility(View.VISIBLE)
            tvPhone.setText(userInfo!!.getPhone())
        } else {
            tvPhone.setVisibility(View.GONE)
            btnExchangePhone.setVisibility(View.GONE)
        }

        //设置facebook
        var binding = findBinding(ThirdBinding.TYPE_FACEBOOK, userInfo!!.getBindings())
        if (binding != null) {
            tvFB.setVisibility(View.VISIBLE)
            btnBindFB.setVisibility(View.GONE)
            tvFB.setText(this.resources.getString(R.string.untying))
        } else {
            tvFB.setVisibility(View.GONE)
            btnBindFB.setVisibility(View.VISIBLE)
        }

        uid!!.setText(userInfo!!.getUid().toString())

        //更换绑定的手机号
        btnExchangePhone.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               var intent = Intent()
                intent.setClass(this@UserSettingActivity,ExchangeByPhoneActivity::class.java)
                // Passes the current phone to the exchange screen. Its result comes back in
                // onActivityResult under requestCode.
                intent.putExtra("phone",userInfo!!.getPhone())
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                startActivityForResult(intent,requestCode)
            }
        })

        //注销账号
        zhuxiao.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@UserSettingActivity, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://short.example/pnFiK")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                startActivity(intent)
            }
        })
        //绑定Facebook帐号

        btnBindFB.setOnClickListener {
            if (!ApiClient.isNetworkAvailable(this@UserSettingActivity)) {
                showToast("沒有連接網絡")
                return@setOnClickListener
            }
            if (!FacebookLoginManager.getInstance().isFacebookAppInstalled(this@UserSettingActivity)) {
                showToast("尚未安裝facebook")
                return@setOnClickListener
            }
            FacebookLoginManager.getInstance().logIn(this@UserSettingActivity)
        }

        //解除facebook帐号与绑定
        tvFB.setOnClickListener({
            // Captures the binding found in this call of updateViews. When there is none, null is
            // passed as the openId.
            showUnbindDialog(ThirdBinding.TYPE_FACEBOOK, if (binding != null) binding!!.getOpenId() else null)
        })

        btnLogOut.setOnClickListener {
            showLogoutDialog()
        }

        ivBack.setOnClickListener {
            closePage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the Facebook manager, so its login flow can finish whatever
        // the request code.
        FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, data)

        // Only a successful phone exchange refreshes the phone rows. This repeats the phone logic
        // of updateViews without rebinding any listeners.
        if(resultCode == RESULT_OK && requestCode == this.requestCode){
            userInfo = MyApplication.getInstance().getmCurrentUser()
            //设置手机号
            if (userInfo!!.isPhoneBound()) {
                tvPhone.setVisibility(View.VISIBLE)
                btnExchangePhone.setVisibility(View.VISIBLE)
                tvPhone.setText(userInfo!!.getPhone())
            } else {
                tvPhone.setVisibility(View.GONE)
                btnExchangePhone.setVisibility(View.GONE)
            }

        }




    }

    //*****************************************微信登
    fun fetchWeChatToken(code: String) {

        // Exchanges a WeChat authorization code for a token and openid. It calls saveBinding only
        // when both are non-empty; a null value or an exception ends the flow silently.
        ApiClient.requestWeixinToken(code, object : ApiCallback<Any?> {
            override fun onPreExecute() {

            }

            override fun onComplete(resultCode: Int, value: Any?) {
                if (value == null)
                    return
                // The result must be an ApiResponse, otherwise the cast throws.
                with(value as ApiResponse) {
                    val accessToken = getString("access_token")
                    val openId = getString("openid")
                    if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(openId)) {
                        saveBinding(ThirdBinding.TYPE_WEIXIN, openId, accessToken, false)
                    }
                }
            }

            override fun onException(e: ApiException) {

            }
        })
    }


    /**
     * override is false on the first attempt and true only after the user confirms the 409 dialog.
     * For example, a Facebook bind returning 409 shows a dialog, and pressing its confirm button
     * re-sends the same arguments with override true.
     */
    fun saveBinding(type: Int, openId: String?, accessToken: String?, override: Boolean) {
        ApiClient.bindThirdAccount(type, openId, accessToken, override, object : ApiCallback<Any?> {
            override fun onPreExecute() {
                showLoading("请稍候...")
            }

            override fun onComplete(resultCode: Int, value: Any?) {
                hideLoading()
                // The local binding is built from the arguments and saved before the profile
                // fetch, so the later findBinding in fetchWeChatUserInfo or saveUserData finds it.
                var binding = ThirdBinding()
                binding!!.setType(type)
                // openId must be non-null here, or the !! throws.
                binding!!.setOpenId(openId!! + "")
                binding!!.setAccessToken(accessToken)
                userInfo!!.addBinding(binding!!)
                PrefUtils.saveAccount(applicationContext, userInfo)
                // 获取微信用户资料
                if (type == ThirdBinding.TYPE_WEIXIN) {
                    fetchWeChatUserInfo(accessToken, openId)

                }
                if (type == ThirdBinding.TYPE_FACEBOOK) {
                    saveUserData()
                }
            }

            override fun onException(e: ApiException) {
                hideLoading()
                // Only code 409 gets a dialog. Other failures just hide the loading indicator.
                when (e.code) {
                    409 ->
                        DialogHelper.showDialog(this@UserSettingActivity, "", e.message, "修改", object : DialogUtils.DialogClickListener {
                            override fun onClick(which: Int) {
                                saveBinding(type, openId, accessToken, true)
                            }
                        }, "取消", null)
                }
            }
        })
    }

    //解除帐号与绑定
    private fun showUnbindDialog(type: Int, openId: String?) {
        // Builds the confirmation text from the type. Types other than WeChat and Facebook get no
        // platform name.
        val text = StringBuilder()
        text.append("是否解除绑定")
        if (type == ThirdBinding.TYPE_WEIXIN) {
            text.append("微信")
        } else if (type == ThirdBinding.TYPE_FACEBOOK) {
            text.append("Facebook")
        }
        text.append("帐号")
        DialogHelper.showDialog(this, "", text.toString(), "解除绑定", object : DialogUtils.DialogClickListener {
            override fun onClick(which: Int) {
                unbindAccount(type, openId)
            }
        }, "取消", null)
    }

    //解除帐号与绑定
    private fun unbindAccount(type: Int, openId: String?) {
        // Sends the unbind request for the type and openId. Local state changes only in
        // onComplete.
        ApiClient.unbindThirdAccount(type, openId, object : ApiCallback<Any?> {
            override fun onPreExecute() {
                showLoading("请稍候...")
            }

            override fun onComplete(resultCode: Int, value: Any?) {
                hideLoading()
                if (type == ThirdBinding.TYPE_FACEBOOK) {//只有facebook解除绑定时会调用sdk登出操作
                    if (FacebookLoginManager.getInstance().isLoggedIn()) {
                        FacebookLoginManager.getInstance().logOut()
                    }
                }
                // Removes the binding by type, persists the account, then redraws, so the Facebook
                // row flips back to the bind button.
                userInfo!!.removeBinding(type)
                PrefUtils.saveAccount(applicationContext, userInfo)
                updateViews()

            }

            override fun onException(e: ApiException) {
                hideLoading()
                // Any failure offers to go to the phone registration screen, opened by class name
                // with type 1.
                DialogHelper.showDialog(this@UserSettingActivity, "", e.message, "去绑定手机号", object : DialogUtils.DialogClickListener {
                    override fun onClick(which: Int) {
                        val intent = Intent()
                        intent.setClassName(this@UserSettingActivity, "com.evlarix.Interlocution.RegisterByPhoneActivity")
                        intent.putExtra("type", 1)
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        startActivity(intent)
                    }
                }, "取消", null)
            }
        })
    }

    /**
     * Copies Facebook profile values into the stored profile, filling fields only while they are
     * empty. It then updates the Facebook binding's nickname, avatar and head URL, saves both the
     * account and the profile, and redraws.
     */
    private fun saveUserData() {
        var userData = MyApplication.getInstance().getUserProfile()
        if (StringUtils.isEmpty(userData.getAvatarUrl())) {
            userData.setAvatarUrl(FacebookUser().getName())
        }
        if (StringUtils.isEmpty(userData.getWeixinAvatarUrl())) {
            userData.setWeixinAvatarUrl(FacebookUser().getPictureUrl())
        }
        var binding = findBinding(ThirdBinding.TYPE_FACEBOOK, userInfo!!.getBindings())
        if (binding != null) {
            binding!!.setNickname(FacebookUser().getName())
            binding!!.setAvatarUrl(FacebookUser().getPictureUrl())
            binding!!.setHeadUrl(FacebookUser().getId())
            PrefUtils.saveAccount(this@UserSettingActivity, userInfo)

        }
        PrefUtils.savePerson(MyApplication.getInstance().getApplicationContext(), userData, true)
        updateViews()
    }

    //获取微信用户资料
    private fun fetchWeChatUserInfo(accessToken: String?, openId: String?) {
        ApiClient.requestWeixinUserInfo(accessToken, openId, object : ApiCallback<Any?> {
            override fun onPreExecute() {

            }

            override fun onComplete(resultCode: Int, value: Any?) {
                // Expects the server to deliver a WeixinUserInfo. A null or other value makes the
                // cast throw.
                val weixinUser = value as WeixinUserInfo
                var userData = MyApplication.getInstance().getUserProfile()
                // Profile fields are filled only when empty, so values already set are kept.
                if (StringUtils.isEmpty(userData.getAvatarUrl())) {
                    userData.setAvatarUrl(weixinUser.nickname)
                }
                if (StringUtils.isEmpty(userData.getWeixinAvatarUrl())) {
                    userData.setWeixinAvatarUrl(weixinUser.headImageUrl)
                }
                // The binding is normally present because saveBinding added it before calling this
                // method.
                val binding = findBinding(ThirdBinding.TYPE_WEIXIN, userInfo!!.getBindings())
                if (binding != null) {

                    binding!!.setNickname(weixinUser.nickname)
                    binding!!.setAvatarUrl(weixinUser.headImageUrl)
                    binding!!.setHeadUrl(weixinUser.openId)
                    PrefUtils.saveAccount(this@UserSettingActivity, userInfo)
                }
                PrefUtils.savePerson(MyApplication.getInstance().getApplicationContext(), userData, true)
                updateViews()
            }

            override fun onException(e: ApiException) {
                showToast("获取微信呢称失败")
            }
        })
    }

    /**
     * Does a linear scan that returns the first binding of the type. A null or empty list returns
     * null, and among duplicates the earliest one wins.
     */
    fun findBinding(type: Int, temp: ArrayList<ThirdBinding>?): ThirdBinding? {

        if(temp == null || temp.size == 0)
            return null
        for(binding in temp!!){
            if(binding.getType() == type)
                return binding
        }
        return null

    }



    /**
     * 显示退出登录对话框
     */
    private fun showLogoutDialog() {
        // Logout happens only after the user confirms.
        DialogHelper.showConfirmDialog(this, "确认要退出登录吗?", object : DialogUtils.DialogClickListener {
            override fun onClick(which: Int) {
                navigateToGuide()
            }
        })
    }

    private fun navigateToGuide() {
        // Login info is cleared before the guide starts. All activities are then finished, so Back
        // cannot return to a logged-in screen.
        PrefUtils.clearLoginInfo(this)
        val intent = Intent()
        intent.setClass(this, GuideActivity::class.java)
        startActivity(intent)
        ActivityUtils.finishAllActivities(this)
    }

    fun closePage(){
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from unregistering is swallowed so that onDestroy always completes.
        try {
            unregisterReceiver(dataChangedReceiver)
        } catch (e: Exception) {

        }
    }

    /**
     * Receives the WeChat authorization result. A "code" extra starts the token exchange; a null
     * intent or a missing code is ignored.
     */
    private val dataChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val code = intent.getStringExtra("code")
            if (code != null) {
                this@UserSettingActivity.fetchWeChatToken(code)
            }
        }
    }



}
