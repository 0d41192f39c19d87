/*
 * Converts text for traditional-Chinese locales. isTranditional inspects the default locale's
 * country and script, and setTxtTranditionalOrNot runs the converter only when that check passes
 * and the text is non-empty.
 */
package com.netease.nim.uikit.support.Language

import android.os.Build
import android.text.TextUtils
import java.util.Locale

class LanguageUtils {

    companion object{
        /**
         * 简转繁
         */
        fun convert2tranditional(fy: String): String {
            return  try {
                // A null result or any thrown exception falls back to the input text unchanged.
                ZHConverter.convert(fy, 0) ?: fy
            } catch (e: Exception) {
                fy
            }
        }

        /**
         * 根据简繁转换设置判断是否需要转换简繁
         */
        fun setTxtTranditionalOrNot(fy: String): String {
            return if (isTranditional()&&!TextUtils.isEmpty (fy)) {
                try {
                    ZHConverter.convert(fy, 0) ?: fy
                } catch (e: Exception) {
                    fy
                }
            }else{
                fy
            }
        }

        /**
         * 判断是否是繁体
         */
        fun isTranditional(): Boolean {
            // Country codes TW, HK, MO or MY match first. The script checks apply only on API 21
            // and later, where Locale.getScript and getDisplayScript exist.
            return "TW" == Locale.getDefault().country
                    || "HK" == Locale.getDefault().country
                    || "MO" == Locale.getDefault().country
                    || "MY" == Locale.getDefault().country
                    || "中國" == Locale.getDefault().displayCountry
                    || Build.VERSION.SDK_INT >= 21 && "HANT".equals(Locale.getDefault().script, ignoreCase = true)
                    || Build.VERSION.SDK_INT >= 21 && "繁體中文" == Locale.getDefault().displayScript
        }
    }
}
