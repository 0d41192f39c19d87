/*
 * Turns picker results into selectListener calls on MediaPickerManager: kind 0 takes a Boolean
 * capture result, and any other kind takes a Uri list.
 */
package app.feature

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.evlarix.Interlocution.utils.manager.MediaPickerManager
import java.io.File

class MediaPickerResultCallback(val manager: MediaPickerManager, val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val success = result as Boolean
                // The photo is reported as a file Uri built from manager.cameraImagePath, so that
                // path has to be set before launch; a failed capture or a null path reports
                // nothing.
                if (success && manager.cameraImagePath != null) {
                    manager.selectListener?.onMediaSelected(listOf(Uri.fromFile(File(manager.cameraImagePath!!))))
                }
            }

            else -> {
                val uris = result as List<Uri>
                if (uris.isNotEmpty()) {
                    manager.selectListener?.onMediaSelected(uris)
                }
            }
        }
    }
}
