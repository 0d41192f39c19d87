/*
 * Pairs a type string with a related_id string, and both are required.
 */
package com.evlarix.Interlocution.entity

data class RelatedBody(var type: String, var related_id: String)
