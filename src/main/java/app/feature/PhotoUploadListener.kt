/*
 * Continues a user-info upload once the photo upload finishes. On success it saves the returned
 * URL in the "UserMsg" prefs under "picp" and on the person, releases the "UploadUserInfo" switch
 * and calls uploadUserInfo again. On failure it releases the switch and forwards the error to the
 * delegate.
 */
package app.feature

import android.app.Activity
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.entity.Person
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.PrefsManager

class PhotoUploadListener(
    val delegate: ApiRequestListener<BaseResp>?,
    val person: Person,
    val uploader: UserInfoUploader,
    val activity: Activity?
) : ApiRequestListener<QiniuUploadResp> {

    override fun onPreExecute() {}

    override fun onComplete(code: Int, resp: QiniuUploadResp?) {
        val r = resp as QiniuUploadResp
        val pic = r.getUrl()
        val prefs = PrefsManager.getSharedPrefs("UserMsg")
        val editor = prefs.edit()
        editor.putString("picp", pic)
        editor.apply()
        // Once photo holds the returned URL instead of a "file" path, the next uploadUserInfo call
        // takes the JSON branch, as long as the URL does not start with "file".
        person.photo = r.getUrl()
        // uploadUserInfo returns at once unless FeatureSwitch.isEnabled("UploadUserInfo") is true,
        // so the switch is released before calling it again.
        FeatureSwitch.INSTANCE.release("UploadUserInfo")
        uploader.uploadUserInfo(activity, person, delegate)
    }

    override fun onException(e: MyException) {
        FeatureSwitch.INSTANCE.release("UploadUserInfo")
        delegate?.onException(e)
    }
}
