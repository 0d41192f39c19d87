/*
 * Data class of four non-null strings, all needed at construction and compared by value.
 */
package com.evlarix.Interlocution.entity

data class ChangePhoneBody(
    var countryCode: String,
    var phone: String,
    var code: String,
    var ticket: String
)
