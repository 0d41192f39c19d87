package com.evlarix.Interlocution.mvp.PayPal.Model

/** A diamond package of the older wallet's grid (payment/diamonds): its id, store product id, diamonds and price in yuan. */
class DiamondItem(val id: String, val productId: String, val num: Int, val price: Double)
