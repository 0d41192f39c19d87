package com.evlarix.Interlocution.utils

/** Counts as badges show them: above 99 as "99+". */
object NumberUtils {
    @JvmStatic
    fun formatCount(count: Int): String = if (count > 99) "99+" else count.toString()
}
