/*
 * Holds the ask/chat screen data as plain mutable properties: prompt texts, a button style, the
 * other user's details, a topic string list, recommended users and a notice, each nested object
 * typed by its own small class. Every property starts null and nothing here fills it, so callers
 * must null-check each level before reading.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

class AskChatKnownEntity {
    /**问问XX-0
     *
     * */
    var known: String? = null
    /**通话时长XX秒，未满请认真提问，违规会封号～-0
     *
     * */
    var call_tips: String? = null
    /**简单沟通一下你的问题~得到有人情味的回复~-0
     *
     * */
    var chat_tips: String? = null
    /**按钮样式-0
     *
     * */
    var button: ButtonBean? = null
    /**问问对方信息-0
     *
     * */
    var user: UserBean? = null
    /**咨询话题列表-0
     *
     * */
    var tips: ArrayList<String>? = null
    /**介绍-0
     *
     * */
    var tip: String? = null
    /**问问界面推荐-0
     *
     * */
    var recommends: ArrayList<RecommendsBean>? = null
    /**
     * Typed by NoticeBean below, which pairs an Int time with a content string; both may stay
     * null.
     */
    var rational_consume_notice: NoticeBean? = null
    class ButtonBean {
        var uri: String? = null
        var name: String? = null
        var bgColor: String? = null
    }

    class UserBean {
        var user_id: Int? = null
        var avatar: String? = null
        var status: Int? = null
        var price: Int? = null
        var uri: String? = null
        var nickname: String? = null
    }

    /**
     * Repeats most of UserBean's fields but drops status, adds a reason string, and has its own
     * button type that keeps only a name.
     */
    class RecommendsBean {
        var user_id: Int? = null
        var avatar: String? = null
        var button: Buttons? = null
        var price: Int? = null
        var uri: String? = null
        var nickname: String? = null
        var reason: String? = null

        class Buttons {
            var name: String? = null
        }
    }

    class NoticeBean {
        var time: Int? = null
        var content: String? = null
    }
}
