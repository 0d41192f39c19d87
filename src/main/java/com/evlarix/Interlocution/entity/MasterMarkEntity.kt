/*
 * Holds one mark: a numeric id, a count and its keyword text.
 */
package com.evlarix.Interlocution.entity

class MasterMarkEntity(
    var id: Int = 0,
    var count: Int = 0,
    var keyword: String = ""
)
