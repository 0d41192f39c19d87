package app.livegift

import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean

/**
 * LiveGiftCallback — callback interface for live gift loading result
 */
interface LiveGiftCallback {
    /**
     * Called with the whole gift response on success. Failures arrive through onError as a
     * message.
     */
    fun onLoaded(response: CommonArrayResp<LiveGiftBean>)
    fun onError(message: String)
    fun onDismiss()
}
