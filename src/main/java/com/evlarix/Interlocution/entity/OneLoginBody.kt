/*
 * Bundles process_id, token, authcode, an Int typeId and udid, all non-null.
 */
package com.evlarix.Interlocution.entity

data class OneLoginBody(var process_id: String,var token: String,var authcode: String,var typeId: Int,var udid: String)
