package com.evlarix.Interlocution.utils
object AppUtils { @JvmStatic fun isTraditionalChinese(): Boolean = false }
