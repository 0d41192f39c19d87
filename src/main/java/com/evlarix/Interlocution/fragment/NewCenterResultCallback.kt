/*
 * Reloads the profile whenever an activity result arrives, whatever its result code or the
 * callback's type, since both branches call loadProfile.
 */
package com.evlarix.Interlocution.fragment

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class NewCenterResultCallback(
    val fragment: NewCenterFragment,
    val type: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {

        when (type) {

            0 -> {
                fragment.loadProfile()
            }

            else -> {
                fragment.loadProfile()
            }
        }
    }
}
