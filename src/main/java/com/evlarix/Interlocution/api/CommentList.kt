/*
 * Holds a comments response. CommentList wraps a list of CommentItem, and each item carries an id,
 * a nickname, text, a tag, a time, like and reply counts, a rank and an optional audio attachment.
 * Every method only reads or replaces one field.
 */
package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.CommentAudioEntity

/**
 * 评论区响应体
 */
class CommentList : ApiBean {
    /**
     * Starts as an empty list and is never null. getComments returns this same instance, so a
     * caller that adds to it changes this response.
     */
    private var comments = ArrayList<CommentItem>()
    fun getComments(): ArrayList<CommentItem> {
        return comments
    }

    fun setComments(comments: ArrayList<CommentItem>) {
        this.comments = comments
    }

    /**
     * Every field except audio defaults to 0 or an empty string, so a missing value reads as
     * blank, never null. Check getAudio for null before using it.
     */
    class CommentItem {
        private var likes = 0
        private var audio: CommentAudioEntity? = null
        private var rank = 0
        private var commentId: String = ""
        private var replyCount = 0
        private var nickname: String = ""
        private var content: String = ""
        private var tag: String = ""
        private var time: String = ""
        fun getAudio(): CommentAudioEntity? {
            return audio
        }

        fun getCommentId(): String {
            return commentId
        }

        fun getReplyCount(): Int {
            return replyCount
        }

        fun getTime(): String {
            return time
        }

        fun getNickname(): String {
            return nickname
        }

        fun getLikes(): Int {
            return likes
        }

        fun getRank(): Int {
            return rank
        }

        fun getContent(): String {
            return content
        }

        fun getTag(): String {
            return tag
        }

        fun setAudio(audio: CommentAudioEntity?) {
            this.audio = audio
        }

        fun setCommentId(commentId: String) {
            this.commentId = commentId
        }

        fun setReplyCount(replyCount: Int) {
            this.replyCount = replyCount
        }

        fun setTime(time: String) {
            this.time = time
        }

        fun setNickname(nickname: String) {
            this.nickname = nickname
        }

        fun setLikes(likes: Int) {
            this.likes = likes
        }

        fun setRank(rank: Int) {
            this.rank = rank
        }

        fun setContent(content: String) {
            this.content = content
        }

        fun setTag(tag: String) {
            this.tag = tag
        }
    }
}
