/*
 * Interprets API responses for several callers through one callback, choosing the parsing by kind.
 * Kind 0 yields a content string, 1 an AstroInfoEntity, 2 a pass-through ProblemEntity, 3 a coupon
 * status flag, 4 an accid string, and any other kind a flag for whether the forum has items. The
 * callback's argument type therefore depends on kind, and some kinds skip the callback entirely on
 * bad data or on errors.
 */
package app.feature

import android.text.TextUtils
import app.api.ApiCallback
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.evlarix.Interlocution.api.ForumInterlocutionResp
import com.evlarix.Interlocution.api.parser.ForumInterlocutionParser
import com.evlarix.Interlocution.entity.AstroInfoEntity
import com.evlarix.Interlocution.entity.CouponEntity
import com.evlarix.Interlocution.entity.ProblemEntity
import com.evlarix.Interlocution.net.MyException
import org.json.JSONException

class ResponseCallback(val kind: Int, val callback: (Any?) -> Unit) :
    ApiCallback<Any>() {
    override fun onSuccess(response: Any) {
        when (kind) {
            0 -> {
                val rp = response as JsonObject?
                if (rp!!.has("status") && rp["status"].asInt == 0 && rp.has("content")) {
                    val host = rp["content"].asString.replace("\\n", "\n")
                    callback(host)
                }
            }

            1 -> {
                val root = response as JsonElement?
                var body: AstroInfoEntity? = null
                // A JSON object is never an array, so this passes only for objects; any array or
                // primitive gives null to the callback, as does a body Gson cannot map.
                if ((!root!!.isJsonArray || !root.getAsJsonArray().isEmpty) && root.isJsonObject) {
                    try {
                        body = Gson().fromJson<AstroInfoEntity?>(root, AstroInfoEntity::class.java)
                    } catch (_: JsonSyntaxException) {
                    }
                }
                callback(body)
            }

            2 -> {
                val resp = response as ProblemEntity?
                callback(resp)
            }

            3 -> {
                val entity = response as CouponEntity?
                callback(entity!!.status == 0)
            }

            4 -> {
                val obj = response as JsonObject?
                val uid = obj!!["accid"].asString
                // An empty accid is dropped without calling the callback.
                if (!TextUtils.isEmpty(uid)) {
                    callback(uid)
                }
            }

            else -> {
                val forumObject = response as JsonObject?
                var forumInterlocutionResp: ForumInterlocutionResp? = null
                try {
                    forumInterlocutionResp =
                        ForumInterlocutionParser().parse(forumObject.toString())
                } catch (e: JSONException) {
                    // Parse failures are rethrown unchecked instead of being reported as false; a
                    // null item list reports false.
                    throw RuntimeException(e)
                }
                if (forumInterlocutionResp?.getItems() != null) {
                    callback(!forumInterlocutionResp!!.getItems().isEmpty())
                } else {
                    callback(false)
                }
            }
        }
    }

    public override fun onError(e: MyException) {
        // Errors notify only kind 1 (with null) and the default kinds (with false); kinds 0, 2, 3
        // and 4 get no callback.
        when (kind) {
            0 -> {}
            1 -> callback(null)
            2, 3, 4 -> {}
            else -> callback(false)
        }
    }

    override fun onStart() {
    }
}
