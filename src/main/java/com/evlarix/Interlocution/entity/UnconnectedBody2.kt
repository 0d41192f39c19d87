/*
 * Holds only a reason code, unlike UnconnectedBody, which also carries error_code.
 */
package com.evlarix.Interlocution.entity

data class UnconnectedBody2(var reason: Int)
