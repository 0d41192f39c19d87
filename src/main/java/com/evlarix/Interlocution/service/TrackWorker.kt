/*
 * Sends a track hash from the work input to the server and stores what comes back. doWork starts
 * the request through ApiClient and returns at once. TrackCallback then saves a new hash when
 * status is 1 and hands a uri to LiveEventBusHelper or to PrefUtils depending on login. It also
 * saves a channel when one is given.
 */
package com.evlarix.Interlocution.service

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.utils.LiveEventBusHelper
import com.evlarix.Interlocution.utils.LoadingDialog
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.utils.UserPrefs

class TrackWorker(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val trackHash = inputData.getString("track_hash")
        // Without a track_hash input, no request is made.
        trackHash?.let { uploadTrackHash(it) }
        // Success is returned before the response arrives; the callback does the rest.
        return Result.success()
    }

    private fun uploadTrackHash(hash: String) {
        ApiClient.sendTrackHash(hash, TrackCallback())
    }

    private class TrackCallback : ApiCallback<Any?> {
        override fun onPreExecute() {}

        override fun onComplete(code: Int, result: Any?) {
            handleResponse(code, result as ApiResponse)
        }

        /**
         * Errors are dropped, so no preferences change.
         */
        override fun onException(e: ApiException) {
            // Ignore
        }

        fun handleResponse(code: Int, response: ApiResponse) {
            // Dismisses any loading dialog shown for this call.
            LoadingDialog.dismiss()

            val status = response.getString("status")
            // Only a status of 1 replaces the stored hash. The uri and channel are handled
            // whatever the status.
            if (Integer.parseInt(status) == 1) {
                PrefUtils.setTrackHash(response.getString("hash"))
            }

            if (!TextUtils.isEmpty(response.getString("uri"))) {
                // A logged-in user gets the uri on the share channel right away; otherwise it is
                // kept in preferences.
                if (UserPrefs.isLoggedIn()) {
                    LiveEventBusHelper.postString("share", response.getString("uri"))
                } else {
                    PrefUtils.setTrackUri(response.getString("uri"))
                }
            }

            // An empty channel leaves the stored one unchanged.
            if (!TextUtils.isEmpty(response.getString("channel"))) {
                PrefUtils.setChannel(response.getString("channel"))
            }
        }
    }
}
