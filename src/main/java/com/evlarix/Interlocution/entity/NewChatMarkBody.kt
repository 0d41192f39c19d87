/*
 * Mutable data holder pairing an integer star value, content text and a keyword list.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

data class NewChatMarkBody(
    var star:Int,
    var content:String,
    var keywords:ArrayList<String>
)
