/*
 * Handles the result of a follow request for one row of ChatDivinerRecommendAdapter. On status "0"
 * it shows a converted success toast, stores 1 in the adapter's followStates under position and
 * rebinds every row. Any other status, or an error, only shows a toast with the text the server or
 * exception provides.
 */
package app.ui.adapter

import android.widget.Toast
import app.api.ApiCallback
import app.text.TextConverter2
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import android.text.TextUtils

/**
 * Updates the given ChatDivinerRecommendAdapter with the outcome of a follow request.
 */
class FollowCallback(val adapter: ChatDivinerRecommendAdapter, val position: Int) :
    ApiCallback<JsonObject>() {
    override fun onStart() {}
    override fun onSuccess(result: JsonObject) {
        val `object` = result as JsonObject
        // status is read as a string, so only the exact value "0" counts as success.
        val status = `object`["status"].asString
        if ("0" == status) {
            var message = "追踪成功"
            if (TextUtils.isEmpty(message)) {
                message = ""
            } else {
                val useTraditional = AppUtils.isTraditionalChinese()
                try {
                    if (useTraditional) {
                        val converted = TextConverter2.convert(0, message)
                        if (converted != null) message = converted
                    } else {
                        val converted = TextConverter2.convert(1, message)
                        if (converted != null) message = converted
                    }
                } catch (e: Exception) {
                }
            }
            Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT).show()
            // onBindViewHolder reads this stored 1 back, and any value other than 0 makes it show
            // the ask_voice label.
            adapter.followStates[position] = 1
            adapter.notifyDataSetChanged()
        } else {
            Toast.makeText(adapter.activity, `object`["message"].asString, Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onError(e: MyException) {
        Toast.makeText(adapter.activity, e.msg, Toast.LENGTH_SHORT).show()
    }
}
