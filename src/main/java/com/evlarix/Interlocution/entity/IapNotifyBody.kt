package com.evlarix.Interlocution.entity

import com.google.gson.JsonObject

/**
 * Pairs a Gson JsonObject named purchase with the string r; data-class equality compares both
 * fields.
 */
data class IapNotifyBody(
    var purchase:JsonObject,
    var r:String
)
