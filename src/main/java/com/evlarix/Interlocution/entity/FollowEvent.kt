/*
 * Mutable event pairing a user id with a follow flag; a new instance starts at uid zero and
 * isFollow false.
 */
package com.evlarix.Interlocution.entity

class FollowEvent {
    var uid: Int = 0
    //true:关注 ，false:取关
    var isFollow: Boolean = false
}
