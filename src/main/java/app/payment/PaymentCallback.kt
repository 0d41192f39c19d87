package app.payment

import com.evlarix.Interlocution.utils.googlepay.FailedPurchase

/**
 * What the failed-purchase list asks of its screen: delete a row, copy a text, retry purchases.
 */
interface PaymentCallback {
    fun onDelete(purchase: FailedPurchase)
    fun onError(message: String)
    fun onProductsLoaded(products: ArrayList<FailedPurchase>)
}
