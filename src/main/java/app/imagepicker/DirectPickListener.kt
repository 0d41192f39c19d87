/*
 * Listens for a media selection, takes only the first URI, and resolves it into a local image file
 * for onResult; an empty selection does nothing.
 */
package app.imagepicker

import android.app.Activity
import android.net.Uri


import com.evlarix.Interlocution.activity.ChatCallbackFunction
import com.evlarix.Interlocution.utils.manager.MediaPickerManager

class DirectPickListener(private val activity: Activity, private val onResult: ChatCallbackFunction) : MediaPickerManager.MediaSelectListener {
    override fun onMediaSelected(uris: List<Uri>) {
        if (uris.isNotEmpty()) {
            var uri = uris[0]
            UriFileHelper.resolveImageFile(activity, uri, onResult)
        }
    }

}
