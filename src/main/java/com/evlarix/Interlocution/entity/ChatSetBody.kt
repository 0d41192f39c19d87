/*
 * Wraps one Int status in a data class with value-based equality.
 */
package com.evlarix.Interlocution.entity

data class ChatSetBody(var status: Int)
