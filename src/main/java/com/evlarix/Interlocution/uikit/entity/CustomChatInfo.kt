/*
 * Chat duration, free time, price and text lines for an invite.
 */
package com.evlarix.Interlocution.uikit.entity

class CustomChatInfo {
    var  time:Int = 0     //可聊时长
    var free_time:Int = 0    //免费时长
    var price:Int = 0    //单价
    var content:ArrayList<String>?=null
}
