package com.evlarix.Interlocution.entity

/**
 * @Desc    :小程序跳转信息
 */
data class MpJumpBody(var order_id: String,var r: String)
