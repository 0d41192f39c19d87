/*
 * Holds one ping run's result: counts, loss percentage, round-trip statistics, per-attempt times
 * and raw output.
 */
package com.evlarix.Interlocution.utils.network

class PingModels {
    data class PingSummary(val host: String, val success: Boolean, val transmitted: Int, val received: Int, val lossRate: Double, val avgTime: Double?, val minTime: Double?, val maxTime: Double?, val times: List<Double>, val rawOutput: String)
}
