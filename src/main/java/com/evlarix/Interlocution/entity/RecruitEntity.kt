/*
 * String fields are non-null and default to empty, and the two Int fields default to zero.
 */
package com.evlarix.Interlocution.entity

class RecruitEntity {
    var uid = ""
    var name = ""
    var phone = ""
    var address = ""
    var wechat = ""
    var email = ""
    var line_id = ""
    var instruction = ""
    var experience = 0
    var gender = 0


}
