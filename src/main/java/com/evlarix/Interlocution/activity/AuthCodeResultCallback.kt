/*
 * Reacts to an API response on the auth-code screen. When the returned SimpleResult carries a
 * customer_url, it shows the help icon and binds it to a kind-3 DispatchClickListener that holds
 * that result. Errors and the start event are ignored.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View
import app.api.ApiCallback
import com.evlarix.Interlocution.entity.SimpleResult
import com.evlarix.Interlocution.net.MyException

class AuthCodeResultCallback(val activity: NewAuthCodeActivity) : ApiCallback<Any>() {
    override fun onSuccess(response: Any) {
        // The cast throws if the response is not a SimpleResult. A null or empty customer_url
        // leaves the help icon untouched.
        val result = response as SimpleResult
        val hasCustomerUrl = !TextUtils.isEmpty(result.customer_url)
        if (hasCustomerUrl) {
            val b = this.activity
            val binding = b.binding
            binding!!.ivHelp.visibility = View.VISIBLE
            val currentBinding = b.binding
            val sc = DispatchClickListener(3, b, result)
            currentBinding!!.ivHelp.setOnClickListener(sc)
        }
    }

    override fun onError(e: MyException) {
    }

    override fun onStart() {
    }

}
