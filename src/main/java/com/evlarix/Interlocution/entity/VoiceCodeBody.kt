/*
 * Value-equal data class holding a country code, phone number and integer type.
 */
package com.evlarix.Interlocution.entity

data class VoiceCodeBody(
        var countryCode: String,
        var phone: String,
        var type: Int
)
