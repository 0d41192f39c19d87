/*
 * Holds a user's profile as a Serializable extension of BirthdayResp, mostly plain counters, flags
 * and nullable strings. Several text properties pass through TextConverter2.convert, using mode 0
 * when AppUtils.isTraditionalChinese() returns true and mode 1 otherwise. hometownAddress,
 * astroName, era, nickName, genderStr and intro convert on every read, while label and identities
 * convert each element once, when assigned. Because read-side conversion checks the locale flag on
 * each access, the same stored value can read differently after that flag changes, whereas the
 * assigned lists keep the mode in force when they were set. When the converter throws or returns
 * null, the unconverted text is used.
 */
package com.evlarix.Interlocution.entity

import android.text.TextUtils
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CommonUtils
import app.text.TextConverter2
import java.io.Serializable

open class ProfileEntity : BirthdayResp, Serializable {
    var id: String? = null

    var astro_natal: InformationListEntity? = null

    var credit = 0
    var avatar: String? = null
    var gender = 0

    /**
     * Converts on each read: a null or empty stored value reads as "", and anything else goes
     * through TextConverter2 in the current mode, while the backing field itself stays
     * unconverted.
     */
    var hometownAddress: String? = null
        get() {
            val s = field
            return if (s == null || TextUtils.isEmpty(s)) {
                ""
            } else {
                val traditional = AppUtils.isTraditionalChinese()
                // Catching Exception means a converter failure never reaches callers; they get the
                // raw stored string instead, just as the elvis gives it for a null result.
                try {
                    if (traditional) {
                        TextConverter2.convert(0, s) ?: s
                    } else {
                        TextConverter2.convert(1, s) ?: s
                    }
                } catch (e: Exception) {
                    s
                }
            }
        }

    var country_code: String? = ""

    /**
     * 用户年龄
     */
    var age = 0
    var shengxiao: String? = null
    var status = 0
    var profession: String? = null
    var level = 0
    var levelExp = 0

    var nextLevelExp = 0

    /**
     * 下一等级
     */
    var nextLevel = 0

    var levelLogo: String? = null

    /**
     * JvmName keeps the Java accessors as getIs_tarotMaster and setIs_tarotMaster; without it
     * Kotlin's rule for is-prefixed properties would name the getter is_tarotMaster and the setter
     * set_tarotMaster.
     */
    @get:JvmName("getIs_tarotMaster")
    @set:JvmName("setIs_tarotMaster")
    var is_tarotMaster = 0

    /**
     * Same accessor renaming as is_tarotMaster, giving getIs_foreign and setIs_foreign.
     */
    @get:JvmName("getIs_foreign")
    @set:JvmName("setIs_foreign")
    var is_foreign = 0
    var give_time = 0
    var discount_tips: String? = null
    var certificationEntity: CertificationEntity? = null
    var rewardRankEntity: RewardRankEntity? = null
    var follwerCnt = 0
    var followingCnt = 0

    var postCollectionCnt = 0

    var badges: ArrayList<String>? = null

    var bottom_buttons: List<ProfileButtonEntity>? = null

