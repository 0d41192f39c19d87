/*
 * Passes sql to o_2.d, calls m0 on the statement and discards the result.
 */
@file:JvmName("g0_2")

package androidx.room

suspend fun o_2.a(sql: String) {
    d(sql) { it.m0() }
}
