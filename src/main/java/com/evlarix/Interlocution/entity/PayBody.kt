/*
 * Pairs an order id string with an Int pay_channel code.
 */
package com.evlarix.Interlocution.entity

data class PayBody(var order_id: String,var pay_channel: Int)
