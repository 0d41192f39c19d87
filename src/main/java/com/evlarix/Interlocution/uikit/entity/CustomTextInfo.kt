/*
 * Message tree filled by HrefAttachment: title texts, a list of id and title options, and an
 * optional skip block whose buttons pair a name with a uri.
 */
package com.evlarix.Interlocution.uikit.entity

class CustomTextInfo {
    var  title:String = ""
    var  sub_title:String = ""
    var options:ArrayList<Options>?=null
    var  sub_title_skip: SubTitleSkip? = null
    class Options {
        var  id:Int = 0
        var  title:String = ""
    }
    class SubTitleSkip {
        var  content:String = ""
        var button: ArrayList<ButtonBean>? = null
        class ButtonBean {
            var uri: String = ""
            var name: String = ""
        }
    }
}
