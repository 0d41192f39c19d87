/*
 * Reports the outcome of a message revoke request to NewImChatActivity, and on success removes the
 * revoked message from the chat adapter. code and target must be set before the request reports
 * back. The result handlers cast target to NewImChatActivity. parse instead builds an instance
 * from a JNI tag.
 */
package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.RequestCallback
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

/**
 * 异步接口回调处理
 */
class RevokeMessageCallback : RequestCallback<Void> {
    /**
     * 撤回消息在列表中的位置；解析 JNI 结果时为错误码
     */
    @JvmField
    var code = 0

    /**
     * 回调目标界面；解析 JNI 结果时为描述文本
     */
    @JvmField
    var target: Any? = null

    /**
     * A null throwable is ignored and nothing is shown.
     */
    override fun onException(throwable: Throwable?) {
        if (throwable != null) {
            (target as NewImChatActivity).showMessage(throwable.message)
        }
    }

    override fun onFailed(code: Int) {
        val activity = target as NewImChatActivity
        // Code 508 gets a fixed escaped message passed through TextConverter2. Any other code is
        // shown raw with its number, for example "revoke msg failed, code:500".
        if (508 == code) {
            var text = "\u53d1\u9001\u8d85\u8fc7\u4e24\u5206\u949f\uff0c\u65e0\u6cd5\u64a4\u56de"
            val isChinese = AppUtils.isTraditionalChinese()
            try {
                val converted = if (isChinese) {
                    TextConverter2.convert(0, text)
                } else {
                    TextConverter2.convert(1, text)
                }
                if (converted != null) {
                    text = converted
                }
            } catch (ignored: Exception) {
            }
            activity.showMessage(text)
        } else activity.showMessage("revoke msg failed, code:$code")
    }

    override fun onSuccess(result: Void?) {
        // pos is read before the list changes. With 10 messages and pos 3, position 3 is announced
        // as removed, 7 rows from 3 are announced as changed, and then the item at 3 is removed
        // and the whole list refreshed.
        val pos = code
        var text = "\u6d88\u606f\u64a4\u56de\u6210\u529f"
        val isChinese = AppUtils.isTraditionalChinese()
        try {
            // Converted with 0 when isTraditionalChinese is true, otherwise 1. A null result or
            // exception keeps the original.
            val converted = if (isChinese) {
                TextConverter2.convert(0, text)
            } else {
                TextConverter2.convert(1, text)
            }
            if (converted != null) {
                text = converted
            }
        } catch (ignored: Exception) {
        }
        val activity = target as NewImChatActivity
        activity.showMessage(text)

        activity.adapter?.notifyItemRemoved(pos)
        activity.adapter?.let { adapter ->
            adapter.notifyItemRangeChanged(pos, adapter.messages!!.size - pos)
        }

        // 从列表中删除被撤回的消息
        activity.adapter?.messages?.removeAt(pos)
        activity.adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * 解析JNI传递回来的错误码
         */
        @JvmStatic
        fun parse(tag: String?): RevokeMessageCallback {
            // These defaults stay when the tag is null, lacks '|', or has a non-numeric first
            // part; the catch then resets the code to -10000. Splitting with limit 2 keeps any
            // later '|' in the description, so "12|a|b" gives code 12 and description "a|b".
            var errCode = -10000
            var jniDesc = "jni result parse error"
            try {
                val result = tag!!.split("\\|".toRegex(), 2)
                errCode = result[0].toInt()
                jniDesc = result[1]
            } catch (e: Exception) {
                errCode = -10000
            }
            val callback = RevokeMessageCallback()
            callback.code = errCode
            callback.target = jniDesc
            return callback
        }
    }
}
