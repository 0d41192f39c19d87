/*
 * Holds one mutable string, data, as a data class with value-based equality.
 */
package com.evlarix.Interlocution.entity

data class VerifyCodeBody(var data: String)
