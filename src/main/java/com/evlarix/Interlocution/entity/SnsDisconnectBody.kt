/*
 * Carries sns_type and sns_id, the same two leading fields as SnsBody.
 */
package com.evlarix.Interlocution.entity

data class SnsDisconnectBody(
        var sns_type:Int,
        var sns_id:String
)
