/*
 * A plain class rather than a data class, so equality is by reference. Every property defaults to
 * null, so readers must null-check them. Only the two nested types implement Serializable.
 */
package com.evlarix.Interlocution.entity

import java.io.Serializable

/**
 * 聊天直播列表数据
 */
class TopLiveEntity {
    var uri: String? = null
    var expert: ExpertEntity? = null
    /**
     * Boxed Int, so an absent count stays null instead of reading as 0.
     */
    var wait_num: Int? = null
    var content: String? = null
    var user: UserEntity? = null
    var hot: Int? = null
    var live_uri: String? = null
    var chat_uri: String? = null

    class ExpertEntity : Serializable {
        var nickname: String? = null
        var id: Int? = null
        var avatar: String? = null
    }

    class UserEntity : Serializable {
        var nickname: String? = null
        var id: Int? = null
        var avatar: String? = null
    }
}
