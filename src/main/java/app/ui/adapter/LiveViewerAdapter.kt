/*
 * Shows a list of live-room viewers as avatars and lets the caller add or remove a ban or lock
 * limit on one viewer through the server. The rows come from the viewers field, which the caller
 * fills, and each bound row loads only that viewer's avatar. toggleLimit reads the viewer's
 * current flags to decide whether to post or delete a limit. On a "0" status it reports to the
 * listener, recolours and relabels banButton or lockButton when they are set, and updates the flag
 * on the passed object so the next call goes the other way. Server and network failures go to the
 * listener's onError.
 */
package app.ui.adapter

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.lifecycle.callbacks.ColorCompat
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.LimitBody
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppHelper
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * activity is used for image loading, resources and the finishing check; it may be null, and then
 * rows whose avatar would come from Glide stay unloaded.
 */
class LiveViewerAdapter(val activity: Activity?, val mRecycler: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dialog: Dialog? = null
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var confirmView: TextView? = null
    var cancelView: TextView? = null
    var statusView: TextView? = null
    var actionRow: LinearLayout? = null
    var primaryButton: Button? = null
    var banButton: Button? = null
    var lockButton: Button? = null
    var avatarImage: CircleImageView? = null
    var infoRow: LinearLayout? = null
    var nameView: TextView? = null
    var badgeImage: ImageView? = null
    var levelView: TextView? = null
    var iconImage: ImageView? = null
    var tagLayout: FlexboxLayout? = null
    var divider: View? = null
    var footerDivider: View? = null
    /**
     * Receives every outcome of toggleLimit; when it is null, errors are dropped and only the
     * button and flag updates happen.
     */
    var listener: ViewerActionListener? = null
    /**
     * Backing list for getItemCount and onBindViewHolder; after changing it the caller must notify
     * the adapter, as with any RecyclerView adapter.
     */
    val viewers: MutableList<LiveViewerEntity> = ArrayList()
    /**
     * Type codes sent to the server in LimitBody and in the delete call, and compared in
     * toggleLimit to pick which flag and button change: 1 for ban, 2 for lock.
     */
    val banAction = 1
    val lockAction = 2
    var pendingFlag: Boolean? = false
    var avatarKey = "live_avatar"
    var filter = ""

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates the row layout for each new holder; the adapter has a single view type.
        val view: View = View.inflate(activity, R.layout.item_live_viewer, null)
        return ViewerHolder(view)
    }

    override fun onBindViewHolder(iHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = iHolder as ViewerHolder
        val viewer = viewers[position]
        // Picks the avatar source in order: an avatar URL containing the fixed host text is
        // replaced by a default URL built from the uid, a viewer for which isPolice() is true gets
        // a bundled drawable, and any other viewer's own URL is loaded as is.
        val avatar = viewer.getAvatar()
        if (avatar.contains("thirdwx.qlogo.cn")) {
            val headUrl = AppHelper.getDefaultAvatarUrl(viewer.getUid().toString())
            if (activity != null && holder.avatarView != null) {
                Glide.with(activity.applicationContext)
                    .load(com.evlarix.Interlocution.utils.AppUtils.appendM2Suffix(headUrl))
                    .centerCrop()
                    .into(holder.avatarView)
            }
        } else if (viewer.isPolice()) {
            // Falls back to the application context when activity is null, so this branch still
            // sets an image without an activity.
            holder.avatarView?.setImageDrawable(
                ColorCompat.getDrawable(
                    activity ?: MyApplication.instance.applicationContext,
                    R.drawable.icon_xuncha
                )
            )
        } else if (activity != null && holder.avatarView != null) {
            // Glide is given the application context, so the load follows the application
            // lifecycle rather than the activity's.
            Glide.with(activity.applicationContext)
                .load(viewer.getAvatar())
                .centerCrop()
                .into(holder.avatarView)
        }
    }

    override fun getItemCount(): Int {
        return viewers.size
    }

    fun toggleLimit(uid: Int, type: Int, viewer: LiveUserResp) {
        // The limit is applied while the user is not banned/blocked yet, otherwise it is lifted
        val notBanned = viewer.is_ban == null || viewer.is_ban != 1
        // Example: type 1 with is_ban null gives notBanned true, so a limit is posted; type 2 with
        // is_black 1 gives false, so the limit is deleted. Any other type uses the is_black check
        // and changes no button or flag on success.
        var targetState = viewer.is_black == null || viewer.is_black != 1
        if (type == banAction) targetState = notBanned
        if (targetState) {
            val apiClient = ApiClient.instance
            // Builds a new Retrofit service for this call from the shared client, Gson instance
            // and base URL; the request runs on the IO scheduler and the callback on the main
            // thread, which the button updates below need.
            Retrofit.Builder()
                .client(apiClient.client)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.Companion.baseUrl)
                .build()
                .create(ApiService::class.java)
                .postLiveUserLimit(LimitBody(uid, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<JsonObject>() {
                    override fun onSuccess(response: JsonObject) {
                        val jsonObject = response
                        // Drops the response once the activity is finishing, so no listener or
                        // view work runs for a closing screen.
                        if (activity?.isFinishing == true) return
                        // Any status other than "0" counts as a failure; the server's msg is
                        // passed on when it is non-empty, otherwise a fixed fallback message is
                        // used.
                        if (jsonObject.get("status").asString != "0") {
                            if (!TextUtils.isEmpty(jsonObject.get("msg").asString)) {
                                val msg = jsonObject.get("msg").asString
                                val err = MyException(msg!!)
                                if (listener != null) listener!!.onError(err)
                            } else {
                                val err = MyException("操作失败")
                                if (listener != null) listener!!.onError(err)
                            }
                            return
                        }
                        // The listener is told before the buttons change; the third argument is
                        // targetState, which is true on this branch because a limit was added.
                        if (listener != null) listener!!.onSuccess(uid, type, targetState)
                        if (type == banAction) {
                            banButton?.setTextColor(
                                activity!!.getResources().getColor(R.color.grey_808080)
                            )
                            banButton?.setText("已禁言")
                            // Updating the passed object makes the next toggleLimit call for the
                            // same viewer and type take the delete branch.
                            viewer.is_ban = 1
                        } else if (type == lockAction) {
                            lockButton?.setTextColor(
                                activity!!.getResources().getColor(R.color.grey_808080)
                            )
                            lockButton?.setText("已封锁")
                            viewer.is_black = 1
                        }
                    }

                    // Errors reported by ApiCallback are forwarded unchanged, and are also skipped
                    // while the activity is finishing.
                    override fun onError(e: MyException) {
                        if (activity?.isFinishing == true) return
                        if (listener != null) listener!!.onError(e)
                    }

                    override fun onStart() {
                    }
                })
        } else {
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.client)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.Companion.baseUrl)
                .build()
                .create(ApiService::class.java)
                .deleteLiveUserLimit(uid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<JsonObject>() {
                    override fun onSuccess(response: JsonObject) {
                        val jsonObject = response
                        if (activity?.isFinishing == true) return
                        if (jsonObject.get("status").asString != "0") {
                            if (!TextUtils.isEmpty(jsonObject.get("msg").asString)) {
                                val msg = jsonObject.get("msg").asString
                                val err = MyException(msg!!)
                                if (listener != null) listener!!.onError(err)
                            } else {
                                val err = MyException("操作失败")
                                if (listener != null) listener!!.onError(err)
                            }
                            return
                        }
                        // targetState is false on this branch, telling the listener the limit was
                        // lifted.
                        if (listener != null) listener!!.onSuccess(uid, type, targetState)
                        if (type == banAction) {
                            banButton?.setTextColor(activity!!.getResources().getColor(R.color.red))
                            banButton?.setText("禁言")
                            // Resetting the flag to 0 lets the next call post the limit again.
                            viewer.is_ban = 0
                        } else if (type == lockAction) {
                            lockButton?.setTextColor(activity!!.getResources().getColor(R.color.red))
                            lockButton?.setText("封锁")
                            viewer.is_black = 0
                        }
                    }

                    override fun onError(e: MyException) {
                        if (activity?.isFinishing == true) return
                        if (listener != null) listener!!.onError(e)
                    }

                    override fun onStart() {
                    }
                })
        }
    }

    interface ViewerActionListener {
        /**
         * flat carries targetState: true after a limit was added, false after one was removed.
         */
        fun onSuccess(uid: Int, type: Int, flat: Boolean)

        fun onError(e: MyException)
    }

    /**
     * Holds only the avatar view, looked up once per inflated row.
     */
    class ViewerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.avator)
    }
}
