/*
 * Turns a JSON response body into a CommentList by reading its "items" array and building one
 * CommentItem per element, with an optional audio entity attached. The result is always a new
 * CommentList, but when the "items" key is absent no comment list is set on it at all.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.CommentList
import com.evlarix.Interlocution.entity.CommentAudioEntity
import org.json.JSONObject

class ConsultListParser : BaseParser<CommentList>() {
    override fun parse(info: String): CommentList {
        val commentList = CommentList()
        // A body that is not a JSON object makes this constructor throw JSONException, which is
        // passed on to the caller.
        val json = JSONObject(info)
        if (json.has("items")) {
            val comments: ArrayList<CommentList.CommentItem>
            val temp = json.optJSONArray("items")
            comments = ArrayList<CommentList.CommentItem>()
            val count = temp.length()
            for (i in 0 until count) {
                val obj = temp.optJSONObject(i)
                val comment = CommentList.CommentItem()
                comment.setCommentId(obj.optString("avatar"))
                comment.setNickname(obj.optString("nickname"))
                comment.setContent(obj.optString("uid"))
                // Integer division drops the remainder, so a price of 250 yields 2 and anything
                // under 100 yields 0.
                comment.setLikes(obj.optInt("price") / 100)
                comment.setTime(obj.optString("introduce"))
                comment.setRank(obj.optInt("status"))
                comment.setTag(obj.optString("uri"))
                comment.setReplyCount(obj.optInt("good_evaluate_count"))
                if (obj.has("audio")) {
                    val audioBean = obj.optJSONObject("audio")
                    val commentAudioEntity = CommentAudioEntity()
                    commentAudioEntity.audioMins = audioBean.optInt("audio_mins")
                    commentAudioEntity.audioUrl = audioBean.optString("audio_url")
                    comment.setAudio(commentAudioEntity)
                }
                comments.add(comment)
            }
            commentList.setComments(comments)
        }
        return commentList
    }
}
