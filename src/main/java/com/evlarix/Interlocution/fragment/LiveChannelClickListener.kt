package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.view.View
import com.evlarix.Interlocution.activity.LiveRoomActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import app.feature.ApiResultHandler
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LiveChannelClickListener(
    private val fragment: LiveChannelFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.messageAdapter!!.scrollToLatest()
                return
            }
            1 -> {
                val user = fragment.finishUser ?: return
                val uid = user.rtmUid ?: return
                val adapter = fragment.chatAdapter ?: return
                val apiClient = ApiClient.instance
                val retrofit = Retrofit.Builder()
                    .client(apiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                retrofit.create(ApiService::class.java)
                    .getLiveUserProfile(
                        uid,
                        adapter.filter
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ApiResultHandler(adapter, 2))
                return
            }
            2 -> {
                if (fragment.finishUser == null || fragment.currentUser == null) {
                    return
                }
                fragment.binding.chatTipLayout.visibility = View.GONE
                val finishUser = fragment.finishUser!!
                val currentUser = fragment.currentUser!!
                if (currentUser.chat_type == 1) {
                    fragment.showChatTipPopup()
                } else {
                    fragment.showLianmaiPreDialog(
                        fragment.memberCount,
                        finishUser.avatar,
                        currentUser.avatar
                    )
                }
                return
            }
            3 -> {
                val activity = fragment.hostActivity ?: return
                // Puts the channel into the "$$$" placeholder of the share text
                val content = fragment.lastAction!!.replace(
                    "\$\$\$",
                    fragment.preEntity!!.channel
                )
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, content)
                }
                activity.startActivity(Intent.createChooser(intent, content))
                return
            }
            4 -> {
                fragment.confirmDialog?.dismiss()
                return
            }
            5 -> {
                fragment.startWalletForResult(3)
                return
            }
            6 -> {
                fragment.autoPlay = !fragment.autoPlay
                val enabled = fragment.autoPlay
                val result = fragment.channelHelper?.setEnableSpeakerphone(enabled)
                result?.let {
                    if (it < 0) {
                        fragment.autoPlay = !fragment.autoPlay
                        fragment.channelHelper?.Tips("切换是否外放失败")
                    } else {
                        fragment.updateSpeakerIcon()
                    }
                }
                return
            }
            7 -> {
                fragment.isFromFollow = true
                fragment.finishUser?.let {
                    fragment.followUser(it.uid.toString())
                }
                return
            }
            8 -> {
                fragment.followDialog!!.dismiss()
                LiveRoomActivity.activityCallback.onLeave(fragment.hostActivity)
                return
            }
            else -> {
                fragment.binding.chatTipLayout.visibility = View.GONE
                return
            }
        }
    }
}
