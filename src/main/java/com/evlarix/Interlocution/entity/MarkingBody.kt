/*
 * Pairs an Int star value with a keywords string as value-equal data.
 */
package com.evlarix.Interlocution.entity

data class MarkingBody(var star: Int,var keywords: String)
