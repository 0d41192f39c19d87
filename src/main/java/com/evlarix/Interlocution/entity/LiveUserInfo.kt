/*
 * Per-user display data; `fanLevel` defaults to -1 when it is not supplied.
 */
package com.evlarix.Interlocution.entity

data class LiveUserInfo(
    var lvImageUrl: String = "",
    var fanLevel: Int = -1
)
