/*
 * Wraps one non-null nickname string in a value-equal data class.
 */
package com.evlarix.Interlocution.entity

data class NicknameValidationBody(var nickname: String)
