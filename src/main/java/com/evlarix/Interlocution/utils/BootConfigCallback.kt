/*
 * Callback whose behaviour is chosen by mode. Only a mode 0 success changes state, by setting
 * first_boot to false in the telvito_stat_conf prefs. Errors are ignored in modes 0 and 1 and
 * logged with an empty message in any other mode, and onStart does nothing.
 */
package com.evlarix.Interlocution.utils

import android.util.Log
import app.api.ApiCallback
import com.evlarix.Interlocution.net.MyException

class BootConfigCallback(val mode: Int) : ApiCallback<Any>() {

    override fun onError(e: MyException) {
        when (mode) {
            0 -> return
            1 -> return
            else -> Log.e("TAG", "")
        }
    }

    override fun onStart() {
        when (mode) {
            0 -> return
            1 -> return
            2 -> return
            else -> return
        }
    }

    override fun onSuccess(result: Any) {
        when (mode) {
            // After the first success in mode 0, first_boot reads false; apply() writes the change
            // to disk in the background.
            0 -> {
                PrefsManager.getSharedPrefs("telvito_stat_conf")
                    .edit()
                    .putBoolean("first_boot", false)
                    .apply()
            }
            1 -> {
            }
            else -> Log.e("TAG", "")
        }
    }

    private fun stageOne() {
    }

    private fun stageTwo() {
    }

    private fun stageThree() {
    }
}
