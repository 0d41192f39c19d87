/*
 * Models a divine detail response whose eight text properties are converted on every read
 * according to the app's script setting, while the stored values stay as given. The init block
 * copies the constructor values into the backing fields through the default setters. Each getter
 * checks for empty text, reads the setting from AppUtils and calls TextConverter2 with mode 0 or
 * 1. If the converter returns null or throws, the getter returns the stored text. The two lists
 * are stored as passed in, with no conversion.
 */
package com.evlarix.Interlocution.api

import android.text.TextUtils
import com.evlarix.Interlocution.entity.User
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import java.util.ArrayList

/**
 * The parameters are not declared with val or var, so they exist only for the init block; each
 * property starts from its initializer and is then overwritten there.
 */
class DivineDetailResp(
    title: String,
    method: String,
    introduce: String,
    subtitle: String,
    icon: String,
    image: String,
    traditional_image: String,
    content: String,
    masters: ArrayList<User>,
    cards: ArrayList<ImageBean>
) : BirthdayResp {
    // Each text getter converts the stored text with mode 0 or 1, chosen by the app's script setting
    var title = ""
        get() {
            // Works on a local copy, so the backing field keeps the unconverted text; the getter
            // never writes back.
            var text = field
            // TextUtils.isEmpty also covers null, though the field is non-null; an empty string
            // returns early without reading the setting or calling the converter.
            if (TextUtils.isEmpty(text)) return ""
            // The setting is read on every access, so changing it changes what later reads return
            // without rebuilding the object.
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                // A null from the converter returns the original text at once; for example, title
                // "abc" with a null result yields "abc".
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            // Holds the converted text on success, or the original text when the converter threw,
            // since the catch block swallows any Exception.
            return text
        }

    /**
     * Uses the same conversion as title; the getter bodies are written out separately, so a change
     * to the rule must be repeated in all eight.
     */
    var method = ""
        get() {
            var text = field
            if (TextUtils.isEmpty(text)) return ""
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            return text
        }

    var introduce = ""
        get() {
            var text = field
            if (TextUtils.isEmpty(text)) return ""
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            return text
        }

    var subtitle = ""
        get() {
            var text = field
            if (TextUtils.isEmpty(text)) return ""
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            return text
        }

    /**
     * Icon, image and traditional_image also pass through the converter, so the string they hold
     * is handed to it on each read.
     */
    var icon = ""
        get() {
            var text = field
            if (TextUtils.isEmpty(text)) return ""
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            return text
        }

    var image = ""
        get() {
            var text = field
            if (TextUtils.isEmpty(text)) return ""
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            return text
        }

    var traditional_image = ""
        get() {
            var text = field
            if (TextUtils.isEmpty(text)) return ""
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            return text
        }

    var content = ""
        get() {
            var text = field
            if (TextUtils.isEmpty(text)) return ""
            val isTraditionalChinese = AppUtils.isTraditionalChinese()
            try {
                val convert: String = if (isTraditionalChinese) {
                    TextConverter2.convert(0, text)
                        ?: return text
                } else {
                    TextConverter2.convert(1, text)
                        ?: return text
                }
                text = convert
            } catch (e: Exception) {
            }
            return text
        }

    /**
     * Assigned by reference in init, so the list passed to the constructor and this property are
     * the same object, and a change made through either is seen by both.
     */
    var masters:ArrayList<User> = ArrayList<User>()
    var cards:ArrayList<ImageBean> = ArrayList()

    /**
     * Declared after the property initializers, so it runs after them and its assignments are the
     * values that remain.
     */
    init {
        this.masters=masters
        this.title=title
        this.method=method
        this.introduce=introduce
        this.subtitle=subtitle
        this.icon=icon
        this.image=image
        this.content=content
        this.cards=cards
        this.traditional_image=traditional_image
    }
}
