/*
 * Runs a pushed action in the background: it parses the JSON under the "list" input key and
 * executes the action only when it matches this app's version code. Success is returned every
 * time, even when nothing runs.
 */
package com.evlarix.Interlocution.service

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.evlarix.Interlocution.push.MessageParser
import com.evlarix.Interlocution.utils.DeepLinkUtils

class ActionWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        val action = MessageParser.fromJson(inputData.getString("list"))
        if (action != null && action.matchesVersion(DeepLinkUtils.getVersionCode(applicationContext, applicationContext.packageName))) {
            action.execute(applicationContext)
        }
        return Result.success()
    }

}
