package com.evlarix.Interlocution.entity

/** An application to join as a diviner: who applies, how to reach them and their background. */
class RecruitmentRequest {
    var userId: String? = null
    var name: String? = null
    /** 1 male, 0 female. */
    var gender: Int = 0
    /** Dialing code and number, e.g. "886-912345678". */
    var phone: String? = null
    var location: String? = null
    var email: String? = null
    /** The index of the education picked, -1 when none. */
    var dataType: Int = -1
    var line: String? = null
    var wechat: String? = null
    var intro: String? = null
}
