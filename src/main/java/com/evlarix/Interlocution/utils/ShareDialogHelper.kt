/*
 * Builds and shows a full-screen, bottom-anchored share sheet with two horizontal rows, one for
 * share channels and one for function channels. showShareDialog turns each int channel array into
 * ShareItem rows through buildShareItems and binds them with ShareItemAdapter. It then gives each
 * row's click listener the dialog, the share data, that row's adapter and this helper. The helper
 * keeps the activity from the latest call in a field. requestTarotSign works apart from the
 * dialog: it fetches a share configuration and passes its ShareCallback to TarotSignSubscriber.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.DialogDismissClickListener
import com.evlarix.Interlocution.entity.ShareEntity
import com.evlarix.Interlocution.view.HorizontalListView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ShareDialogHelper {
    // 分享渠道的回调接口
    interface ShareCallback {
        fun onSuccess(shareData: ShareEntity)
        fun onError(msg: String)
    }

    // 默认分享渠道
    val shareChannels = intArrayOf(1, 0, 2, 10, 4)

    /**
     * Set by each showShareDialog call to the activity it was given; null until the first call.
     */
    var activity: Activity? = null

    /**
     * Forwarded by the pages that show the dialog. No channel here returns through an activity
     * result (WeChat answers through its entry activity, QQ is not supported), so nothing is done.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * 显示分享弹窗
     * @param activity 上下文
     * @param shareData 分享数据
     * @param shareChannels 分享渠道
     * @param functionChannels 功能渠道
     */
    fun showShareDialog(
        activity: Activity,
        shareData: ShareEntity,
        shareChannels: IntArray,
        functionChannels: IntArray
    ) {
        // Assigned before the dialog is built, so it points at this activity even if show fails
        // below.
        this.activity = activity
        // 自定义全屏Dialog
        val bottomDialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        // The window is sized MATCH_PARENT both ways at offset 0,0 and anchored with
        // Gravity.BOTTOM; dimAmount 0.5 takes effect only together with FLAG_DIM_BEHIND, added
        // below.
        val params: WindowManager.LayoutParams = bottomDialog.window!!.attributes
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.MATCH_PARENT
        params.x = 0
        params.y = 0
        params.gravity = Gravity.BOTTOM
        params.dimAmount = 0.5f
        // Assigning the edited params back applies the size, gravity and dim changes to the
        // window.
        bottomDialog.window!!.attributes = params
        bottomDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The content view has to be set before the findViewById calls below, which would
        // otherwise return null and throw when used.
        bottomDialog.setContentView(R.layout.shareutil_layout)
        // 绑定取消按钮
        bottomDialog.findViewById<View>(R.id.cancel).setOnClickListener(DialogDismissClickListener(bottomDialog, 1))
        // 分享内容/功能列表
        val shareContent = bottomDialog.findViewById<HorizontalListView>(R.id.shareContent)
        val functionContent = bottomDialog.findViewById<HorizontalListView>(R.id.functionContent)
        // 无功能渠道时隐藏
        functionContent.visibility = if (functionChannels.isEmpty()) View.GONE else View.VISIBLE
        // 初始化分享渠道适配器
        val shareAdapter = ShareItemAdapter(activity, buildShareItems(*shareChannels))
        shareContent.adapter = shareAdapter
        // The listener gets the dialog, the share data, the adapter bound to this row and this
        // helper.
        shareContent.onItemClickListener =
            ShareItemClickListener(activity, bottomDialog, shareData, shareAdapter, this)
        // 初始化功能渠道适配器
        val functionAdapter = ShareItemAdapter(activity, buildShareItems(*functionChannels))
        functionContent.adapter = functionAdapter
        // The function row is wired the same way with a different listener class; an empty
        // functionChannels gives a hidden row with a zero-item adapter.
        functionContent.onItemClickListener =
            FunctionItemClickListener(activity, bottomDialog, shareData, functionAdapter, this)
        bottomDialog.setCanceledOnTouchOutside(true)
        // Dialog.show can throw, for example WindowManager.BadTokenException when the activity
        // window is gone. The exception is swallowed, so the caller gets no signal that nothing
        // appeared.
        try {
            bottomDialog.show()
        } catch (e: Exception) {
            // 忽略显示异常
        }
    }

    // 分享渠道实体
    class ShareItem {
        var label: String? = null
        /**
         * The channel number that buildShareItems was called with.
         */
        var type: Int = 0
        /**
         * Drawable resource for the icon; 0 means none was assigned.
         */
        var iconRes: Int = 0
    }

    /**
     * Declared inner, so each adapter also holds a reference to its ShareDialogHelper.
     */
    inner class ShareItemAdapter(
        val activity: Activity,
        val items: ArrayList<ShareItem>
    ) : BaseAdapter() {
        override fun getCount(): Int = items.size
        override fun getItem(position: Int): Any = items[position]
        /**
         * The item id is just the position.
         */
        override fun getItemId(position: Int): Long = position.toLong()
        /**
         * Each call inflates a new shareutil_item row and fills its image background and label
         * from the item at position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = activity.layoutInflater
            val view = inflater.inflate(R.layout.shareutil_item, null)
            val imgView = view.findViewById<ImageView>(R.id.img)
            val labelView = view.findViewById<TextView>(R.id.name)
            val item = items[position]
            labelView.setTextColor(activity.resources.getColor(R.color.dark_light))
            // For channel 15, iconRes is 0, so the image view ends up with no background.
            imgView.setBackgroundResource(item.iconRes)
            labelView.text = item.label
            return view
        }
    }

    companion object {
        // 构建分享渠道列表
        fun buildShareItems(vararg channels: Int): ArrayList<ShareItem> {
            val items = ArrayList<ShareItem>()
            // Input order is kept, and so are duplicates: channels 1, 1 yield two identical items.
            for (channel in channels) {
                val item = ShareItem()
                // Set before the when, so every item carries its channel number whether or not a
                // branch matches.
                item.type = channel
                // 设置渠道文字/图标
                when (channel) {
                    4 -> {
                        item.label = "\u5fae\u535a"
                        item.iconRes = R.drawable.share_sina
                    }
                    3 -> {
                        item.label = "\u4eba\u4eba\u7f51"
                        item.iconRes = R.drawable.share_renren
                    }
                    2 -> {
                        item.label = "QQ"
                        item.iconRes = R.drawable.share_qq
                    }
                    -1 -> {
                        item.label = "\u5176\u5b83"
                        item.iconRes = R.drawable.share_other
                    }
                    0 -> {
                        item.label = "\u670b\u53cb\u5708"
                        item.iconRes = R.drawable.share_friends
                    }
                    1 -> {
                        item.label = "\u5fae\u4fe1"
                        item.iconRes = R.drawable.share_friend
                    }
                    5 -> {
                        item.label = "\u590d\u5236"
                        item.iconRes = R.drawable.share_copy
                    }
                    9 -> {
                        item.label = "\u77ed\u4fe1"
                        item.iconRes = R.drawable.share_msg
                    }
                    10 -> {
                        item.label = "QQ\u7a7a\u95f4"
                        item.iconRes = R.drawable.share_qzone
                    }
                    11 -> {
                        item.label = "\u6536\u85cf"
                        item.iconRes = R.drawable.share_favorite
                    }
                    14 -> {
                        item.label = "\u5df2\u6536\u85cf"
                        item.iconRes = R.drawable.share_favorited
                    }
                    12 -> {
                        item.label = "\u4e3e\u62a5"
                        item.iconRes = R.drawable.share_complain
                    }
                    13 -> {
                        item.label = "\u5220\u9664"
                        item.iconRes = R.drawable.share_del
                    }
                    15 -> item.label = "Facebook"
                }
                // The CommonUtils.isBlank check decides which items are added; an unmatched
                // channel reaches it with a null label.
                if (!CommonUtils.isBlank(item.label)) {
                    items.add(item)
                }
            }
            // A new list is returned on every call; it is empty when no channels are given.
            return items
        }

        @JvmStatic
        fun requestTarotSign(activity: Activity?, back: ShareCallback) {
            // 手动构建 Retrofit 服务实例
            val apiClient = ApiClient.instance
            // A Retrofit instance is built on every call from ApiClient's OkHttpClient, Gson and
            // base URL, with the RxJava3 call adapter so ApiService can return reactive types.
            val service = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            // The request is keyed by tarot_sign and runs on the IO scheduler, while
            // TarotSignSubscriber receives its callbacks on the Android main thread. activity may
            // be null and is passed through unchanged.
            service.getShareConfig("tarot_sign").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(TarotSignSubscriber(activity, back))
        }
    }
}
