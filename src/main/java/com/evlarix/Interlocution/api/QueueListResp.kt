/*
 * Response holding a nullable list of queue entries, each with ids, name and avatar.
 */
package com.evlarix.Interlocution.api

class QueueListResp : BirthdayResp {
    class QueueListBean {
        var id: Int = 0
        var rtm_uid: Int = 0
        var name: String = ""
        var avatar: String = ""
    }

    var items: ArrayList<QueueListBean>? = null
}
