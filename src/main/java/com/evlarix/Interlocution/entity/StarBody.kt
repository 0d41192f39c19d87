/*
 * Wraps a single mutable Int star, with generated equality and copy.
 */
package com.evlarix.Interlocution.entity

data class StarBody(var star: Int)
