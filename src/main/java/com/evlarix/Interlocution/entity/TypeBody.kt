/*
 * Wraps one mutable, non-null String type, and equality compares only that value.
 */
package com.evlarix.Interlocution.entity

data class TypeBody(var type: String)
