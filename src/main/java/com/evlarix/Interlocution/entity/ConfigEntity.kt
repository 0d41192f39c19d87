/*
 * Holds two nullable string lists, api and web nodes, plus two strings defaulting to empty.
 */
package com.evlarix.Interlocution.entity

class ConfigEntity {
    var api_nodes: ArrayList<String>? = null
    var web_nodes: ArrayList<String>? = null
    var country_code: String = ""
    var pop_uri: String = ""
}
