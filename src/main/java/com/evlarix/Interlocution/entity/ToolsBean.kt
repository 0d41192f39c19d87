package com.evlarix.Interlocution.entity

/**
 * All three fields, including the Int icon, start as null.
 */
class ToolsBean {
    var name: String? = null
    var icon: Int? = null
    var uri: String? = null
}
