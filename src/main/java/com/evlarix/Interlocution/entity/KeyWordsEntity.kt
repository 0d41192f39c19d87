/*
 * Holds one keyword entry and is Serializable. Its keyword text converts through TextConverter2 on
 * each read.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.io.Serializable

class KeyWordsEntity : Serializable {

    /**
     * Null or empty reads as "". A null converter result or an exception falls back to the raw
     * text.
     */
    var keyword:String?=null
    get() {
        if (TextUtils.isEmpty(field)) {
            return ""
        }
        val isTrad = AppUtils.isTraditionalChinese()
        try {
            val res: String? = if (isTrad) {
                TextConverter2.convert(0, field)
            } else {
                TextConverter2.convert(1, field)
            }
            return res ?: field
        } catch (e: Exception) {
        }
        return field
    }
    var effect:Int = 0
    var id:Int = 0
    /**
     * Java callers see this getter as isChecked().
     */
    @get:JvmName("isChecked")
    var checked:Boolean = false
}
