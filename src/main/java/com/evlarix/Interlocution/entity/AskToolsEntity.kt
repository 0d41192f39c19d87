/*
 * Carries a nullable list of toolbar items on top of BirthdayResp's members; each item's fields
 * default to zero or empty strings, never null.
 */
package com.evlarix.Interlocution.entity

import com.evlarix.Interlocution.api.BirthdayResp

import java.util.ArrayList

/**
 * @Desc    :问问工具栏资源
 */
class AskToolsEntity : BirthdayResp {
    var items: ArrayList<AskEntity>? = null

    class AskEntity {
        var is_new: Int=0//是否新开放  1新开放
        var name: String = ""
        var icon: String = ""
        var uri: String = ""
        var id: String = ""
        var card_name: String = ""
    }
}
