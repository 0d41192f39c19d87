/*
 * Runs the system ping binary once per attempt on the IO dispatcher, one echo request per process,
 * and collects every output line into one buffer. An attempt succeeds only when the process exits
 * with 0 and a time was parsed. The optional callback gets the attempt index and that time, or
 * null. The summary is computed afterwards from the successful times.
 */
package com.evlarix.Interlocution.utils.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern

object RealtimePinger {
    /**
     * With count 0 the loop never runs, so total is 0 and loss below is 0.0/0.0, which is NaN,
     * while avgTime, minTime and maxTime are null.
     */
    suspend fun ping(count: Int, timeoutMs: Int, host: String, onPing: ((Int, Double?) -> Unit)?): PingModels.PingSummary =
        withContext(Dispatchers.IO) {
            var successCount: Int = 0
            var total: Int = 0

            // Round-trip time of each attempt; -1.0 marks a failed attempt
            val times: MutableList<Double> = mutableListOf<Double>()

            val output = StringBuilder()

            for (i in 0..<count) {
                // -W takes whole seconds, so timeoutMs is rounded up: 2500 gives 3, anything from
                // 1 to 1000 gives 1.
                val pingCommand = "/system/bin/ping -c 1 -W " + ((timeoutMs.toLong() + 999) / 1000) + " " + host
                total++
                var process: Process? = null
                try {
                    process = Runtime.getRuntime().exec(pingCommand)
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    var line: String?
                    var timeForThisPing: Double? = null

                    while (reader.readLine().also { line = it } != null) {
                        output.append(line).append("\n")
                        val p = Pattern.compile("time=([0-9.]+) ms")
                        val m = p.matcher(line!!)
                        if (m.find()) {
                            // If several lines match, the last match is the one kept.
                            timeForThisPing = m.group(1).toDouble()
                        }
                    }

                    val exitVal = process.waitFor()
                    // A zero exit with no parsed time still counts as a failure.
                    if (exitVal == 0 && timeForThisPing != null) {
                        successCount++
                        times.add(timeForThisPing)
                    } else times.add(-1.0)
                    onPing?.invoke(i, timeForThisPing)
                } catch (e: Exception) {
                    // A thrown attempt adds -1.0 to times and is counted in total.
                    times.add(-1.0)
                    output.append("Ping失败: ").append(e.message).append("\n")
                    onPing?.invoke(i, null)
                } finally {
                    // Streams are closed before destroy, and an exception while closing is
                    // swallowed so destroy still runs.
                    process?.let {
                        try {
                            it.inputStream.close()
                            it.outputStream.close()
                            it.errorStream.close()
                        } catch (_: Exception) {
                        }
                        it.destroy()
                    }
                }
            }

            // Dropping the -1.0 markers leaves only successful times, so an all-failed run gives
            // an empty list, a NaN average and thus a null average.
            val numbers = times.filter { it >= 0.0 }
            val avg = numbers.average()
            val avgOrNull = if (avg.isNaN()) null else avg

            val min = numbers.minOrNull()
            val max = numbers.maxOrNull()
            // Loss is a percentage: 4 attempts with 3 successes give 25.0.
            val loss = (((total - successCount) * 100.0) / total.toDouble())
            PingModels.PingSummary(host, successCount > 0, total, successCount, loss, avgOrNull, min, max, times, output.toString())
        }
}
