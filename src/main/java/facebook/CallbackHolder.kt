package facebook

import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

/**
 * Holds the Facebook share dialog that the web page registered, and shares links through it.
 * Without a dialog, or when the dialog can't show the link, nothing is shared.
 */
class CallbackHolder private constructor() {
    var shareDialog: ShareDialog? = null

    fun share(url: String?, title: String?, text: String?) {
        val content = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(url ?: ""))
            .setQuote(text)
            .build()
        val dialog = shareDialog ?: return
        if (dialog.canShow(content)) dialog.show(content)
    }

    /** Holds the page that registered the share dialog; share results are not passed on to it. */
    interface Callback

    companion object {
        private val holder = CallbackHolder()

        @JvmStatic
        var callbackManager: CallbackManager? = null

        @JvmStatic
        fun getInstance(): CallbackHolder = holder
    }
}
