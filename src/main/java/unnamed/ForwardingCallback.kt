/*
 * Forwards calls from many unrelated callback interfaces to a single [target] object. These
 * include Flutter channels, Play Services tasks, Media3 listeners, Gson constructors, dialogs and
 * activity results. Each override casts [target], and sometimes its argument, to the type its
 * branch needs, then calls a static helper or a member on it. Methods with several behaviours
 * switch on [kind], and their else branch takes every kind not listed. So whoever builds the
 * object must pair each kind with a target of the matching type, or the cast throws
 * ClassCastException. Both fields are read-only and no other state is kept.
 */
package unnamed

import android.app.Activity
import android.graphics.Canvas
import android.text.TextUtils
import android.util.Log
import android.util.LongSparseArray
import android.util.Pair
import android.webkit.SslErrorHandler

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.f0_2

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.button.MaterialButton
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.netease.nimlib.biz.dispatch.o_2
import com.netease.nimlib.p.f_2
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption
import com.netease.nimlib.session.MsgDBHelperB
import com.evlarix.Interlocution.activity.ActivityTask
import com.evlarix.Interlocution.activity.FeedbackActivity
import com.evlarix.Interlocution.activity.ImpressionActivity
import com.evlarix.Interlocution.activity.MasterOrderActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.activity.TarotDetailActivity
import com.evlarix.Interlocution.activity.TarotSignActivity
import com.evlarix.Interlocution.activity.VoiceActivity
import com.evlarix.Interlocution.activity.VoiceActivityTask
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.fragment.NewCenterFragment
import com.evlarix.Interlocution.fragment.QuestionListFragment
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.utils.UserPrefs

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.videoplayer.VideoPlayer
import io.flutter.plugins.videoplayer.platformview.PlatformVideoViewFactory

import java.lang.reflect.Type
import java.util.concurrent.CountDownLatch

import t0.l_2

import tasks.TaskRunner

/**
 * Shared callback object; [kind] selects which behaviour runs against [target].
 */
