/*
 * Holds a user's id, name, avatar, ascription, keywords and orderCnt. name is converted on every
 * read, while keywords are converted once per assignment. Both use TextConverter2.convert with
 * mode 0 when AppUtils.isTraditionalChinese() is true and 1 otherwise.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.io.Serializable

class User  : Serializable{
    var id=0
    /**
     * Empty text reads as ""; a null result or an exception returns the stored name.
     */
    var name:String=""
        get() {
            if (TextUtils.isEmpty(field)) {
                return ""
            }
            val needTransferChinese = AppUtils.isTraditionalChinese()
            try {
                return if (needTransferChinese) {
                    TextConverter2.convert(
                        0,
                        field
                    ) ?: return field
                } else {
                    TextConverter2.convert(
                        1,
                        field
                    ) ?: return field
                }
            } catch (e: Exception) {
                return field
            }

        }
    var avatar:String?=null
    var ascription=0
    /**
     * Starts as an empty list rather than null, because the initializer bypasses the setter.
     */
    var keywords:ArrayList<String>?=ArrayList()
    set(value) {
        // The field is reset before value!!, so assigning null leaves an empty list and then
        // throws NullPointerException.
        field = ArrayList()
        var i = 0
        while (i < value!!.size) {
            var str = value[i]!!
            if (TextUtils.isEmpty(str)) {
                str = ""
            } else {
                val needTransferChinese = AppUtils.isTraditionalChinese()
                try {
                    if (needTransferChinese) {
                        // A null result throws inside the try and is swallowed, so str stays
                        // unconverted.
                        str = TextConverter2.convert(
                            0,
                            str
                        )!!
                    } else {
                        str = TextConverter2.convert(
                            1,
                            str
                        )!!
                    }
                } catch (e: Exception) {
                }

            }
            // This field!! cannot fail, since field was set to a new ArrayList at the start of the
            // setter.
            field!!.add(str)
            i++
        }
    }
    var orderCnt=0
}
