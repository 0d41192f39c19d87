// Stand-in for the NIM UIKit's ZHConverter (not served): converts Chinese text between the
// scripts through the app's own app.text.TextConverter2 (0 traditional, 1 simplified).
package com.netease.nim.uikit.support.Language

import app.text.TextConverter2

object ZHConverter {
    fun convert(text: String?, type: Int): String? = TextConverter2.convert(type, text)
}
