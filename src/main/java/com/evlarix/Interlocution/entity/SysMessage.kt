/*
 * Holds one message. Ids, times, picture and uri are stored as given, while title and content keep
 * raw text and are converted by TextConverter2.convert on each read, with mode 0 when
 * AppUtils.isTraditionalChinese() is true and 1 otherwise.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.io.Serializable

class SysMessage :Serializable{
    var id:String?=null
    /**
     * Stored as given, with no unit conversion; it is 0 until set.
     */
    var add_time:Long=0
    /**
     * Reading empty text returns "" without conversion; a null converter result or any exception
     * returns the raw stored title.
     */
    var title = ""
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
    /**
     * Follows the title rule. Because conversion happens on each read, two reads can differ if the
     * setting changes between them.
     */
    var content = ""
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
    var pic:String?=null
    var uri:String?=null
    /** The older API's time (seconds), its message-box thread and that thread's unread count. */
    var time: Long = 0
    var thread_id = 0
    var unreadCount = 0
}
