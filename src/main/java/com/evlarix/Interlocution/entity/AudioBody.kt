/*
 * Data class holding one non-null expert_uid string, compared by value.
 */
package com.evlarix.Interlocution.entity

data class AudioBody(
    var expert_uid: String

)
