/*
 * Mutable holder for a feedback report that bundles device, app, user, root flag, type and text,
 * with every field required at construction.
 */
package com.evlarix.Interlocution.entity

data class FeedBackBody(
    var model: String,
    var sys_version: String,
    var app_version: String,
    var channel: String,
    var userid: String,
    var is_root: Int,
    var type: String,
    var content: String
)
