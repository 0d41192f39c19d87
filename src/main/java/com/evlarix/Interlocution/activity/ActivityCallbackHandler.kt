/*
 * Turns one Function1 into several screen callbacks. The kind fixed at construction picks a
 * branch, and each branch casts both the held activity and the argument to the types it expects,
 * so a mismatched pairing fails with a ClassCastException when called. Most branches hand the
 * argument to the activity: a file path to upload, a list, a detail response or an error message.
 * One branch instead builds the question list on the tarot ask screen, wiring its adapter, its
 * click handler and a scroll post that is queued at most once.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.api.UploadTokenResp
import com.evlarix.Interlocution.entity.ProblemEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.RecyclerViewScrollHelper
import com.evlarix.Interlocution.utils.UploadTokenObserver
import com.evlarix.Interlocution.utils.ImageUploader
import com.evlarix.Interlocution.utils.UserPrefs
import app.ui.adapter.ProblemAdapter
import app.api.ApiClient
import app.api.ApiService
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.Objects

@Suppress("UNCHECKED_CAST")
class ActivityCallbackHandler(
    private val activity: BaseActivity,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Kinds 0, 2 and 3 return null; kind 1 and the fallback return Unit.
     */
    operator override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // A null path is not rejected here; it goes to the uploader unchanged.
                val filePath = p1 as String?
                val letter = activity as FeedbackActivity
                // The built copy's upload: a cached "forum" token of the same uid, else a fresh one first.
                ImageUploader.upload(letter, 2, filePath, letter.UploadCallback())
                return null
            }
            1 -> {
                // The element type is not checked, so a list of another type only fails once its
                // elements are read.
                val items = p1 as java.util.ArrayList<com.evlarix.Interlocution.entity.RecommendResp.RecommendEntity>
                val rechargeActivity = activity as RechargeSuccessActivity
                rechargeActivity.showRecommendList(items)
                return Unit
            }
            2 -> {
                val problem = p1 as ProblemEntity
                val tarotAsk = activity as TarotAskActivity
                // A null or empty items list leaves the question panel as it was, with no adapter
                // or scroll set up.
                if (problem.items != null) {
                    val questions = problem.items
                    if (questions != null) {
                        if (!questions.isEmpty()) {
                            tarotAsk.layoutProblems.setVisibility(View.VISIBLE)
                            tarotAsk.rvProblems.setLayoutManager(LinearLayoutManager(tarotAsk, LinearLayoutManager.VERTICAL, false))
                            val clickAction = MultiActionHandler(tarotAsk, 2)
                            val problemAdapter = ProblemAdapter()
                            problemAdapter.problems = questions
                            // Each click is forwarded to MultiActionHandler kind 2, which is built
                            // with this activity.
                            problemAdapter.onItemClick = { clickAction(it) }
                            // The selection starts at -1 before any selection.
                            problemAdapter.selectedIndex = -1
                            tarotAsk.rvProblems.setAdapter(problemAdapter)
                            val recyclerView: RecyclerView = tarotAsk.rvProblems
                            val scrollHelper = RecyclerViewScrollHelper(recyclerView)
                            tarotAsk.scrollHelper = scrollHelper
                            // The pending flag is raised before the post, so this helper queues
                            // scrollRunnable at most once until that flag is cleared.
                            if (!scrollHelper.scrollPending) {
                                scrollHelper.scrollPending = true
                                scrollHelper.recyclerView.post(scrollHelper.scrollRunnable)
                            }
                        }
                    }
                }
                return null
            }
            3 -> {
                @Suppress("NAME_SHADOWING") val p1 = p1 as TarotDetailResp?
                val detailActivity = activity as TarotDetailActivity
                // A null response keeps the previous detailResp and skips loadDetail.
                if (p1 != null) {
                    detailActivity.detailResp = p1
                    detailActivity.loadDetail()
                }
                return null
            }
            else -> {
                // The fallback takes every kind other than 0 to 3. The loading indicator is
                // dismissed before the message is shown, and a null message fails the non-null
                // cast.
                val errorMsg = p1 as String
                val signActivity = activity as TarotSignActivity
                signActivity.dismissLoading()
                Toast.makeText(signActivity, errorMsg, Toast.LENGTH_SHORT).show()
                return Unit
            }
        }
    }
}
