package util

import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Fetches the signed-in user's profile (forum/profile); the answer says whether it came and the
 * server's message.
 */
class UserInfoHelper private constructor() {

    fun fetchUserInfo(result: (Boolean, String) -> Unit) {
        ServiceCreator().service.getForumProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {}
                override fun onApiError(error: ApiException) {
                    result(false, error.errorMsg)
                }
                override fun onSuccess(data: JsonObject) {
                    result(true, "")
                }
            })
    }

    companion object {
        val instance: UserInfoHelper by lazy { UserInfoHelper() }
    }
}
