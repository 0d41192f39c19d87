/*
 * Adapts one ApiCallback to three request kinds selected by mode, reusing the untyped extra and
 * target slots differently per mode. In FREE and PAID, extra is a start callback and target an
 * error callback taking the message; on success FREE parses a JsonObject into a chat list and PAID
 * forwards the items of a RecommendExpertInfoResp to callback. Any other mode, as set by the
 * secondary constructor, treats target as the activity and extra as a countdown TextView, and
 * reports through callback whether a welfare time is shown.
 */
package app.feature

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ChatWelfareResp
import com.evlarix.Interlocution.api.RecommendExpertInfoResp
import com.evlarix.Interlocution.api.parser.ChatWelfareParser
import com.evlarix.Interlocution.api.parser.RecommendChatListParser
import com.evlarix.Interlocution.net.MyException
import org.json.JSONException

class MultiModeObserver(
    private val callback: (Any?) -> Unit,    // 核心处理逻辑（不同模式的差异化操作）
    private val extra: Any?,  // 额外参数（完成回调或倒计时 TextView）
    private val target: Any?, // 目标对象（错误回调或 Activity）
    private val mode: Int // 模式标识
) : ApiCallback<Any>() {

    companion object {
        /** 模式 0：解析推荐聊天列表 */
        const val FREE = 0

        /** 模式 1：回调推荐专家列表 */
        const val PAID = 1

        /** 模式 2：聊天福利倒计时 */
        const val RECOMMEND = 2
    }

    /**
     * 推荐福利场景的构造函数
     */
    constructor(
        activity: FragmentActivity,
        tvCountDownTime: TextView,
        callback: (Any?) -> Unit
    ) : this(
        callback = callback,
        extra = tvCountDownTime as Any?,
        target = activity as Any?,
        mode = RECOMMEND // 强制指定为推荐模式
    )

    /**
     * 处理错误响应
     */
    override fun onError(e: MyException) {
        // A FREE or PAID observer whose target or extra holds another type fails here and in
        // onStart with ClassCastException; any mode other than FREE and PAID does nothing.
        when (mode) {
            FREE -> {
                @Suppress("UNCHECKED_CAST") (target as (String?) -> Unit).invoke(e.msg)
            }

            PAID -> {
                @Suppress("UNCHECKED_CAST") (target as (String?) -> Unit).invoke(e.msg)
            }

            RECOMMEND -> {}
        }
    }

    /**
     * 处理开始（FREE/PAID 时 extra 为开始回调）
     */
    override fun onStart() {
        when (mode) {
            FREE -> (extra as () -> Unit).invoke()
            PAID -> (extra as () -> Unit).invoke()
            RECOMMEND -> {}
        }
    }

    /**
     * 处理成功响应（核心差异逻辑）
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Any) {
        // Unlike onError and onStart, every mode other than FREE and PAID, not only RECOMMEND,
        // falls into the welfare branch.
        when (mode) {
            FREE -> {
                val res = response as JsonObject
                val parser = RecommendChatListParser()
                val parsed = parser.parse(res.toString())
                (callback as (Any?) -> Unit).invoke(parsed)
            }

            PAID -> {
                val parsed = response as RecommendExpertInfoResp
                (callback as (Any?) -> Unit).invoke(parsed.items)
            }

            else -> {
                val res = response as JsonObject
                val activity = target as Activity
                // No callback runs when the activity is finishing, so the caller gets neither true
                // nor false in that case.
                if (!activity.isFinishing) {
                    val recommend: ChatWelfareResp? = try {
                        ChatWelfareParser().parse(res.toString())
                    } catch (e: JSONException) {
                        // Parse failures are rethrown unchecked instead of being reported through
                        // callback.
                        throw RuntimeException(e)
                    }
                    if (recommend != null) {
                        val tvCountdown = extra as TextView
                        if (recommend.time > 0) {
                            tvCountdown.visibility = View.VISIBLE
                            val format = activity.resources.getString(R.string.free_time)
                            val time = format.format((recommend.time / 60).toString())
                            val spanTime = SpannableString(time)
                            // Colours all but the last nine characters of the formatted text.
                            spanTime.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(activity, R.color.color_FFDD17)
                                ), 0, spanTime.length - 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            tvCountdown.text = spanTime
                        } else {
                            tvCountdown.visibility = View.GONE
                        }
                        // 回调：是否显示福利标识
                        callback.invoke(recommend.time > 0)
                    } else {
                        // A null parse result counts as no welfare and leaves the TextView's
                        // visibility unchanged.
                        callback.invoke(false)
                    }
                }
            }
        }
    }
}
