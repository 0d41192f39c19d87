/*
 * A single two-argument callback whose arguments mean different things for each mode, and which
 * casts the host activity to the type that mode expects. Mode 0 handles a denied camera permission
 * on the chat screen, and mode 1 handles a failed message send there. Any other mode forwards a
 * diagnosis message and progress to NetworkDiagnosisActivity and returns its result, while modes 0
 * and 1 return Unit. Callers must pair each mode with the matching activity and argument types, or
 * the casts throw ClassCastException.
 */
package com.evlarix.Interlocution.activity

import android.widget.Toast
import com.hjq.permissions.permission.base.IPermission
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R
import permission.PermissionHelper2

class ChatResultCallback(val activity: BaseActivity, val mode: Int) :
    Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val list = p1 as List<IPermission>
                val doNotAskAgain = p2 as Boolean
                val chatActivity = activity as NewImChatActivity
                // If the user chose not to be asked again, a toast asks for a manual grant and
                // system settings open for the listed permissions; otherwise only a failure toast
                // shows.
                if (doNotAskAgain) {
                    Toast.makeText(chatActivity, "请手动授予相机权限", Toast.LENGTH_SHORT).show()
                    PermissionHelper2.openPermissionSettings(chatActivity, list)
                } else {
                    Toast.makeText(chatActivity, "授权失败", Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                val code = p1 as Int
                val imMessage = p2 as IMMessage
                android.util.Log.e("======error=====", code.toString())
                val chatActivity = activity as NewImChatActivity
                // Code 7101 goes to addTipMessage with no toast. Every other code is formatted
                // into send_failure.
                if (code == 7101) {
                    chatActivity.addTipMessage(imMessage, 0)
                } else {
                    Toast.makeText(chatActivity, String.format(
                        chatActivity.getString(R.string.send_failure),
                        code
                    ), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val message = p1 as String
                val progress = p2 as Float
                return (activity as NetworkDiagnosisActivity).onProgress(message, progress)
            }
        }

        return Unit
    }
}
