/*
 * Models a profile record together with its nested rating, mark, service, experience and
 * current-service objects, all as mutable properties. Text goes through TextConverter2.convert in
 * one of two ways. Single string properties store raw text and convert it on every read.
 * String-list properties convert each element once, when the list is assigned. Both use mode 0
 * when AppUtils.isTraditionalChinese() returns true and mode 1 otherwise, and keep the unconverted
 * text on a null result or an exception. As a result, single strings follow the setting at read
 * time, while list contents keep the setting that held when they were assigned.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.io.Serializable

/**
 * Extends BirthdayResp and implements Serializable. Int fields default to 0, and nested objects,
 * lists and introduce_img default to null until assigned.
 */
class MasterInfo:BirthdayResp, Serializable {
    var is_choice:Int=0
    var introduce_img: String?=null
    var start_notice=0
    var work_years=0
    var answer_num=0
    var reply_avg=0
    var comment_num=0
    var mark:Mark?=null
    var onService: OnService?=null
    var experiences: List<Experiences>?=null
    var services: List<ServiceItem>?=null
    var status=0
    var service_case_num = 0

    /**
     * Holds three Double scores, each 0.0 until set; no conversion or range check is applied to
     * them.
     */
    class Star : BirthdayResp {
        var reply:Double=0.0
        var attitude:Double=0.0
        var quality:Double=0.0
    }
    /**
     * Groups the mark list, an aggregate ChatMarkEntity.AllMark and a Star; each of the three
     * stays null when absent.
     */
    class Mark  : BirthdayResp {

        var marks: List<MarksItem>? = null

        var all_mark: ChatMarkEntity.AllMark? = null
        var star: Star? = null
    }
    /**
     * One mark entry. keywords are converted once when assigned, while mark_content, mark_time and
     * service_name keep raw text and are converted on each read.
     */
    class MarksItem : Serializable {
        var id: Int=0

        /**
         * The setter copies into a new list instead of keeping the caller's list, so later changes
         * to the caller's list do not show up here.
         */
        var keywords:List<String>?=null
            set(value) {
                // The field is reset before the null check below, so assigning null leaves an
                // empty list behind and then throws NullPointerException.
                field = ArrayList()
                var i = 0
                while (i < value!!.size) {
                    // This !! sits outside the try, so a null element throws and ends the loop,
                    // keeping only the elements already added.
                    var str = value[i]!!
                    // Empty strings are stored as "" without calling the converter, which keeps
                    // positions aligned: ["a", "", "b"] yields three entries.
                    if (TextUtils.isEmpty(str)) {
                        str = ""
                    } else {
                        // The setting is read per element at assignment time; a later change of
                        // setting does not reconvert this list.
                        val needTransferChinese = AppUtils.isTraditionalChinese()
                        try {
                            if (needTransferChinese) {
                                // A null result makes this !! throw inside the try; the empty
                                // catch swallows it, and the original str is stored unchanged.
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
                    (field as ArrayList<String>).add(str)
                    // Order and duplicates are kept, so when no element is null the stored list
                    // has the same size as value.
                    i++
                }
            }
        /**
         * Stores raw text; the getter converts on every read, so the result follows whichever
         * setting is active at that moment.
         */
        var mark_content = ""
            get() {
                // TextUtils.isEmpty is true for null or zero length, so empty text returns ""
                // without calling the converter.
                if (TextUtils.isEmpty(field)) {
                    return ""
                }
                val needTransferChinese = AppUtils.isTraditionalChinese()
                try {
                    return if (needTransferChinese) {
                        // A null converter result returns the stored text instead, so this getter
                        // never yields null: stored "abc" with a null result reads back as "abc".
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
                    // Any exception from the converter or from the setting check also falls back
                    // to the stored raw text.
                    return field
                }

            }
        /**
         * Nullable; its name and keywords go through User's own conversion rules.
         */
        var user: User ?= null
        /**
         * Declared nullable, but the getter maps null to "" through TextUtils.isEmpty, so reads
         * never return null.
         */
        var mark_time: String ?= ""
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
         * Uses the same read-time conversion as mark_content; assignments store raw text.
         */
        var service_name: String = ""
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
    }

    /**
     * A service entry. price, the two ids and isChecked are stored as given, and only name is
     * converted on read.
     */
    class ServiceItem :Serializable{
        var price: Int=0
        var service_id: Int=0
        /**
         * Defaults to false, and nothing in this class changes it.
         */
        var isChecked: Boolean=false
        var id: Int=0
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
    }

    /**
     * Both fields hold raw strings and are converted on each read; time is text rather than a
     * number, and goes through the converter just like event.
     */
    class Experiences : Serializable {
        var time=""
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
        var event=""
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
    }
    /**
     * uri and out_time are kept as given; name is converted on each read and returns "" when
     * unset.
     */
    class OnService () : Serializable {
        var uri:String? = null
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
        var out_time: Int=0
    }
    /**
     * Uses read-time conversion like MarksItem.mark_content. The backing field keeps the raw text,
     * so Java serialization of the object writes the unconverted form.
     */
    var introduce = ""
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
     * Uses the same copy-and-convert setter as MarksItem.keywords: a new ArrayList is built, empty
     * items stay "", and a failed or null conversion keeps the item as given.
     */
    var keywords:List<String>?=null
        set(value) {
            field = ArrayList()
            var i = 0
            // Assigning null throws here, after the field has already been reset to an empty list.
            while (i < value!!.size) {
                var str = value[i]!!
                if (TextUtils.isEmpty(str)) {
                    str = ""
                } else {
                    val needTransferChinese = AppUtils.isTraditionalChinese()
                    try {
                        if (needTransferChinese) {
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
                (field as ArrayList<String>).add(str)
                i++
            }
        }
    /**
     * Converted at assignment like keywords, so a reader sees the setting that was in force when
     * the list was set.
     */
    var service_items:List<String>?=null
        set(value) {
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
                (field as ArrayList<String>).add(str)
                i++
            }
        }

    /**
     * Same element-wise setter; a null element stops the copy partway with a NullPointerException.
     */
    var forecast_case:List<String>?=null
        set(value) {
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
                (field as ArrayList<String>).add(str)
                i++
            }
        }
    /**
     * Same setter; assigning an empty list stores a fresh empty list rather than the one passed
     * in.
     */
    var certifications:List<String>?=null
        set(value) {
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
                (field as ArrayList<String>).add(str)
                i++
            }
        }

    /**
     * Same setter as the other lists; the cast in the loop holds because field was just set to an
     * ArrayList.
     */
    var good_type:List<String>?=null
        set(value) {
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
                (field as ArrayList<String>).add(str)
                i++
            }
        }
}
