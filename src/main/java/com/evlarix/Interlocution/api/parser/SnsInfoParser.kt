/*
 * Maps a user-profile JSON object onto an SnsInfoResp, field by field. A null input returns an
 * SnsInfoResp with nothing assigned, and otherwise missing strings become empty and missing ints
 * become 0.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.SnsInfoResp
import org.json.JSONObject

class SnsInfoParser : JSONParser<SnsInfoResp>() {
    override fun parse(s: String?): SnsInfoResp {
        val jsonObject = if (s != null) JSONObject(s) else null
        return SnsInfoResp().also {
            jsonObject?.let { json ->
                it.nickname = json.optString("nickname")
                it.uuid = json.optString("uuid")
                // Some JSON keys differ from the field names: email is read from "google_email"
                // and token from "tok".
                it.email = json.optString("google_email")
                it.email_verified = json.optInt("email_verified")
                it.avatar = json.optString("avatar")
                it.token = json.optString("tok")
                it.gender = json.optInt("gender")
                it.udid = json.optString("udid")
                it.uid = json.optString("uid")
                it.phone = json.optString("phone")
                // wuid, source_promote and reward_coupon keep their default when the key is
                // absent, instead of being set to 0.
                if (json.has("wuid")) {
                    it.wuid = json.optInt("wuid")
                }
                // Only exactly 1 counts as true, so 0, 2 or a missing key all give false;
                // is_expert below follows the same rule.
                it.is_register = json.optInt("is_register") == 1
                it.birth_y = json.optInt("birth_y")
                it.birth_m = json.optInt("birth_m")
                it.birth_d = json.optInt("birth_d")
                it.is_expert = json.optInt("is_expert") == 1
                if (json.has("source_promote")) {
                    it.source_promote = json.optInt("source_promote")
                }
                if (json.has("reward_coupon")) {
                    it.reward_coupon = json.optInt("reward_coupon")
                }
            }
        }
    }
}
