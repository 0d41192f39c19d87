/*
 * An ApiCallback for ApiResponse whose three callbacks are empty, so a request given this callback
 * has its outcome ignored.
 */
package com.evlarix.Interlocution

import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse

class HomePageCallback internal constructor() : ApiCallback<ApiResponse> {

    override fun onPreExecute() {
    }

    override fun onComplete(state: Int, resp: ApiResponse?) {

    }

    override fun onException(e: ApiException) {

    }
}
