/*
 * Bundles three required values: an Int sns_type and two strings, sns_id and access_token.
 */
package com.evlarix.Interlocution.entity

data class SnsLoginBody(var sns_type: Int, var sns_id: String, var access_token: String)
