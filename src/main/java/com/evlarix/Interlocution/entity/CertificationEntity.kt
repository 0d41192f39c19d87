/*
 * Holds level and keyword data as Serializable types: a label, a list of MyItem level entries and
 * an optional list of Mark keywords. Every text field stores raw text and converts it on read with
 * TextConverter2, choosing mode 0 or 1 from AppUtils.isTraditionalChinese(). Java serialization
 * writes the backing fields, so a serialized copy holds the raw text, and the conversion happens
 * again after it is read back.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.io.Serializable
import java.util.ArrayList

class CertificationEntity : BirthdayResp, Serializable {

    var list: ArrayList<MyItem> = ArrayList()


    /**
     * "" for null or empty; if conversion returns null or throws, the raw label is returned.
     */
    var label: String = ""
    get() {
        if (TextUtils.isEmpty(field))
            return ""
        var result = field
        val isTraditional = AppUtils.isTraditionalChinese()
        try {
            result = if (isTraditional) {
                TextConverter2.convert(0, result) ?: return field
            } else {
                TextConverter2.convert(1, result) ?: return field
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * One level entry: level_name and name convert on read, the level numbers are plain Ints, and
     * exp and next_level_distance are kept as strings that the two helpers below parse.
     */
    class MyItem : Serializable {


        //等级名字
        var level_name: String =""
        get() {
            if (TextUtils.isEmpty(field))
                return ""
            var result = field
            val isTraditional = AppUtils.isTraditionalChinese()
            try {
                result = if (isTraditional) {
                    TextConverter2.convert(0, result) ?: return field
                } else {
                    TextConverter2.convert(1, result) ?: return field
                }
            } catch (e: Exception) {
            }

            return result
        }

        //等级总长度
        var expLevelLength: Int = 0

        //等级值 用于定位等级
        var level_id: Int = 0

        //此等级的值
        var expThisLevel: Int = 0

        //名字
        var name: String =""
            get() {
                if (TextUtils.isEmpty(field))
                    return ""
                var result = field
                val isTraditional = AppUtils.isTraditionalChinese()
                try {
                    result = if (isTraditional) {
                        TextConverter2.convert(0, result) ?: return field
                    } else {
                        TextConverter2.convert(1, result) ?: return field
                    }
                } catch (e: Exception) {
                }

                return result
            }

        //图标
        var icon: String? = null
        var uri: String? = null
        var credit: String? = null//折扣
        var next_level_distance: String? = null//下一等级距离
        var exp: String? = null


        /**
         * Parses exp as a decimal Int: "120" gives 120, while null, "", "1.5" or text outside Int
         * range all give 0. Callers therefore can't tell a missing value from a real zero.
         */
        fun getExpInt(): Int {
            val expInt: Int
            try {
                expInt = Integer.parseInt(exp)
            } catch (e: Exception) {
                return 0
            }

            return expInt
        }

        /**
         * The same parse applied to next_level_distance, so anything Integer.parseInt rejects
         * becomes 0.
         */
        fun getNextLevelDistanceInt(): Int {
            val expInt: Int
            try {
                expInt = Integer.parseInt(next_level_distance)
            } catch (e: Exception) {
                return 0
            }

            return expInt
        }
    }


    /**
     * Null until assigned, unlike list, which starts empty, so readers must check for null here
     * but not there.
     */
    var marks: ArrayList<Mark>? = null

    /**
     * One counted keyword: keyword converts on read, while id and count are stored unchanged.
     */
    class Mark : Serializable {
        var id: Int = 0
        var count: Int = 0
        var keyword: String =""
            get() {
                if (TextUtils.isEmpty(field))
                    return ""
                var result = field
                val isTraditional = AppUtils.isTraditionalChinese()
                try {
                    result = if (isTraditional) {
                        TextConverter2.convert(0, result) ?: return field
                    } else {
                        TextConverter2.convert(1, result) ?: return field
                    }
                } catch (e: Exception) {
                }

                return result
            }
    }

}
