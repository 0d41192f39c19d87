package giftlistener

import app.dispatch.GiftActivityHolder
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.net.MyException

/**
 * Passes the gift list to the holder's view: onDismiss before the request, onLoaded with the list,
 * onError with the message. Answers for a finishing or missing activity are dropped.
 */
class GiftListListener(private val holder: GiftActivityHolder) : ApiRequestListener<CommonArrayResp<LiveGiftBean>> {

    override fun onPreExecute() {
        holder.contractView?.onDismiss()
    }

    override fun onComplete(statusCode: Int, response: CommonArrayResp<LiveGiftBean>?) {
        if (holder.activity == null || holder.activity.isFinishing) return
        if (response == null) return
        holder.contractView?.onLoaded(response)
    }

    override fun onException(exception: MyException?) {
        if (holder.activity == null || holder.activity.isFinishing) return
        // A missing exception or message falls back to a fixed failure text.
        if (exception == null || exception.message == null) {
            holder.contractView?.onError("获取失败")
            return
        }
        holder.contractView?.onError(exception.message!!)
    }
}
