/*
 * Describes one tarot card reading, and most of its text properties share one getter. Null or
 * empty text reads as an empty string. Other text is run through TextConverter2.convert, with mode
 * 0 when AppUtils.isTraditionalChinese() is true and mode 1 otherwise. The stored text comes back
 * unchanged if conversion yields null or throws. Conversion happens on every read and never
 * touches the backing field, so the object keeps the text as it was set. positionName and cardName
 * are not stored; they are computed from position and name.
 */
package com.evlarix.Interlocution.api

import android.text.TextUtils
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

open class TarotDetailResp : BirthdayResp {
    /**
     * Stored and returned as set, with no conversion getter, so unlike month it can read as null.
     */
    var day: String? = null
    /**
     * The getter reads the raw field on each access and returns a String that is never null here,
     * even though the field itself may hold null.
     */
    var month: String? = null
        get() {
            var str = field
            // TextUtils.isEmpty treats null and zero-length text alike, so both read as an empty
            // string and convert is never called on them.
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                // The locale check runs again on every read, so the value returned by
                // AppUtils.isTraditionalChinese() at that moment decides the mode.
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        // Mode 0 is used when isTraditionalChinese() is true; a null result falls
                        // through to the unconverted text below.
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        // Mode 1 is used in every other case, with the same fallback when the
                        // result is null.
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                // Reached only when convert returned null or threw, since the empty catch swallows
                // the exception; the caller then sees the stored text as is.
                return str
            }
        }
    /**
     * Same read path as month: empty reads as "", and other text is converted per locale, falling
     * back to the stored value.
     */
    var year: String? = null
        get() {
            var str = field
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    /**
     * Converted on read like month; assigning a value stores it untouched.
     */
    var lunarDate: String? = null
        get() {
            var str = field
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    /**
     * Plain stored value with no conversion and no empty handling.
     */
    var image: String? = null
    /**
     * positionName treats only the value 1 specially; 0, the default, and any other number fall
     * into the other case.
     */
    var position = 0
    /**
     * Derived on each read and never stored; for example, position 1 gives "正位", while position 0
     * or 2 gives "逆位", and the result is then converted per locale.
     */
    val positionName: String
        get() {
            val str = if (position == 1) "正位" else "逆位"
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(
                            0,
                            str
                        )
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(
                            1,
                            str
                        )
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    /**
     * Converted on read like month, so a null sign reads as "".
     */
    var sign: String? = null
        get() {
            var str = field
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    /**
     * Built fresh on each read from the name and positionName getters, so both parts are already
     * converted before the joined text is converted once more.
     */
    val cardName: String
        get() {
            // For example, a null name with position 1 gives "" + "·" + "正位" = "·正位", so a missing
            // name still yields a non-empty label.
            var str = name + "·" + positionName
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    var tarotCouponCount = 0
    var width = 0
    var height = 0
    var relativeImg: String? = null
    var id = 0
    /**
     * Converted on read like month; it is separate from position, which is the only input
     * positionName uses.
     */
    var orientation: String? = null
        get() {
            var str = field
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    /**
     * cardName reads this getter, so a null or empty name adds "" to the card label instead of the
     * text "null".
     */
    var name: String? = null
        get() {
            var str = field
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    /**
     * Converted on read like month, with "" for null or empty text.
     */
    var good: String? = null
        get() {
            var str = field
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    /**
     * Uses the same read-time conversion and empty handling as good.
     */
    var bad: String? = null
        get() {
            var str = field
            if (TextUtils.isEmpty(str)) {
                return ""
            } else {
                var isTraditionalChinese = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditionalChinese) {
                        val traditionalToSimplified = TextConverter2.convert(0, str)
                        if (traditionalToSimplified != null) {
                            return traditionalToSimplified
                        }
                    } else {
                        val simplifiedToTraditional = TextConverter2.convert(1, str)
                        if (simplifiedToTraditional != null) {
                            return simplifiedToTraditional
                        }
                    }
                } catch (e: Exception) {

                }
                return str
            }
        }
    var shareUrl: String? = null
}
