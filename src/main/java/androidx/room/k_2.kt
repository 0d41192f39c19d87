/*
 * Runs one no-argument action on the captured object b, chosen by a fixed index. The actions
 * include calling a Callable and cancelling scheduled jobs for a work manager. They also include
 * launching a camera capture for a chat photo, turning off the voice speakerphone, showing
 * dialogs, and building descriptors from a generated serializer. Each branch casts b to its own
 * type, so the object and the index must be passed together.
 */
package androidx.room

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.evlarix.Interlocution.activity.ChatCallbackFunction
import com.evlarix.Interlocution.activity.NewImChatActivity
import com.evlarix.Interlocution.activity.VoiceActivity
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.fragment.LiveChannelFragment
import com.evlarix.Interlocution.fragment.LiveChannelTickTask
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsDialog
import app.imagepicker.DirectPickListener
import java.io.IOException
import java.util.concurrent.Callable

class k_2(@JvmField val b: Any?, @JvmField val a: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (a) {
        0 -> {
            // Branch 0 only checks the type of b and returns Unit.
            b as InvalidationTracker
            Unit
        }

        1 -> (b as Callable<*>).call()
        2 -> (b as b0).b()
        3 -> {
            val workManager = b as androidx.work.impl.e0_2
            val context = workManager.a
            // The extra cancelAll runs only on API 34 and up; the per-job loop below runs on every
            // API level.
            if (Build.VERSION.SDK_INT >= 34) {
                t3.a_2.b(context).cancelAll()
            }
            val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
            val jobs = t3.d_2.f(context, jobScheduler)
            // A null or empty job list skips the loop. Otherwise each job id is passed to t3.d_2.c
            // with the same scheduler.
            if (jobs != null && !jobs.isEmpty()) {
                for (info in jobs) {
                    t3.d_2.c(jobScheduler, (info as JobInfo).id)
                }
            }
            // The database call and o_2.b run only after every job cancellation above has been
            // issued.
            val database = workManager.c
            database.B().r()
            androidx.work.impl.o_2.b(workManager.b, database, workManager.e)
            Unit
        }

        4 -> {
            val activity = b as NewImChatActivity
            val helper = activity.imageManagerUtils
            // The listener is attached to the manager before the launch, so it is in place when
            // the capture result arrives.
            val pickListener = DirectPickListener(activity, ChatCallbackFunction(activity, 1))
            val manager = helper.mediaPickerManager
            manager.listener = pickListener
            // The fragment's context is used first, then the manager's own context; with neither,
            // nothing is launched.
            val context = manager.fragment?.requireContext() ?: manager.context
            if (context != null) {
                // A photo file that cannot be created just skips taking the photo
                val file = try {
                    manager.createPhotoFile(context)
                } catch (e: IOException) {
                    null
                }
                if (file != null) {
                    // From API 24 a FileProvider URI with the authority packageName plus
                    // .fileProvider is used; older releases use a plain file URI.
                    val uri: Uri = if (Build.VERSION.SDK_INT >= 24) {
                        FileProvider.c(0, context, context.packageName + ".fileProvider").a(file)
                    } else {
                        Uri.fromFile(file)
                    }
                    manager.takePhotoLauncher.a(uri)
                }
            }
            Unit
        }

        5 -> {
            val activity = b as VoiceActivity
            VoiceActivity.refreshAudioRoute(activity)
            // rtcEngine is asserted non-null, so a null engine throws. A negative return code from
            // setEnableSpeakerphone shows a toast.
            if (activity.rtcEngine!!.setEnableSpeakerphone(false) < 0) {
                activity.showToast("\u5207\u6362\u5230\u542c\u7b52\u5931\u8d25")
            }
            Unit
        }

        6 -> {
            (b as WalletActivity).showWechatBackDialog()
            Unit
        }

        7 -> {
            val fragment = b as LiveChannelFragment
            fragment.obtainLiveSpeakList(LiveChannelTickTask(fragment, 0))
            Unit
        }

        8 -> {
            val dialog = b as NewcomerBenefitsDialog
            dialog.dismissDialog()
            // Any exception while creating or showing the loading dialog is swallowed. In that
            // case the first dialog is dismissed and no loading dialog appears.
            try {
                val loading = DialogUtils.createLoadingDialog(dialog.context, "")
                dialog.loadingDialog = loading
                loading.show()
            } catch (e: Exception) {
            }
            Unit
        }

        // Returns a fresh iterator over the captured array; the array itself is not copied here.
        9 -> (b as Array<*>).iterator()
        else -> {
            // Without a generated serializer, null is passed on rather than an empty list.
            // Otherwise the list is presized to the serializer count and keeps the serializers'
            // order.
            val generatedSerializer = (b as nb.d0_2).b
            val descriptors = if (generatedSerializer != null) {
                val serializers = generatedSerializer.d()
                val list = ArrayList<lb.e_2>(serializers.size)
                for (serializer in serializers) {
                    list.add(serializer.a())
                }
                list
            } else {
                null
            }
            nb.b_2.b(descriptors)
        }
    }
}
