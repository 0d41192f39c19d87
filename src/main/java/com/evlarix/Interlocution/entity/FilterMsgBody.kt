/*
 * Carries the same first three fields as FilterMessage, but without source and with no defaults,
 * so each is required.
 */
package com.evlarix.Interlocution.entity

data class FilterMsgBody(var content: String, var live_channel: String, var type: String)
