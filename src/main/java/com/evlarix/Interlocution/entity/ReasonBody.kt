/*
 * Holds one Int reason, and no range is enforced here.
 */
package com.evlarix.Interlocution.entity

data class ReasonBody(
    var reason: Int
)
