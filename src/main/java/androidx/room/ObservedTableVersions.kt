/*
 * Keeps one version counter per table id in a state flow, and collectors receive each new array. b
 * increments the counters for the given ids by building a fresh array and swapping it in with
 * compare-and-set.
 */
package androidx.room

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class ObservedTableVersions(size: Int) {
    @JvmField
    val a: MutableStateFlow<IntArray> = MutableStateFlow(IntArray(size))

    suspend fun collect(collector: FlowCollector<IntArray>): Nothing = a.collect(collector)

    fun b(tableIds: Set<Int>) {
        if (tableIds.isEmpty()) return
        while (true) {
            val value = a.value
            val size = value.size
            val versionsCopy = IntArray(size)
            for (i in 0 until size) {
                versionsCopy[i] = if (tableIds.contains(i)) value[i] + 1 else value[i]
            }
            // If the swap fails, another caller replaced the array first, so the loop rebuilds
            // from the newer value and no increment is lost.
            if (a.compareAndSet(value, versionsCopy)) break
        }
    }
}
