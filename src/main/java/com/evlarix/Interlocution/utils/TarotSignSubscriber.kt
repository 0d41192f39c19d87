package com.evlarix.Interlocution.utils

import android.app.Activity
import app.api.ApiCallback
import com.evlarix.Interlocution.entity.ShareEntity
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

/**
 * Answer of the "tarot_sign" share config: {title, desc, link, img} becomes a ShareEntity (img as
 * the local picture path) for the callback. Nothing is delivered once the activity is gone; a
 * reply without "img" or "link" reaches neither callback method.
 */
class TarotSignSubscriber(
    private val activity: Activity?,
    private val back: ShareDialogHelper.ShareCallback
) : ApiCallback<JsonObject>() {

    override fun onStart() {
    }

    override fun onSuccess(t: JsonObject) {
        if (activity == null || activity.isFinishing || t.get("img") == null) return
        try {
            val ret = JSONObject(t.toString())
            val entity = ShareEntity()
            entity.title = ret.optString("title")
            entity.description = ret.optString("desc")
            entity.url = ret.getString("link")
            entity.picLocUrl = ret.optString("img")
            back.onSuccess(entity)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(apiException: MyException) {
        if (activity == null || activity.isFinishing) return
        back.onError(apiException.msg.ifEmpty { apiException.message.orEmpty() })
    }
}
