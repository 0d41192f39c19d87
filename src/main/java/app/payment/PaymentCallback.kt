package app.payment

import com.evlarix.Interlocution.utils.googlepay.FailedPurchase

/**
 * Purchase outcome callback; onProductsLoaded passes an untyped list, so receivers must cast its
 * elements.
 */
interface PaymentCallback {
    fun onPurchase(purchase: FailedPurchase)
    fun onError(message: String)
    fun onProductsLoaded(products: ArrayList<*>)
}
