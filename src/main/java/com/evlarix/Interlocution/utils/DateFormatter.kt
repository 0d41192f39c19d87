/*
 * Formats an epoch-millisecond timestamp in the device's default time zone and locale. API 26 and
 * newer use java.time, and older versions use SimpleDateFormat. Both use the same pattern, so the
 * output matches across versions.
 */
package com.evlarix.Interlocution.utils

import android.os.Build
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun formatTimestamp(timestamp: Long): String {
        // The output is year, month and day, each followed by its Chinese unit character, then
        // 24-hour hours and minutes.
        val pattern = "yyyy年MM月dd日 HH:mm"
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26+ 使用 java.time
            val formatter = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())
            Instant.ofEpochMilli(timestamp)
                .atZone(ZoneId.systemDefault())
                .format(formatter)
        } else {
            // API 26 以下使用传统API
            SimpleDateFormat(pattern, Locale.getDefault()).let { sdf ->
                Date(timestamp).let(sdf::format)
            }
        }
    }
}
