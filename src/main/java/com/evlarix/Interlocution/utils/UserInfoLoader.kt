/*
 * Gets NIM user info for one account, answering from the local UserService cache when it has an
 * entry and fetching from the server otherwise. The result comes through onResult: at once on a
 * cache hit, and later from the fetch callback on a miss.
 */
package com.evlarix.Interlocution.utils

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.LazyThreadSafetyMode

class UserInfoLoader {

    companion object{
        /**
         * Created lazily, once, under a lock. getUserInfo2 lives on the companion and does not use
         * this instance.
         */
        val instance by lazy (LazyThreadSafetyMode.SYNCHRONIZED){ UserInfoLoader() }

        fun getUserInfo2(account: String, onResult: (NimUserInfo?) -> Unit) {
            val cachedInfo = NIMClient.getService(UserService::class.java).getUserInfo(account)

            if (cachedInfo != null) {
                onResult(cachedInfo); return
            }

            val requestList = listOf(account)
            NIMClient.getService(UserService::class.java).fetchUserInfo(requestList)
                .setCallback(object : RequestCallback<MutableList<NimUserInfo>?> {
                    // Only the first element is passed on. onResult is not called for a null or
                    // empty list, on failure or on exception, so a caller may never get an answer.
                    override fun onSuccess(param: MutableList<NimUserInfo>?) {
                        if (param.isNullOrEmpty().not()) {
                            val userInfo = param?.get(0)
                            onResult(userInfo)
                        }
                    }

                    override fun onFailed(code: Int) {}
                    override fun onException(exception: Throwable) {}

                })
        }
    }
}
