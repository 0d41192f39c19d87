package com.evlarix.Interlocution.service

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import helper.AppHelper
import push.BaseAction

class ActionWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Always returns success, whether or not the action was available and ran.
     */
    override fun doWork(): Result {
        val action = inputData.getString("list") as BaseAction
        if (action.isAvailable(AppHelper.getStatus(applicationContext))) {
            action.execute(applicationContext)
        }
        return Result.success()
    }

}
