/*
 * Compares two values by one of ten orderings picked by a, casting both arguments to the type that
 * ordering expects, so a mismatched pair throws ClassCastException. Cases 0, 1, 2, 8 and the rest
 * delegate to static helpers. Cases 3 and 6 order by a nullable timestamp, while cases 4, 5 and 7
 * compare a largest element, a weight or an entry order.
 */
package com.netease.nimlib.a

import com.facebook.internal.instrument.InstrumentData
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import com.netease.nimlib.biz.dispatch.f_2
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption
import com.netease.nimlib.sdk.msg.model.SessionMsgDeleteOption
import entries.Group
import java.io.File
import java.util.Collections
import java.util.Comparator
import ranking.Ranking
import reports.Report
import weights.WeightedSet

class d_2(@JvmField val a: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int = when (a) {
        0 -> a_2.d(first as com.netease.nimlib.a.c.b_2, second as com.netease.nimlib.a.c.b_2)
        1 -> com.netease.nimlib.biz.c.j.d_2.e(first as MsgDeleteSelfOption, second as MsgDeleteSelfOption)
        2 -> f_2.d(first as SessionMsgDeleteOption, second as SessionMsgDeleteOption)
        3 -> {
            val one = first as InstrumentData
            val two = second as InstrumentData
            // Entries without a timestamp first, then newest first.
            val g = one.g
            if (g != null) two.g?.compareTo(g) ?: 1 else if (two.g == null) 0 else -1
        }
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val one = first as List<Ranking.RankedItem>
            @Suppress("UNCHECKED_CAST")
            val two = second as List<Ranking.RankedItem>
            // Lists are ranked by their largest element, so an empty list throws
            // NoSuchElementException.
            Collections.max(one).compareTo(Collections.max(two))
        }
        5 -> {
            val one = first as WeightedSet.Item
            val two = second as WeightedSet.Item
            one.weight.compareTo(two.weight)
        }
        6 -> {
            val one = first as Report
            val two = second as Report
            val timestamp = one.timestamp
            // Same order as case 3: a report with no timestamp comes first, and a later timestamp
            // sorts before an earlier one because two is compared against one.
            if (timestamp != null) two.timestamp?.compareTo(timestamp) ?: 1 else if (two.timestamp == null) 0 else -1
        }
        7 -> {
            val one = first as Group.Member
            val two = second as Group.Member
            // Members are ordered by the order field of their entry, smallest first.
            one.entry.order.compareTo(two.entry.order)
        }
        8 -> CrashlyticsReportPersistence.d(first as File, second as File)
        else -> CrashlyticsReportPersistence.c(first as File, second as File)
    }
}
