package com.evlarix.Interlocution.utils

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import com.hjq.permissions.permission.base.IPermission
import com.evlarix.Interlocution.api.TarotDetailResp
import permission.PermissionHelper2

/**
 * On denial onUriReady gets null, so callers must handle a null uri. On grant it is handed to
 * BitmapSaver.loadAndShare.
 */
class ShareImagePermissionCallback(
    @JvmField val activity: Activity,
    @JvmField val bitmap: Bitmap,
    @JvmField val tarotDetail: TarotDetailResp,
    @JvmField val onUriReady: (Uri?) -> Unit
) : PermissionHelper2.PermissionCallback {

    override fun onGranted() {
        BitmapSaver.loadAndShare(activity, bitmap, tarotDetail, onUriReady)
    }

    override fun onDenied(deniedList: List<IPermission>, doNotAskAgain: Boolean) {
        onUriReady(null)
    }
}
