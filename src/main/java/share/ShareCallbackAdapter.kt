package share

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import facebook.CallbackHolder

/**
 * Receives the Facebook share dialog's result for [callback]'s page. The page is not told of the
 * outcome: a finished, cancelled or failed share leaves it as it is.
 */
class ShareCallbackAdapter(val callback: CallbackHolder.Callback) : FacebookCallback<Sharer.Result> {
    override fun onSuccess(result: Sharer.Result) {}

    override fun onCancel() {}

    override fun onError(error: FacebookException) {}
}
