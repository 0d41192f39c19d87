/*
 * Forwards a successful response to the callback according to mode. In mode 0 the response must be
 * a JsonObject: it is parsed with ChatWelfareParser, and its time divided by 60 is passed on. In
 * any other mode the response must be a WalletEntity and is passed unchanged. A mismatched type
 * throws ClassCastException. Errors and start do nothing in any mode.
 */
package app.feature

import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.parser.ChatWelfareParser
import com.evlarix.Interlocution.entity.WalletEntity
import com.evlarix.Interlocution.net.MyException

class WelfareCallback(
    private val mode: Int,
    private val callback: (respond: Any?) -> Unit
) : ApiCallback<Any>() {

    override fun onError(e: MyException) {
        when (mode) {
            0 -> {

            }

            1 -> {

            }
        }
    }

    override fun onStart() {
        when (mode) {
            0 -> {

            }

            1 -> {

            }
        }
    }

    override fun onSuccess(respond: Any) {
        when (mode) {
            0 -> {
                val jsonObject = respond as JsonObject
                val response = ChatWelfareParser().parse(jsonObject.toString())
                val newTime = response.time / 60
                callback(newTime)
            }

            else -> {
                val walletEntity = respond as WalletEntity
                callback(walletEntity)
            }
        }
    }
}
