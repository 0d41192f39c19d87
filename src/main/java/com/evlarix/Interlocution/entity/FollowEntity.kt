package com.evlarix.Interlocution.entity

/**
 * Both fields are nullable and stay null until assigned.
 */
class FollowEntity {
    var uid: Int? = null
    var follow: Boolean? = null
}
