/*
 * Bundles content, audioUrl, ticket and code as four non-null strings.
 */
package com.evlarix.Interlocution.entity

data class CommentsBody(var content: String,var audioUrl: String,var ticket: String,var code: String)
