package com.evlarix.Interlocution.api

/**
 * One recommended diviner: who, whether the user follows them (followStatus 1), their good and
 * total consultations, the chat and voice links and the users who rated them (answerUsers).
 */
class RecommendItem {
    var uid = 0
    var followStatus = 0
    var name = ""
    var avatar: String? = null
    var goodCount = 0
    var totalCount = 0
    var chat = Link()
    var voice = Link()
    var answerUsers: ArrayList<AnswerUser>? = ArrayList()

    /** A button's text and the link it opens. */
    class Link {
        var text = ""
        var url = ""
    }

    class AnswerUser {
        var uid = 0
        var nickname = ""
        var avatar: String? = null
    }
}
