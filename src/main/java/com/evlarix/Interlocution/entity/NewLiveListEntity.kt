/*
 * Serializable mutable holder of string and integer fields, each starting at an empty string or
 * zero so that a no-argument constructor yields a usable instance.
 */
package com.evlarix.Interlocution.entity

import java.io.Serializable

class NewLiveListEntity:Serializable{

    var uid:Int = 0
    var avatar: String = ""
    var live_chating: String = ""
    var look_num: Int = 0
    var nickname: String = ""
    var live_type: String = ""
    var title: String = ""
    var live_uri: String = ""
    var chat_type: Int = 0
    var gender: Int = 0
    var good_evaluate_count: Int = 0
    /**
     * Only viewType and user_avatar are nullable, though both still start as empty strings.
     */
    var viewType: String? = ""
    var user_avatar: String? = ""
    var live_short_icon: String = ""
    var live_short_icon_traditional: String = ""
}
