/*
 * Holds one optional text value that defaults to null; @JvmField exposes it to Java as a plain
 * field without getters.
 */
package com.evlarix.Interlocution.entity

data class FilterContent(@JvmField val filter_content: String? = null)
