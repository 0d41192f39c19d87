package com.evlarix.Interlocution.mvp.chatrecom.viewModels

/** A recommended diviner (recommends_for_msg): its chat link is uri. */
class ItemsBean {
    var uid: Int = 0
    var nickname: String = ""
    var avatar: String? = null
    var introduce: String = ""
    var uri: String? = null
    var is_follow: Int = 0
}
