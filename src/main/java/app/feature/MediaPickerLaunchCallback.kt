/*
 * Receives activity results for MediaPickerManager and forwards picked media Uris to its
 * selectListener. The result is decoded by kind: 0 expects a Uri list, and any other kind expects
 * an ActivityResult. The listener is called only with a non-empty list.
 */
package app.feature

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.evlarix.Interlocution.utils.manager.MediaPickerManager

class MediaPickerLaunchCallback(val manager: MediaPickerManager, val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val uris = result as List<Uri>
                if (uris.isNotEmpty()) {
                    manager.selectListener?.onMediaSelected(uris)
                }
            }

            else -> {
                // A cancelled result, missing data or an empty selection each ends without calling
                // the listener.
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val selected: MutableList<Uri> = ArrayList<Uri>()
                    val data = activityResult.data
                    if (data != null) {
                        // Multiple selections arrive in clipData, so it is checked first; only
                        // when it is absent is the single data Uri used, giving a one-item list.
                        if (data.clipData != null) {
                            for (i in 0..<data.clipData!!.itemCount) {
                                selected.add(data.clipData!!.getItemAt(i).uri)
                            }
                        } else if (data.getData() != null) {
                            selected.add(data.getData()!!)
                        }
                    }
                    if (!selected.isEmpty()) {
                        manager.selectListener?.onMediaSelected(selected)
                    }
                }
            }
        }
    }
}