@Suppress("UNCHECKED_CAST")
class ForwardingCallback(
    val target: Any?,
    val kind: Int,
) : BasicMessageChannel.MessageHandler<Any?>,
    OnSuccessListener<Any?>,
    l_2.a_2<Player.Listener>,
    SynchronizationGuard.CriticalSection<Any?>,
    MaterialShapeDrawable.OnCornerSizeChangeListener,
    CanvasCompat.CanvasOperation,
    BreadcrumbSource,
    Continuation<Any?, Any?>,
    ObjectConstructor<Any?>,
    f_2.b_2<Any?, Any?>,
    com.netease.nimlib.network.d_2,
    f_2.a_2<Any?>,
    l8.f_2,
    CustomDialog.ButtonCallback,
    OnCompleteListener<Any?>,
    ActivityResultCallback<ActivityResult?>,
    l8.e_2,
    PlatformVideoViewFactory.VideoPlayerProvider
{

    // Ignores [kind] and always treats [target] as a WakelockPlusApi. It gives the same reply as
    // the toggle handler in WakelockPlusApi.setUp: a one-element list holding null on success, or
    // what wrapError builds from the thrown error.
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val api = target as WakelockPlusApi
        val args = message as List<Any?>
        val messageArg = args[0] as ToggleMessage
        var wrapped: List<Any?>
        // Only the toggle call sits inside the try, so only its failures become an error reply;
        // the casts above run before it.
        try {
            api.toggle(messageArg)
            wrapped = listOf(null)
        } catch (exception: Throwable) {
            wrapped = wrapError(exception)
        }
        reply.reply(wrapped)
    }

    override fun execute(): Any? = (target as ClientHealthMetricsStore).loadClientMetrics()

    // Kinds 13, 14 and 15 each pick a helper and value type. Any other kind, for example 12, falls
    // to the last branch and needs the value to be a Pair.
    override fun transform(value: Any?): Any? = when (kind) {
        13 -> com.netease.nimlib.biz.c.j.d_2.d(target as com.netease.nimlib.biz.c.j.d_2, value as MsgDeleteSelfOption)
        14 -> o_2.f(target as ArrayList<Any?>, value as com.netease.nimlib.push.packet.b.c_2)
        15 -> com.netease.nimlib.biz.d.j.a_2.d(target as com.netease.nimlib.biz.d.j.a_2, value as Pair<Any?, Any?>)
        else -> com.netease.nimlib.session.b.c_2.k(target as com.netease.nimlib.session.b.c_2, value as Pair<Any?, Any?>)
    }

    // Kind 9 needs a CountDownLatch target; every other kind expects a TaskCompletionSource.
    override fun then(task: Task<Any?>): Any? = when (kind) {
        9 -> Utils.b(target as CountDownLatch, task)
        else -> Utils.c(target as TaskCompletionSource<Any?>, task)
    }

    override fun callback(value: Any?) {
        val collection = value as Collection<Any?>
        MsgDBHelperB.f(target as HashMap<Any?, Any?>, collection)
    }

    // Kind 11 hands [target] to the helper as a reflective Type; every other kind requires it to
    // be a Class.
    override fun construct(): Any? = when (kind) {
        11 -> ConstructorConstructor.m(target as Type)
        else -> ConstructorConstructor.e(target as Class<*>)
    }

    // LongSparseArray.get returns null when no player is stored under that texture id.
    override fun getVideoPlayer(textureId: Long): VideoPlayer? = (target as LongSparseArray<VideoPlayer>).get(textureId)

    override fun run(canvas: Canvas) = MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)

    // Kind 2 reads the player's K field and reports it as the available commands; any other kind
    // delivers [target] itself as Metadata.
    override fun invoke(listener: Player.Listener) {
        when (kind) {
            2 -> listener.onAvailableCommandsChanged((target as f0_2).K)
            else -> listener.onMetadata(target as Metadata)
        }
    }

    // Passes the task result unchanged to [target], which must be a one-argument function; its
    // return value is dropped.
    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }

    override fun registerBreadcrumbHandler(handler: BreadcrumbHandler?) {
        AnalyticsDeferredProxy.c(target as AnalyticsDeferredProxy, handler)
    }

    // The button index is not used and only [kind] picks the action. Any kind other than 20, 21 or
    // 23 proceeds past an SSL error on [target].
    override fun onSelect(index: Int) {
        when (kind) {
            20 -> (target as ImpressionActivity).binding.input.setText("")
            21 -> (target as MasterOrderActivity).loadPayMethods()
            23 -> (target as TarotDetailActivity).finish()
            else -> (target as SslErrorHandler).proceed()
        }
    }

    override fun onActivityResult(result: ActivityResult?) {
        // Only kinds 24 and 25 look at the result; the else branch ignores it and just reloads the
        // fragment's chats.
        when (kind) {
            24 -> {
                // Posts the follow-up task only when the launched screen returned RESULT_OK; a
                // cancelled or null result does nothing.
                if (result != null && result.resultCode == Activity.RESULT_OK) {
                    val act = target as TarotSignActivity
                    TaskRunner.post(ActivityTask(act, 3))
                }
            }
            25 -> {
                // Each guard returns silently. With RESULT_CANCELED, no data Intent, no
                // liveGiftBean extra or no channel helper, nothing is sent and the UI task never
                // runs.
                if (result == null || result.resultCode != Activity.RESULT_OK) return
                val data = result.data ?: return
                val bean = data.getSerializableExtra("liveGiftBean") as LiveGiftBean?
                val act = target as VoiceActivity
                if (bean == null) return
                val helper = act.liveChannelHelper ?: return
                val msg = LiveMsgEntity()
                msg.type = 16
                val gift = LiveMsgEntity.Gift()
                gift.giftCnt = bean.count
                gift.svgUrl = bean.cartoon_url
                gift.giftUrl = bean.img
                // Validation runs on the values copied from the bean. A bean with count 0, or with
                // an empty img or cartoon_url, stops here and no message is sent.
                if (TextUtils.isEmpty(gift.giftUrl) || TextUtils.isEmpty(gift.svgUrl) || gift.giftCnt == 0) return
                msg.gift = gift
                // The sender name is the profile name when the UserMsg preferences hold a
                // non-empty nickname, otherwise the RTM uid as text.
                if (!TextUtils.isEmpty(UserPrefs.getSharedPrefs("UserMsg").getString("nickname", "\u964c\u751f\u4eba"))) {
                    msg.name = UserPrefs.getProfile().name
                } else {
                    msg.name = UserPrefs.getRtmUid().toString()
                }
                msg.targetUid = UserPrefs.getRtmUid()
                helper.sendChannelMsg(msg)
                // runOnUiThread runs the task at once when already on the main thread, otherwise
                // posts it; it always comes after the message was sent.
                act.runOnUiThread(VoiceActivityTask(act, 0))
            }
            else -> (target as NewCenterFragment).loadAccompanyChats()
        }
    }

    // The refresh layout argument is ignored; the forum list always reloads with argument 2.
    override fun e(it: j8.e_2) {
        (target as QuestionListFragment).loadForumList(2)
    }

    // Passes 0 together with the activity's maxId as read at the moment of the callback.
    override fun c(refreshLayout: j8.e_2?) {
        (target as FeedbackActivity).let { it.loadMessages(0, it.maxId) }
    }

    override fun onComplete(finalTask: Task<Any?>) {
        val application = target as MyApplication
        if (finalTask.isSuccessful) {
            // Stores the result, prefixed with google:, under devicetok in the telvito_stat_conf
            // preferences; apply writes to disk asynchronously.
            UserPrefs.getSharedPrefs("telvito_stat_conf").edit().putString("devicetok", "google:" + finalTask.getResult() as String?).apply()
        } else {
            // On failure nothing is written, so any value saved earlier stays in place.
            Log.w(application.logTag, "Fetching FCM registration token failed", finalTask.getException())
        }
    }

    override fun onNetworkCheckResult(result: Boolean) {
        com.netease.nimlib.push.a_2.d(target as com.netease.nimlib.push.net.lbs.b_2, result)
    }

    override fun onCornerSizeChange(cornerSize: Float) {
        MaterialButton.b(target as MaterialButton, cornerSize)
    }
}
