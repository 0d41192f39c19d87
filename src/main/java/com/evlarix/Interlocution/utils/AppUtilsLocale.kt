package com.evlarix.Interlocution.utils

import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Minimal utils.AppUtils (written by foundation part B) while utils/AppUtils.kt can't compile yet:
 * only the locale check that the entities call, with the checks of AppUtils.kt. Delete this
 * file when AppUtils.kt comes into the build (and make its isTraditionalChinese a fun, as every
 * caller calls it).
 */
object AppUtils {
    /**
     * 判断是否是繁体中文: script name or code Hant, or a country that writes traditional Chinese
     * (TW, HK, MO, MY).
     */
    @JvmStatic
    fun isTraditionalChinese(): Boolean {
        val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }
        if ("繁體中文" == locale.displayScript) {
            return true
        }
        if ("HANT" == locale.script || "Hant" == locale.script) {
            return true
        }
        if ("TW" == locale.country || "HK" == locale.country || "MO" == locale.country || "MY" == locale.country) {
            return true
        }
        return listOf("中國", "台湾", "台灣", "香港", "澳門", "澳门", "馬來西亞", "马来西亚").contains(locale.displayCountry)
    }
}
