/*
 * Opens LINE with prefilled message text when the app is installed, otherwise shows a short toast;
 * the static entry point needs an Activity for both the package check and the launch.
 */
package app.feature

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast

class LineShare {
    companion object {
        @JvmField
        var instance: LineShare? = null

        /** Guards the lazy creation of instance. */
        @JvmField
        val lock = Any()

        @JvmStatic
        fun shareToLine(activity: Activity, text: String?) {
            val packageName = "jp.naver.line.android"
            var versionCode = -1
            try {
                // An uninstalled package throws and the exception is swallowed, leaving
                // versionCode at -1 so the toast branch runs.
                versionCode = activity.packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (ignored: Exception) {
            }

            if (versionCode > 0) {
                // Null text becomes empty, and Uri.encode escapes it, so "a b" is sent as "a%20b"
                // inside the path.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(text.orEmpty())))
                activity.startActivity(intent)
            } else {
                Toast.makeText(activity, "尚未安装line", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
