/*
 * Asks the user to connect with a live user, using serialized arguments read in onCreate. Once the
 * base class has built the view, setupViews fills in the avatar and a title with the nickname
 * coloured. It then styles the confirm button by chat_type: type 1 shows a paid short chat with
 * minutes and price, and type 0 offers an immediate connect. For type 0 it may also request a
 * welfare offer, which is gated by a RequestThrottle key and cancelled in onDestroyView. Confirm
 * dismisses the dialog and then runs the callback.
 */
package com.evlarix.Interlocution.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.ApiClient
import app.api.ApiService
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ChatWelfareResp
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.databinding.DialogInviteBinding
import com.evlarix.Interlocution.entity.LivePreEntity
import app.lifecycle.callbacks.ColorCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.feature.RequestThrottle
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.imagepicker.UriFileHelper
import com.evlarix.Interlocution.api.parser.ChatWelfareParser

class LiveInviteDialog : NewBaseFragmentDialog<DialogInviteBinding>() {

    private var liveUser: LiveUserResp? = null
    private var preEntity: LivePreEntity? = null
    /**
     * Holds the in-flight welfare request so onDestroyView can cancel it before the binding is
     * released.
     */
    private var welfareDisposable: Disposable? = null
    /**
     * Runs after confirm; the caller sets it.
     */
    var callback: (() -> Unit)? = null

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): DialogInviteBinding {
        return DialogInviteBinding.inflate(inflater, parent, false)
    }

    @SuppressLint("StringFormatMatches")
    override fun setupViews() {
        val ctx = context ?: return
        // Without a live user there is nothing to show, so the dialog closes right away.
        val liveUser = this.liveUser ?: run {
            dismiss()
            return
        }
        // Back and outside taps no longer close the dialog; only the two buttons do.
        isCancelable = false
        val binding = binding
        val imageUrl = liveUser.avatar
        val activity = UriFileHelper.findActivity(ctx)
        // Glide is used only while the host activity is still alive.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            Glide.with(ctx).load(imageUrl).into(binding.civAvatar)
        }
        val content = getString(R.string.invited, liveUser.nickname ?: "")
        val spannable = SpannableString(content)
        val nickname = liveUser.nickname
        if (nickname != null) {
            val color = ColorCompat.getColor(ctx, R.color.color_FF3E3E)
            // Colours the first nickname.length characters of the formatted text, counted from its
            // start.
            spannable.setSpan(ForegroundColorSpan(color), 0, nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvTitle.text = spannable
        val button = binding.tvConfirm
        // Any other chat_type leaves the button as the layout defines it.
        when (liveUser.chat_type) {
            1 -> {
                button.setBackgroundResource(R.drawable.shape_9239ff_20_bg)
                button.text = getString(R.string.short_lm_price, liveUser.chat_short_min, liveUser.chat_short_price)
                button.setTextColor(ColorCompat.getColor(ctx, R.color.white))
            }
            0 -> {
                button.setBackgroundResource(R.drawable.shape_ffdd17_20_bg)
                button.text = getString(R.string.connect_now)
                button.setTextColor(ColorCompat.getColor(ctx, R.color.color_2b2144))
                // The welfare lookup runs only when a pre-entity argument was supplied; its
                // channel is the request key.
                preEntity?.let { entity ->
                    val channel = entity.channel
                    // The free label appears only when a welfare offer is shown; it gives the
                    // free time in minutes.
                    val onResult: (ChatWelfareResp?) -> Unit = { data ->
                        if (data != null && data.isShow) {
                            binding.tvFree.visibility = View.VISIBLE
                            // Integer division: a time of 150 shows as 2.
                            binding.tvFree.text = getString(R.string.text_free, data.time / 60)
                        }
                    }
                    // When another ChatWelfare request holds the throttle, no request is made and
                    // the free label keeps its layout state. doFinally releases the key on
                    // success, error or dispose.
                    if (RequestThrottle.tryAcquire("ChatWelfare")) {
                        val apiClient = ApiClient.instance
                        // Builds a Retrofit service for this call from the shared client, gson and
                        // base URL. It works on the io scheduler and delivers on the main thread
                        // so onResult can touch views; an error is passed to onResult as null.
                        welfareDisposable = Retrofit.Builder()
                            .client(apiClient.okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .baseUrl(ApiClient.baseUrl)
                            .build()
                            .create(ApiService::class.java)
                            .getChatReward(channel)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally { RequestThrottle.release("ChatWelfare") }
                            .subscribe({ onResult(ChatWelfareParser().parse(it.toString())) }, { onResult(null) })
                    }
                }
            }
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        button.setOnClickListener {
            // The dialog is dismissed before the callback runs.
            dismiss()
            callback?.invoke()
        }
    }

    override fun onDestroyView() {
        // Cancels the request before super releases the binding that onResult writes to.
        welfareDisposable?.dispose()
        welfareDisposable = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // as? yields null for a missing or mistyped argument, which makes setupViews dismiss.
            liveUser = getSerializable("liveUserResp") as? LiveUserResp
            preEntity = getSerializable("liveEntity") as? LivePreEntity
        }
    }
}
