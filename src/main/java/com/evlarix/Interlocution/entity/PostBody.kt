/*
 * Wraps a list of String ids in one field.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

/**
 * The field's type is the concrete java.util.ArrayList, so a plain List must be copied into one.
 */
data class PostBody(
    var post_ids: ArrayList<String>
)
