/*
 * d takes SQL text and suspends until it returns what onQuery computes from an e3.d_2.
 */
package androidx.room

interface o_2 {
    suspend fun <R> d(sql: String, onQuery: (e3.d_2) -> R): R
}
