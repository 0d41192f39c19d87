/*
 * Holds a card's title, text, jump address, icon, uri, comment id and optional audio; @JvmField
 * exposes every property as a plain Java field without accessors.
 */
package com.evlarix.Interlocution.uikit.entity

class CustomContentInfo {
    @JvmField
    var  title:String = ""   //标题
    @JvmField
    var content:String = "" //内容
    @JvmField
    var  circle:String = ""   //跳转地址
    @JvmField
    var  icon:String = ""  //图标
    @JvmField
    var uri:String? = null
    @JvmField
    var audioEntity: AudioCustomEntity? = null
    @JvmField
    var comment_id:String = ""
    class AudioCustomEntity {
        @JvmField
       var audioUrl : String = ""
        @JvmField
        var audioMins : Int = 0
    }
}
