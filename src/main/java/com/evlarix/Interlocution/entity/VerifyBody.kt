/*
 * Holds eight non-null fields, all Strings except sns_type, and the constructor requires every
 * one.
 */
package com.evlarix.Interlocution.entity

data class VerifyBody(
    var countryCode: String,
    var sns_type: Int,
    var sns_id: String,
    var access_token: String,
    var login: String,
    var force_connect: String,
    var code: String,
    var ticket: String
)
