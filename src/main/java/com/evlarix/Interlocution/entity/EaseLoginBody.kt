/*
 * Wraps one required string, shaped like DataBody but a distinct type.
 */
package com.evlarix.Interlocution.entity

data class EaseLoginBody(
    var data: String,
)
