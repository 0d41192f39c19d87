package com.evlarix.Interlocution.api

import java.io.Serializable

/**
 * One page of the older room list (ApiClient.getLiveList by type and sort): its rooms, read as
 * `list` by the list tabs and as `items` by the home strip.
 */
class LiveListResponse : Serializable {
    var list: ArrayList<LiveItem>? = null

    val items: ArrayList<LiveItem>?
        get() = list

    /** A room as the list tabs and the home strip show it: its host, cover, tags, heat and link. */
    class LiveItem : Serializable {
        var uid: String? = ""
        var name: String? = ""
        var nickname: String? = ""
        var avatar: String? = ""
        var gender: Int = 0
        var channel: String? = ""
        var uri: String? = ""
        var link: String? = ""
        var type: Int = 0
        var cover: String? = ""
        var keyword: String? = ""
        var tag: List<String>? = null
        var liveTags: List<LiveTag>? = null
        var is_chatting: Int = 0
        var watch_number: Int = 0
        var viewType: String? = null
        var user_avatar: String? = null
        var content: String? = ""
        var description: String? = ""
        var hotCount: Int = 0
        var livingStatus: String? = ""
        var liveStatus: String? = ""
        var tagStatus: Int = 0
        var tagImage: String? = ""
        var alternateTagImage: String? = ""
        var goodEvaluateCount: Int = 0
    }

    /** A picture tag of a room: its image, its width as a share of the card and its aspect ratio. */
    class LiveTag : Serializable {
        var url: String = ""
        var width_screen_ratio: Double = 0.0
        var aspect_ratio: Double = 1.0
    }
}
