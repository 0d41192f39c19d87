/*
 * Sends the user's profile to the server, first uploading a local photo when the person's photo is
 * a file path. A local photo goes to the storage service with either a cached upload token or one
 * fetched through getUploadToken. PhotoUploadListener then records the uploaded URL and calls
 * uploadUserInfo again, which this time builds the JSON body and sends it through putMeUpdate.
 * Network calls subscribe on the io scheduler and deliver on the main thread. Every call is
 * skipped while FeatureSwitch does not report "UploadUserInfo" as enabled.
 */
package app.feature

import android.app.Activity
import android.text.TextUtils
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.activity.ApiCallbackAdapter
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.entity.Person
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.PhotoUploadTokenCallback
import com.evlarix.Interlocution.utils.UploadUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class UserInfoUploader {
    var requestCount = 0

    fun uploadUserInfo(activity: Activity?, person: Person?, listener: ApiRequestListener<BaseResp>?) {
        if (!FeatureSwitch.isEnabled("UploadUserInfo")) {
            return
        }
        val photo = person?.photo
        // Only a non-empty photo starting with "file" takes the upload branch; a null person goes
        // straight to the JSON body.
        if (person != null && CommonUtils.isNotEmpty(photo) && photo!!.startsWith("file")) {
            @Suppress("UNUSED_VARIABLE")
            val appContext = MyApplication.instance.applicationContext
            val localPath = person.photo!!.substring("file://".length)
            // Uploads the local photo first; the listener runs this again with the uploaded URL.
            val uploadListener = PhotoUploadListener(listener, person, this, activity)
            if (TextUtils.isEmpty(localPath)) {
                uploadListener.onException(MyException("没文件"))
                return
            }
            val uid = PrefsManager.getUid2()
            val uploadResp = PrefsManager.getUploadResp(4)
            // A cached upload token is reused only when it belongs to the current user.
            if (uploadResp.validate() && uploadResp.getUid() == uid) {
                // Uses the same type argument 4 as the cached response lookup.
                val objectKey = UploadUtils.buildObjectKey(4, uid, localPath)
                UploadUtils.uploadToQiniu(uploadResp.getUploadToken(), objectKey, localPath, localPath.hashCode().toString() + "", uploadListener)
                return
            }
            // Without a usable cached token a new one is requested, and PhotoUploadTokenCallback
            // receives the uid, path and listener to continue the upload.
            buildApi().getUploadToken("bravatar")
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(PhotoUploadTokenCallback(uid, localPath, uploadListener))
            return
        }
        val json = JSONObject()
        try {
            if (person != null) {
                // Name is sent only when non-empty, and the birth date fields only when
                // isSetBirthday, while gender, avatar, birth_t and from are always included for a
                // non-null person.
                if (!TextUtils.isEmpty(person.name)) {
                    json.put("name", person.name)
                }
                json.put("gender", person.gender)
                json.put("avatar", person.photo)
                if (person.isSetBirthday) {
                    json.put("birth_y", person.year)
                    json.put("birth_m", person.month)
                    json.put("birth_d", person.day)
                    json.put("birth_l", person.is_lunar)
                }
                json.put("birth_t", person.time)
                json.put("from", person.from)
            }
        } catch (ignored: Exception) {
        }
        // A null person, or a put that threw, still sends the object as filled so far, which is
        // "{}" when nothing was added.
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val flow = buildApi().putMeUpdate(body)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        val observer = ApiCallbackAdapter(this, 3, listener, activity)
        // doFinally runs CleanupAction(12) after success, error or disposal of the request.
        flow.doFinally(CleanupAction(12)).subscribe(observer)
    }

    /**
     * Builds a new Retrofit instance on each call, reusing ApiClient's OkHttp client, Gson and
     * ApiClient.baseUrl.
     */
    private fun buildApi(): ApiService {
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
        return retrofit.create(ApiService::class.java)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads share one instance.
         */
        val INSTANCE by lazy { UserInfoUploader() }
    }
}
