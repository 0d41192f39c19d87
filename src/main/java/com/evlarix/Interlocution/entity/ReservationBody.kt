/*
 * Wraps a single required user_id string.
 */
package com.evlarix.Interlocution.entity

data class ReservationBody(var user_id: String)
