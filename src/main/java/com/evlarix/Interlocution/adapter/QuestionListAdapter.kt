/*
 * Lists forum questions, each showing its content, reply count and price. Tapping a question opens
 * a question-detail deep link. A long press on a deletable item shows a confirm dialog. Confirming
 * sends deletePost on an IO thread and handles the result on the main thread. When the status is
 * "0", the row is removed and an update broadcast is sent.
 */
package com.evlarix.Interlocution.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.noober.background.drawable.DrawableCreator
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.DeepLinkUtils
import com.evlarix.Interlocution.utils.DialogUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.dip

class QuestionListAdapter(private val activity: Activity) : RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder>() {
    /**
     * Owned by the adapter. setItems and addItems copy entries into it.
     */
    private val items: ArrayList<ForumInterlocutionEntity> = ArrayList()
    private var type: String = "tarot"

    class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content = itemView.findViewById<TextView>(R.id.content)
        val replyCount = itemView.findViewById<TextView>(R.id.reply_count)
        val price: TextView = itemView.findViewById(R.id.price)
    }

    fun addItems(items: ArrayList<ForumInterlocutionEntity>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val item = items[position]
        holder.content.text = item.content.toString()
        // Appends "解答" (answers) to the count.
        holder.replyCount.text = "${item.replyTimes}解答"
        // Shows price divided by 100.
        holder.price.text = (item.price / 100).toString()
        val radius = holder.replyCount.context.dip(10).toFloat()
        // Answered questions get a purple gradient badge, and unanswered ones get a translucent
        // dark fill. Both have 10dp radius on three corners and one square corner.
        val buttonBg = if (item.replyTimes > 0) {
            DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius).setGradientAngle(0).setGradientColor(toColor("#9262F2"), toColor("#5933E0"))
                .build()
        } else {
            DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius).setSolidColor(toColor("#34000000")).build()
        }
        holder.replyCount.background = buttonBg
        holder.itemView.setOnClickListener {
            val postId = item.postId
            // A null postId is sent as "".
            openQuestionDetail(postId ?: "")
        }
        // Returning canDelete consumes the long press only for deletable items.
        holder.itemView.setOnLongClickListener {
            if (item.canDelete) {
                DialogUtils.showDualButtonDialog(activity, "提示", "是否删除？", "删除", {
                    // The position is captured at bind time, so deleteQuestion checks it against
                    // the current list size before use.
                    deleteQuestion(position)
                }, "取消", null)
            }
            item.canDelete
        }
    }

    private fun toColor(color: String): Int {
        return Color.parseColor(color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val viewHolder = View.inflate(activity, R.layout.item_question_list, null)
        return QuestionViewHolder(viewHolder)
    }

    fun setItems(items: ArrayList<ForumInterlocutionEntity>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    private fun deleteQuestion(position: Int) {
        // Drops the request if the list has shrunk since binding, which avoids an
        // IndexOutOfBoundsException.
        if (position >= items.size) return
        val postId = items[position].postId
        ServiceCreator().service
            .deletePost(postId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onApiError(exception: ApiException) {
                }

                override fun onSuccess(result: JsonObject) {
                    // Skips the toast and the list change once the activity is finishing.
                    if (activity != null && !activity.isFinishing) {
                        // The response must carry string "message" and "status" fields, because
                        // asString on a missing field throws.
                        Toast.makeText(
                            activity,
                            result["message"].asString,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // Status "0" is the only success value. Only then is the row removed and
                        // the "com.evlarix.updatequestionlist" broadcast sent to any receivers of
                        // that action.
                        if ("0" == result["status"].asString) {
                            items.removeAt(position)
                            notifyDataSetChanged()
                            activity.sendBroadcast(Intent("com.evlarix.updatequestionlist"))
                        }
                    }
                }

                override fun showLoading() {
                }

            })
    }

    private fun openQuestionDetail(postId: String) {
        // Builds "<scheme>://questiondetail?intent=<json>" with post_id.
        val params = HashMap<String, Any>()
        params["post_id"] = postId
        val uri = activity.getString(R.string.scheme) + "://questiondetail?intent=" +
                DeepLinkUtils.encodeMapToJson(params)
        DeepLinkUtils.openUri(activity, uri)
    }
}
