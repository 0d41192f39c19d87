/*
 * Plain holder of image data; every field is nullable and defaults to null.
 */
package com.evlarix.Interlocution.entity

class ImageEntity {
    var id: Int? = null
    var url: String? = null
    var width: Int? = null
    var height: Int? = null
    var orientation: String? = null
    var position: Int? = null
}