    /**
     * 用户标签
     */
    var label: ArrayList<String>? = null
        set(label) {
            // The argument is copied before field is cleared, so assigning the list this property
            // already holds (label = label) still reads the old entries rather than a list just
            // emptied.
            val label = label?.let { ArrayList(it) }
            if (field == null) {
                field = ArrayList()
            }
            // The existing list object is reused when there is one, so a reference taken earlier
            // from the getter sees the new converted contents.
            field!!.clear()
            // Empty elements stay "", and every other element is converted in the mode current at
            // assignment, keeping order, so a two-item input yields two items.
            for (i in label!!.indices) {
                val s = if (TextUtils.isEmpty(label[i])) {
                    ""
                } else {
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        if (traditional) {
                            TextConverter2.convert(0, label[i]) ?: label[i]
                        } else {
                            TextConverter2.convert(1, label[i]) ?: label[i]
                        }
                    } catch (e: Exception) {
                        label[i]
                    }
                }
                field!!.add(s)
            }
        }

    /**
     * 用户身份
     */
    var identities: List<String>? = null
        set(identities) {
            val list = ArrayList<String>()
            // Unlike label, a fresh list replaces field before it is filled, so lists handed out
            // earlier keep their old contents; per-element conversion follows label's rules.
            field = list
            for (i in identities!!.indices) {
                val s = if (TextUtils.isEmpty(identities[i])) {
                    ""
                } else {
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        if (traditional) {
                            TextConverter2.convert(0, identities[i]) ?: identities[i]
                        } else {
                            TextConverter2.convert(1, identities[i]) ?: identities[i]
                        }
                    } catch (e: Exception) {
                        identities[i]
                    }
                }
                list.add(s)
            }
        }

    /**
     * 是否关注对方
     */
    var isFollow = false

    /**
     * 分享链接
     */
    var share_url: String? = ""

    var show_earnings = 0

    var achievement: ArrayList<String>? = null

    var ascription = 0

    /**
     * 占星名称
     */
    var astroName: String? = null
        get() {
            // astroName, era and nickName all read through the same null-to-"" and convert-on-read
            // path as hometownAddress.
            val s = field
            return if (s == null || TextUtils.isEmpty(s)) {
                ""
            } else {
                val traditional = AppUtils.isTraditionalChinese()
                try {
                    if (traditional) {
                        TextConverter2.convert(0, s) ?: s
                    } else {
                        TextConverter2.convert(1, s) ?: s
                    }
                } catch (e: Exception) {
                    s
                }
            }
        }

    /**
     * 与 is_tarotMaster 共用同一字段
     */
    @get:JvmName("getIs_master")
    @set:JvmName("setIs_master")
    var is_master: Int
        get() = is_tarotMaster
        set(tarot_master) {
            // Writes go straight to is_tarotMaster, so setting is_master to 1 makes is_tarotMaster
            // read 1 too.
            is_tarotMaster = tarot_master
        }

    /**
     * 是否可以设置背景墙图片
     */
    var set_backgrounds = 0

    /**
     * 背景墙数据
     */
    var backgrounds: List<String>? = null

    /**
     * 年代
     */
    var era: String? = null
        get() {
            val s = field
            return if (s == null || TextUtils.isEmpty(s)) {
                ""
            } else {
                val traditional = AppUtils.isTraditionalChinese()
                try {
                    if (traditional) {
                        TextConverter2.convert(0, s) ?: s
                    } else {
                        TextConverter2.convert(1, s) ?: s
                    }
                } catch (e: Exception) {
                    s
                }
            }
        }

    /**
     * 昵称
     */
    var nickName: String? = null
        get() {
            val s = field
            return if (s == null || TextUtils.isEmpty(s)) {
                ""
            } else {
                val traditional = AppUtils.isTraditionalChinese()
                try {
                    if (traditional) {
                        TextConverter2.convert(0, s) ?: s
                    } else {
                        TextConverter2.convert(1, s) ?: s
                    }
                } catch (e: Exception) {
                    s
                }
            }
        }

    /**
     * 升级经验
     */
    var level_up_exp = 0

    /**
     * 是否显示音频介绍
     */
    var set_audio = 0

    /**
     * 音频介绍实体类
     */
    var audio: CommentAudioEntity? = null

    /**
     * 是否显示年龄
     */
    @get:JvmName("isShowAge")
    var showAge = false

    /**
     * 性别文字
     */
    val genderStr: String
        get() {
            // gender 0 selects 她, and any other value, 1 or negative alike, selects 他; the
            // character is then converted on every read, with nothing cached.
            var s = if (gender == 0) "她" else "他"
            if (TextUtils.isEmpty(s)) {
                return ""
            } else {
                val traditional = AppUtils.isTraditionalChinese()
                s = try {
                    if (traditional) {
                        TextConverter2.convert(0, s) ?: s
                    } else {
                        TextConverter2.convert(1, s) ?: s
                    }
                } catch (e: Exception) {
                    s
                }
            }
            return s
        }

    /**
     * 是否为默认昵称
     */
    var isDefaultNickName: Boolean = false

    /**
     * 获取签名
     */
    var intro: String? = null
        get() {
            // When CommonUtils.isBlank reports the stored intro blank, the result is genderStr
            // followed by the converted fixed tip; e.g. gender 0 with no intro gives 她 joined to
            // 好像没说什么, each converted in the current mode.
            if (CommonUtils.isBlank(field)) {
                val s = genderStr
                val tip = "好像没说什么"
                return s + if (TextUtils.isEmpty(tip)) {
                    ""
                } else {
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        if (traditional) {
                            TextConverter2.convert(0, tip) ?: tip
                        } else {
                            TextConverter2.convert(1, tip) ?: tip
                        }
                    } catch (e: Exception) {
                        tip
                    }
                }
            } else {
                // Otherwise the stored text itself is converted on read, falling back to the raw
                // value on a null result or exception.
                val value = field
                return if (value == null || TextUtils.isEmpty(value)) {
                    ""
                } else {
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        if (traditional) {
                            TextConverter2.convert(0, value) ?: value
                        } else {
                            TextConverter2.convert(1, value) ?: value
                        }
                    } catch (e: Exception) {
                        value
                    }
                }
            }

        }
}
