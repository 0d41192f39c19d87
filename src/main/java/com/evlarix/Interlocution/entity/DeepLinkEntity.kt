/*
 * A plain class with identity equality; scene starts at zero, its three strings at null.
 */
package com.evlarix.Interlocution.entity

class DeepLinkEntity {
    var scene = 0
    var msg: String? = null
    var scene_uri: String? = null
    var uri: String? = null
}
