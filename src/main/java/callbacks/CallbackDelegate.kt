/*
 * Lets one object serve as several callback types, a DASH segment index, a credential callback, a
 * sticker callback, a gift-list request listener and forum helpers, by casting the shared mutable
 * `target` to whatever each role expects. The caller must construct it, or later assign `target`,
 * with the matching object: a RangedUri, a CancellableContinuation, a NewImChatActivity, a
 * ForumInterlocutionFragment or a GiftActivityHolder. Calling a method from another role then
 * fails with a ClassCastException. `setStream` swaps `target` for a new InputStreamHolder, so no
 * earlier role works after it.
 */
package callbacks

import androidx.media3.exoplayer.dash.manifest.RangedUri as i_2
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.gson.Gson
import com.evlarix.Interlocution.activity.NewImChatActivity
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.fragment.ForumInterlocutionFragment
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.PrefsManager
import app.dispatch.GiftActivityHolder
import emoji.StickerCallback
import app.text.TextConverter2
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import stream.InputStreamHolder
import androidx.media3.exoplayer.dash.DashSegmentIndex as b_2

/**
 * 回调委托类 - 使用委托模式统一处理各种回调接口
 */
class CallbackDelegate(@JvmField var target: Any? = null) :
    b_2,
    ApiRequestListener<CommonArrayResp<LiveGiftBean>>,
    CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    StickerCallback {

    /**
     * As a single-segment index, every segment number starts at time 0.
     */
    override fun getTimeUs(value: Long): Long {
        return 0L
    }

    /**
     * The only segment lasts the whole period, so the period duration passed in as `second` is
     * returned unchanged.
     */
    override fun getDurationUs(first: Long, second: Long): Long {
        return second
    }

    /**
     * Any position maps to segment 0, the only segment.
     */
    override fun getSegmentNum(first: Long, second: Long): Long {
        return 0L
    }

    /**
     * This is the value media3 uses as C.TIME_UNSET, so the next segment's availability time is
     * reported as unknown.
     */
    override fun getNextSegmentAvailableTimeUs(first: Long, second: Long): Long {
        // Long.MIN_VALUE + 1
        return -9223372036854775807L
    }

    override fun getSegmentUrl(value: Long): i_2 {
        // The single segment's URL is `target` itself, so `target` must be a RangedUri for this
        // role.
        return target as i_2
    }

    override fun getFirstAvailableSegmentNum(first: Long, second: Long): Long {
        return 0L
    }

    override fun getSegmentCount(value: Long): Long {
        // The count is fixed at 1, which matches `isExplicit` returning true.
        return 1L
    }

    override fun isExplicit(): Boolean {
        return true
    }

    override fun getFirstSegmentNum(): Long {
        return 0L
    }

    override fun getAvailableSegmentCount(first: Long, second: Long): Long {
        return 1L
    }
    companion object {
        /**
         * This is a shared static slot, and nothing in this class reads or writes it.
         */
        @JvmField
        var instance: CallbackDelegate? = null
    }

    override fun onResult(result: GetCredentialResponse) {
        val continuation = target as CancellableContinuation<GetCredentialResponse>
        // The isActive check skips a continuation that was already cancelled or resumed, since
        // resuming it again would throw.
        if (continuation.isActive) {
                continuation.resume(result)
            }
    }

    override fun onError(e: GetCredentialException) {
        val continuation = target as CancellableContinuation<GetCredentialResponse>
        // This uses the same guard, and it resumes the awaiting coroutine with the exception so
        // the suspended caller throws it.
        if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
    }

    override fun onResult(text: String?) {
        val activity = target as NewImChatActivity
        val content = activity.binding.messageInput.text
        if (content == null) return

        // The sticker picker sends "/DEL" for backspace, and any other text is a sticker token to
        // insert.
        if (text == "/DEL") {
            // 删除表情
            val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
            activity.binding.messageInput.dispatchKeyEvent(event)
        } else {
            // 插入表情
            var index = activity.binding.messageInput.selectionStart
            // selectionStart is -1 when the input has no selection, so it is clamped to 0 and the
            // token goes at the start.
            if (index < 0) {
                index = 0
            }
            // Replacing [start, end) overwrites a selected range, while a bare caret (start ==
            // end) makes this a plain insert.
            content.replace(index, activity.binding.messageInput.selectionEnd.coerceAtLeast(0), text)
        }
    }

    fun reportPost(postId: String) {
        // 保存 postId 到列表
        val list = PrefsManager.getQaPostIdList()
        // The duplicate check keeps the stored list unique, and the whole list is written back as
        // JSON under "qa_post_id".
        if (!list.contains(postId)) {
            list.add(postId)
            // 转成json
            val mapString: String = Gson().toJson(list)
            // 保存
            PrefsManager.getSharedPrefs("qa_post_id").edit().putString("qa_post_id", mapString).apply()
        }

        val activity = target as ForumInterlocutionFragment
        var message = "举报成功"
        if (TextUtils.isEmpty("举报成功")) {
            message = ""
        } else {
            // Mode 0 is passed for traditional Chinese and mode 1 otherwise, and a null result or
            // an exception leaves the original text.
            val traditional = AppUtils.isTraditionalChinese()
            try {
                val converted = if (traditional) {
                    TextConverter2.convert(0, "举报成功")
                } else {
                    TextConverter2.convert(1, "举报成功")
                }
                if (converted != null) {
                    message = converted
                }
            } catch (e: Exception) {
                // keep the unconverted text
            }
        }
        Toast.makeText(activity.activity, message, Toast.LENGTH_SHORT).show()
        var index = -1

        // 获取postId 在list 中的 position
        val items = activity.questionAdapter?.items as ArrayList<ForumInterlocutionEntity>
        // This is a linear search for the first card with this postId, and index stays -1 when
        // none matches so nothing is removed.
        for (i in items.indices) {
            val target = postId
            val data: ForumInterlocutionEntity = items[i]

            if (target == data.postId) {
                index = i
                break
            }
        }

        // 删除对应的卡片
        if (index > -1) {
            activity.questionAdapter?.removeAt(index)
        }
    }

    /** A tap on a forum question row (ForumQuestionAdapter): opens its detail through the `questiondetail` link. */
    fun onQuestionClick(item: ForumInterlocutionEntity) {
        val fragment = target as ForumInterlocutionFragment
        val params = HashMap<String?, Any?>()
        params["post_id"] = item.postId
        // The post id is JSON-encoded into the `intent` query of the app-scheme questiondetail
        // link.
        AppUtils.openUri(fragment.requireActivity(), fragment.getString(R.string.scheme) + "://questiondetail?intent=" + AppUtils.encodeParamsAsJson(params))
    }

    override fun onPreExecute() {
        // Before the gift request runs, any shown contract view is dismissed, and the method
        // returns if there is none.
        val contractView = (target as GiftActivityHolder).contractView ?: return
        contractView!!.onDismiss()
    }

    override fun onComplete(requestCode: Int, response: CommonArrayResp<LiveGiftBean>?) {
        val result = response

        val activity = target as GiftActivityHolder
        // A result arriving after the activity is gone or finishing is dropped so the UI of a dead
        // screen is not updated.
        if (activity.activity == null || activity.activity?.isFinishing == true) {
            return
        }

        if (result == null) return
        activity.contractView?.onLoaded(result)
    }

    override fun onException(e: MyException?) {
        val activity = target as GiftActivityHolder
        val contractView = activity.contractView

        // A missing exception or message falls back to the fixed failure text.
        if (e == null || e.message == null) {
            contractView?.onError("获取失败")
            return
        }

        contractView?.onError(e.message!!)
    }

    fun setStream(item: InputStream?) {
        // This replaces whatever `target` held, so the other roles' casts fail after this call.
        this.target = InputStreamHolder().apply {
            inputStream = item
        }
    }
}
