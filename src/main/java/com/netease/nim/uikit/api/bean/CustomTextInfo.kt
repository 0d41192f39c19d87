/*
 * Holds a titled text payload as mutable fields: a subtitle, an optional skip block with content
 * and named URI buttons, and an optional list of options.
 */
package com.netease.nim.uikit.api.bean

class CustomTextInfo {

    var title: String = ""
    var sub_title : String = ""
    var sub_title_skip : SubTitleSkip ? = null

    class SubTitleSkip{
        var content : String = ""
        var button : ArrayList<ButtonBean> ?= null

        class ButtonBean{
            var name : String = ""
            var uri : String = ""
        }
    }

    var options : ArrayList<Options> ?= null

    class Options{
        var id : Int = 0
        var title : String = ""
    }
}
