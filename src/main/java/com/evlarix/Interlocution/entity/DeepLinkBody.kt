/*
 * Carries one required string held in the snake_case property deep_link_value.
 */
package com.evlarix.Interlocution.entity

data class DeepLinkBody(
    var deep_link_value: String,
)
