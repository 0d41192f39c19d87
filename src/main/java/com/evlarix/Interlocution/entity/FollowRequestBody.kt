/*
 * Groups two required mutable strings, r and a live channel, into one request body.
 */
package com.evlarix.Interlocution.entity

data class FollowRequestBody(var r: String, var live_channel: String)
