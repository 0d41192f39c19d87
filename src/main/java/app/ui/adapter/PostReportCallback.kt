/*
 * Forwards a confirmed report dialog to the adapter's current listener with the entity's post id;
 * a null postId throws NullPointerException.
 */
package app.ui.adapter

import com.evlarix.Interlocution.entity.ForumInterlocutionEntity
import com.evlarix.Interlocution.utils.RechargeDialogHelper

class PostReportCallback(val adapter: ForumQuestionAdapter, val entity: ForumInterlocutionEntity) :
    RechargeDialogHelper.SimpleCallback {
    override fun onConfirm() {
        val listener = adapter.listener
        listener?.reportPost(entity.postId!!)
    }
}
