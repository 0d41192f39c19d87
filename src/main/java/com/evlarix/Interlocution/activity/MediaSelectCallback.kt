/*
 * Turns a media picker result into one image send per item, using the compressed path when it is
 * non-empty and the real path otherwise.
 */
package com.evlarix.Interlocution.activity

import com.luck.picture.lib.entity.LocalMedia

/**
 * Sends the path of each selected media item, preferring the compressed path.
 */
class MediaSelectCallback(private val activity: NewImChatActivity) : (ArrayList<LocalMedia?>?) -> Unit {

    override fun invoke(result: ArrayList<LocalMedia?>?) {
        sendSelectedMedia(result)
    }

    private fun sendSelectedMedia(result: ArrayList<LocalMedia?>?) {
        // A null result list sends nothing, and null items produce a null path, so they are
        // skipped.
        result?.forEach { item ->
            val path = if (item?.compressPath.isNullOrEmpty()) {
                item?.realPath
            } else {
                item?.compressPath
            }
            path?.let { activity.sendImage(it) }
        }
    }
}
