/*
 * Compares two values by one of eight orderings chosen by a, casting both arguments to the type
 * that ordering expects. Case 1 runs only while n6.a_2.b reports nothing for ReportComparisons,
 * and it hands any error to n6.a_2.a; in both of those cases it answers 0. Case 5 builds a Guava
 * ComparisonChain over many keys, and the last case orders raw byte arrays.
 */
package com.netease.nimlib.biz.e.g

import androidx.media3.common.l_2
import com.facebook.internal.instrument.InstrumentData
import com.google.common.collect.ComparisonChain
import com.google.common.collect.Ordering
import entries.Segment
import java.util.Comparator
import ranking.Ranking
import sorting.ReportComparisons

class m_2(@JvmField val a: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        return when (a) {
            0 -> k_2.c(first as com.netease.nimlib.push.packet.b.c_2, second as com.netease.nimlib.push.packet.b.c_2)

            1 -> {
                val one = first as InstrumentData
                val two = second as InstrumentData
                // Skipped while the guard reports this class as failing; errors are handed to the guard.
                if (n6.a_2.b(ReportComparisons::class.java)) {
                    0
                } else {
                    try {
                        val g = one.g
                        if (g != null) two.g?.compareTo(g) ?: 1 else if (two.g == null) 0 else -1
                    } catch (th: Throwable) {
                        n6.a_2.a(ReportComparisons::class.java, th)
                        0
                    }
                }
            }

            2 -> {
                val one = first as l_2
                (second as l_2).i - one.i
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val one = (first as List<*>)[0] as Ranking.ScoredItem
                @Suppress("UNCHECKED_CAST")
                val two = (second as List<*>)[0] as Ranking.ScoredItem
                one.score.compareTo(two.score)
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val one = (first as List<*>)[0] as Ranking.OrderedItem
                @Suppress("UNCHECKED_CAST")
                val two = (second as List<*>)[0] as Ranking.OrderedItem
                one.compareTo(two)
            }

            5 -> {
                val one = first as Ranking.Candidate
                val two = second as Ranking.Candidate
                // compareFalseFirst ranks false below true, so true flags sort later. Cost is
                // compared in reversed natural order, so a higher cost sorts earlier. The chain
                // keeps its first nonzero result, so each later key only breaks ties.
                ComparisonChain.start()
                    .compareFalseFirst(one.preferred, two.preferred)
                    .compare(one.quality, two.quality)
                    .compareFalseFirst(one.exact, two.exact)
                    .compareFalseFirst(one.supported, two.supported)
                    .compareFalseFirst(one.allowed, two.allowed)
                    .compareFalseFirst(one.matching, two.matching)
                    .compare(one.cost, two.cost, Ordering.natural<Int>().reverse())
                    .compareFalseFirst(one.hasPrimary, two.hasPrimary)
                    .compareFalseFirst(one.hasSecondary, two.hasSecondary)
                    .let { chain ->
                        if (one.hasPrimary && one.hasSecondary) {
                            // Only one's flags are tested here. Either both sides already tie on
                            // hasPrimary and hasSecondary or the result is already fixed, so
                            // detail decides only between candidates that both have both flags.
                            chain.compare(one.detail, two.detail)
                        } else {
                            chain
                        }
                    }
                    .result()
            }

            6 -> {
                val one = first as Segment
                val two = second as Segment
                one.start.compareTo(two.start)
            }

            else -> {
                val p1 = first as ByteArray
                val p2 = second as ByteArray
                // Shorter arrays first, equal lengths by the first differing byte.
                if (p1.size == p2.size) {
                    for (i in p1.indices) {
                        if (p1[i] != p2[i]) {
                            // Bytes are signed, so 0x80 (-128) sorts before 0x01; for example,
                            // bytes -1 and 1 give -2.
                            return p1[i] - p2[i]
                        }
                    }
                    0
                } else {
                    p1.size - p2.size
                }
            }
        }
    }
}
