/*
 * Runs one no-argument action on the captured object b, chosen by a fixed index. The actions
 * include a tracker condition, dismissing dialogs, building a polymorphic serial descriptor and
 * returning b itself.
 */
package androidx.room

import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsDialog
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsNewDialog

class l_2(@JvmField val b: Any?, @JvmField val a: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (a) {
        0 -> {
            val tracker = b as InvalidationTracker;
            // Yields true when tracker.a.m() is false, or when both m() and p() are true. p() is
            // called only if m() returned true.
            !tracker.a.m() || tracker.a.p()
        }

        1 -> {
            androidx.work.impl.utils.f_2.a(b as androidx.work.impl.w_2)
            Unit
        }

        2 -> {
            (b as NewcomerBenefitsDialog).dismissDialog()
            Unit
        }

        // Dismisses the dialog, then tries to show a loading dialog. Exceptions while doing so are
        // swallowed, which leaves loadingDialog unset.
        3 -> {
            val dialog = b as NewcomerBenefitsNewDialog
            dialog.dismissDialog()
            try {
                val loading = DialogUtils.createLoadingDialog(dialog.context, "")
                dialog.loadingDialog = loading
                loading.show()
            } catch (e: Exception) {
            }
            Unit
        }

        4 -> {
            val serializer = b as jb.c_2
            val descriptor = lb.g_2.b(
                "kotlinx.serialization.Polymorphic",
                lb.c_2.a_2.a,
                arrayOf<lb.e_2>(),
                androidx.work.impl.model.w_2(serializer, 2)
            )
            // Both the new descriptor and serializer.a are passed to lb.b_2.
            lb.b_2(descriptor, serializer.a)
        }

        5 -> b
        else -> {
            val descriptor = b as nb.d0_2
            // descriptor.j.value is cast to an array of lb.e_2 without a check, so another type
            // fails here at runtime.
            nb.e0_2.a(descriptor, descriptor.j.value as Array<lb.e_2>)
        }
    }
}
