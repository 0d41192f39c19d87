/*
 * Handles the result of an API call as a JsonObject, with the type choosing what to do. Type 1
 * parses the JSON with LiveRecommendParser and passes it to setValue for LiveRecommendResp under
 * the key refreshRecommendData. Type 0 only casts the result. Every other type copies three
 * score_status flags into shared preferences. onStart and onError are empty, so a failed call
 * leaves no trace here.
 */
package com.evlarix.Interlocution.fragment

import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.LiveRecommendResp
import com.evlarix.Interlocution.api.parser.LiveRecommendParser
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.setValue

class LiveRecommendCallback(
    private val type: Int,
) : ApiCallback<Any>() {

    override fun onStart() {
    }

    override fun onSuccess(result: Any) {
        when (type) {
            0 -> {
                result as JsonObject
            }
            1 -> {
                val json = result as JsonObject
                setValue(
                    LiveRecommendResp::class.java,
                    "refreshRecommendData",
                    LiveRecommendParser().parse(json.toString())
                )
            }
            else -> {
                val json = result as JsonObject
                if (json.has("score_status")) {
                    val times = json.get("score_status").asJsonObject
                    if (times != null) {
                        // Each flag is true only when its server value is 0, so ask = 0 stores
                        // isAskStatus true and ask = 1 stores false. Each flag goes to its own
                        // preferences file, named the same as its key, and apply() writes it in
                        // the background.
                        val askStatus = times.get("ask").asInt == 0
                        val askPrefs = UserPrefs.getSharedPrefs("isAskStatus")
                        askPrefs.edit().putBoolean("isAskStatus", askStatus).apply()

                        val freeChatStatus = times.get("free_chat").asInt == 0
                        val freeChatPrefs = UserPrefs.getSharedPrefs("isFreeChatStatus")
                        freeChatPrefs.edit().putBoolean("isFreeChatStatus", freeChatStatus).apply()

                        val longChatStatus = times.get("long_chat").asInt == 0
                        val longChatPrefs = UserPrefs.getSharedPrefs("isLongChatStatus")
                        longChatPrefs.edit().putBoolean("isLongChatStatus", longChatStatus).apply()
                    }
                }
            }
        }
    }

    override fun onError(e: MyException) {
    }
}
