/*
 * Data class pairing an order ID with a payment password, compared by value.
 */
package com.evlarix.Interlocution.entity

data class WalletBody(
        var order_id: String,
        var pay_password: String
)
