/*
 * Holds a user's account and profile fields as mutable properties, each starting at a default:
 * empty text, zero, -1 for gender, "0" for uid and true for is_register.
 */
package com.evlarix.Interlocution.api

class SnsInfoResp : BirthdayResp {
    var nickname = ""//用户昵称
    var gender = -1
    var id = 0//用户id
    var wuid = 0
    var avatar = ""//头像
    var uuid = ""
    var email = ""//邮箱
    var udid = ""
    var source_promote = 0
    var is_expert = false
    var birth_y = 0
    var birth_m = 0
    var birth_d = 0
    var token = ""
    var uid = "0"
    var is_register = true //true-已注册，false-未注册
    var email_verified = 0//邮箱校验状态
    var phone = ""//手机号码
    var reward_coupon=0
}
