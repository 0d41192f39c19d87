/*
 * Data class pairing a token and order ID with an r string, without any password field.
 */
package com.evlarix.Interlocution.entity

data class WalletNoPwdBody(
        var token: String,
        var order_id: String,
        var r: String
)
