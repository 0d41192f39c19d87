/*
 * Holds four non-null String fields, and none has a default, so callers supply all four.
 */
package com.evlarix.Interlocution.entity

data class VerifyPhoneBody(
    var countryCode: String,
    var phone: String,
    var code: String,
    var ticket: String
)
