/*
 * One class that plays two roles, chosen by its constructor. Built with an activity and a scheme
 * URL, it acts as a dialog ButtonCallback and starts that scheme when a button is selected. Built
 * with a CallbackManager and a launcher reference, it forwards an activity result to the manager
 * and then unregisters the launcher. target and data hold different types in each case, so each
 * method works only on instances made by its matching constructor.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Intent
import android.util.Pair
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.CustomDialog.ButtonCallback
import kotlin.jvm.internal.Ref

class ResultCallback2 : ButtonCallback,ActivityResultCallback<Any> {
    val requestCode: Int
    /**
     * Holds the launcher reference or the scheme URL, depending on the constructor.
     */
    val data: Any
    /**
     * Holds the CallbackManager (which may be null) or the Activity.
     */
    val target: Any?

    constructor(callbackManager: CallbackManager?, requestCode: Int, launcherRef: Ref.ObjectRef<ActivityResultLauncher<*>?>) {
        this.requestCode = requestCode
        this.target = callbackManager
        this.data = launcherRef
    }

    constructor(requestCode: Int, activity: Activity, schemeUrl: String) {
        this.requestCode = requestCode
        this.target = activity
        this.data = schemeUrl
    }

    override fun onSelect(selectedIndex: Int) {
        // Before the scheme starts, setString is called with the same string as key and value, but
        // only once MyApplication is initialized.
        if (MyApplication.isInitialized) setString("com.evlarix.exitlive", "com.evlarix.exitlive")

        // The casts require the activity-and-URL constructor; an instance from the other
        // constructor would throw ClassCastException here.
        AppUtils.startSchemeIntent(
            this.requestCode,
            this.target!! as Activity,
            this.data as String
        )
    }

    override fun onActivityResult(result: Any) {
        // A null manager falls back to a new CallbackManagerImpl, so the result is still passed
        // on.
        val callbackManager = this.target as? CallbackManager ?: CallbackManagerImpl()
        // The result must be an android.util.Pair of a numeric result code and an Intent or null.
        val pair = result as Pair<*, *>

        callbackManager.onActivityResult(
            this.requestCode,
            (pair.first as Number).toInt(),
            pair.second as Intent?
        )

        val launcherRef = this.data as Ref.ObjectRef<ActivityResultLauncher<*>?>
        launcherRef.element?.let { launcher ->
            synchronized(launcher) {
                // After the single result is handled, the launcher is unregistered and the
                // reference cleared, so a later call skips this block.
                launcher.unregister()
                launcherRef.element = null
            }
        }
    }
}
