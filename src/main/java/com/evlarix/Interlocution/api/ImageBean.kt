/*
 * Holds one image's placement numbers: two ratios, x, y and index, all zero by default.
 */
package com.evlarix.Interlocution.api

class ImageBean:BirthdayResp {
    var aspect_ratio= 0.0
    var width_screen_ratio= 0.0
    var x = 0.0
    var y = 0.0
    var index = 0
}
