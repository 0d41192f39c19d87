/*
 * Immutable record of five integer attributes plus a name, defaulting to zero and empty string,
 * exposed to Java as fields.
 */
package com.evlarix.Interlocution.entity

data class FilterInfo(
    @JvmField val evaluate: Int = 0,
    @JvmField val identity: Int = 0,
    @JvmField val name: String = "",
    @JvmField val price: Int = 0,
    @JvmField val specialty: Int = 0,
    @JvmField val type: Int = 0
)
