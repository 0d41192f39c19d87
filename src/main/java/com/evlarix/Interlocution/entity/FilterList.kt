/*
 * Wraps a nullable list of FilterInfo entries, null by default, so callers must check for null
 * before iterating.
 */
package com.evlarix.Interlocution.entity

data class FilterList(@JvmField val items: ArrayList<FilterInfo>? = null)
