/*
 * Holds one Int show_age, and any Int value is accepted without validation.
 */
package com.evlarix.Interlocution.entity

data class ShowAgeBody(
    var show_age: Int
)
