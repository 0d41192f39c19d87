/*
 * Shows a notice dialog whose confirm label unlocks only after a countdown taken from the notice's
 * time field. initView renders the notice HTML and starts a one-second interval; a
 * CountdownCallback turns its ticks into the label text. Close and confirm clicks log analytics
 * events and call the caller's callbacks. The label's selected state serves as its enabled flag,
 * and disposeTimer stops the interval on each exit path.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.dialog.NewBaseFragmentDialog
import com.evlarix.Interlocution.entity.AskChatKnownEntity
import com.evlarix.Interlocution.utils.html.HtmlTextFormatter
import com.umeng.analytics.MobclickAgent

import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

class RationalConsumerDialog() : NewBaseFragmentDialog() {

    private var notice: AskChatKnownEntity.NoticeBean? = null
    private lateinit var onConfirm: () -> Unit
    private lateinit var onCancel: () -> Unit
    private var timer: Disposable? = null

    /**
     * Notice and callbacks arrive only through this constructor; the no-argument one leaves the
     * callbacks unset.
     */
    constructor(
        noticeBean: AskChatKnownEntity.NoticeBean,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) : this() {
        this.notice = noticeBean
        this.onConfirm = onConfirm
        this.onCancel = onCancel
    }

    /**
     * Nulling the field makes later calls no-ops; it runs from onDestroyView, the close icon and
     * the final tick.
     */
    private fun disposeTimer() {
        timer?.let {
            it.dispose()
            timer = null
        }
    }

    override fun onDestroyView() {
        disposeTimer()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.dialog_rational_consumer

    @SuppressLint("StringFormatMatches")
    override fun initView(rootView: View) {
        // Recreated by the system without its notice and callbacks: the host shows a new one.
        if (!this::onConfirm.isInitialized) return dismiss()
        // Back presses and outside taps cannot dismiss it, so the user leaves through the close
        // icon or the unlocked label.
        isCancelable = false
        val btnCancel = rootView.findViewById<ImageView>(R.id.iv_close)
        val tvContent = rootView.findViewById<TextView>(R.id.tv_content)
        val tvAction = rootView.findViewById<TextView>(R.id.tv_action)
        notice?.time?.toInt()?.let {second->
            if (second >= 0){
                val countdown = String.format(requireActivity().getString(R.string.read_the_above_first), second)
                tvAction.text = countdown
                timer = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CountdownCallback(second,this, tvAction))
            }else {
                tvAction.text = requireActivity().getString(R.string.consent_to_content_of_notice)
                tvAction.isSelected = true
            }
        }

        notice?.content?.let {content->
            val localContent = content.replace("#ababab","#333333").replace("#eb5149","#FF3939")
            tvContent.text = HtmlTextFormatter.format("<custom>$localContent</custom>")
        }

        btnCancel.setOnClickListener {
            dismiss()
            disposeTimer()
            MobclickAgent.onEvent(hostContext(),"vip_ignore_clicked")
            onCancel.invoke()
        }
        tvAction.setOnClickListener {
            // Taps before the countdown ends do nothing because the label is not yet selected.
            if (it.isSelected){
                dismiss()
                MobclickAgent.onEvent(hostContext(),"vip_confirm_clicked")
                onConfirm.invoke()
            }
        }
    }

    private class CountdownCallback(
        private var second: Int,
        private val dialog: RationalConsumerDialog,
        private val tvAction: TextView,
        ) : Consumer<Long> {

        override fun accept(t: Long) {
            second--
            if (second < 0) {
                dialog.disposeTimer()
                tvAction.text = dialog.requireActivity().getString(R.string.consent_to_content_of_notice)
                tvAction.isSelected = true
            }else {
                val countdown = String.format(dialog.requireActivity().getString(R.string.read_the_above_first), second)
                tvAction.text = countdown
            }
        }
    }
}
