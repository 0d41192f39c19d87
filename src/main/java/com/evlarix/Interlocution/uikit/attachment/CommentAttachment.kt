/*
 * Reads a comment card from the comment_data object of an incoming JSON payload into contentInfo;
 * packData returns null, so this attachment writes no JSON of its own.
 */
package com.evlarix.Interlocution.uikit.attachment

import com.evlarix.Interlocution.uikit.entity.CustomContentInfo

import org.json.JSONObject

class CommentAttachment : CustomAttachment("comment") {
    @JvmField
    var contentInfo: CustomContentInfo? = null

    override fun parseData(`object`: JSONObject?) {
        if (`object` == null) {
            return
        }
        // Without comment_data, or when that value is not an object, contentInfo keeps whatever it
        // held before.
        if (`object`.has("comment_data")) {
            val `object` = `object`.optJSONObject("comment_data") ?: return
            contentInfo = CustomContentInfo()
            // Each field is copied only when its key exists, so absent keys keep
            // CustomContentInfo's defaults.
            if (`object`.has("circle")) contentInfo!!.circle = `object`.optString("circle")
            if (`object`.has("icon")) contentInfo!!.icon = `object`.optString("icon")
            if (`object`.has("content")) contentInfo!!.content = `object`.optString("content")
            if (`object`.has("comment_id")) contentInfo!!.comment_id = `object`.optString("comment_id")
            if (`object`.has("uri")) contentInfo!!.uri = `object`.optString("uri")
            if (`object`.has("audio")) {
                val audio = `object`.optJSONObject("audio")
                // An audio entity is created whenever the audio key exists, even when its value is
                // not an object; its URL and length then stay at their defaults.
                contentInfo!!.audioEntity = CustomContentInfo.AudioCustomEntity()
                if (audio != null) {
                    contentInfo!!.audioEntity!!.audioUrl = audio.optString("audio_url")
                    contentInfo!!.audioEntity!!.audioMins = audio.optInt("audio_mins")
                }
            }
        }
    }

    override fun packData(): JSONObject? {
        return null
    }
}
