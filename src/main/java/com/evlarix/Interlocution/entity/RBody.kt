/*
 * Holds a single String r; the generated equals, hashCode and copy use only it.
 */
package com.evlarix.Interlocution.entity

data class RBody(
    var r: String
)
