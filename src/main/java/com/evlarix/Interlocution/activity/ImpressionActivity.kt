/*
 * Shows a screen where the user writes a text impression, seeded from intent extras: the channel,
 * a rating, any earlier text and a follow flag. Three click handlers swap the visible panels:
 * jumpImpression shows the read-only content area, inputImpression shows the editor, and
 * clearInput empties the field before falling back to the content view. A text watcher keeps a
 * trimmed character counter and a mirror of the text in step with the editor. Submitting checks
 * the trimmed length before handing off to ImpressionClickListener. When the screen is destroyed
 * it may start the Play in-app review flow.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.UserPrefs
import app.binding.ImpressionBinding

class ImpressionActivity : BaseActivity() {
    var channel: String? = null
    /**
     * Defaults to 0 when the intent has no rating, and 0 never passes the rating > 3 test in
     * onDestroy.
     */
    private var rating = defaultValue
    var data: String? = null
    private var isFollow: Boolean = false
    lateinit var binding: ImpressionBinding
    private var analytics: FirebaseAnalytics? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 使用 ViewBinding 加载布局
        binding = ImpressionBinding.inflate(layoutInflater)

        setContentView(binding.root)

        channel = intent.getStringExtra("channel")
        intent.getStringExtra("uid")
        rating = intent.getIntExtra("rating", defaultValue)
        data = intent.getStringExtra("data")
        isFollow = intent.getBooleanExtra("isFollow",false)

        analytics = FirebaseAnalytics.getInstance(this)
        // 如果有历史评价
        if (data!!.isNotEmpty()) {
            val hint = resources.getString(R.string.impression_hint_has)
            binding.tvHint.text = hint
            binding.tvInput.text = data
            binding.tvModify.visibility = View.VISIBLE
        }
        binding.ivClose.setOnClickListener {
            closeImpression()
        }
        binding.tvJump.setOnClickListener {
            jumpImpression()
        }
        binding.tvSkip.setOnClickListener {
            clearInput()
        }
        // The input area opens the editor only when there is no earlier text; otherwise rlInput
        // gets no click listener here.
        if (data!!.isEmpty()){
            binding.rlInput.setOnClickListener {
                inputImpression()
            }
        }
        binding.tvModify.setOnClickListener(CloseClickListener(this, 1))
        binding.tvClear.setOnClickListener {
            clearInput()
        }
        binding.tvSubmit.setOnClickListener {
            submitImpression()
        }
        binding.tvRecovery.setOnClickListener(CloseClickListener(this, 2))


        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter uses the trimmed length while tvInput mirrors the raw text, so "
                // abc  " shows 3 yet displays the spaces.
                val inputSize = binding.etContent.text.trim().length
                binding.tvNum.text = getString(R.string.impression_hint_num, inputSize)
                binding.tvInput.text = binding.etContent.text
                if(inputSize>60){
                    binding.tvSubmit.setBackgroundResource(R.drawable.btn_impression_selector)
                } else {
                    binding.tvSubmit.setBackgroundResource(R.drawable.btn_impression_selector)
                }
            }

        })
    }

    // 跳过印象
    private fun closeImpression() {
        finish()
    }

    private fun jumpImpression() {
        binding.rlContent.visibility = View.VISIBLE
        binding.rlInput.visibility = View.GONE
        binding.llEdit.visibility = View.GONE
    }

    private fun clearInput() {
        binding.etContent.setText("")
        jumpImpression()
    }

    private fun inputImpression() {
        // Focus is requested before the editor panels become visible.
        binding.etContent.requestFocus()
        binding.rlContent.visibility = View.GONE
        binding.rlInput.visibility = View.VISIBLE
        binding.llEdit.visibility = View.VISIBLE
    }

    private fun submitImpression() {
        // Trimmed length 0 gives the empty-input toast, 1–59 gives the too-short toast, and 60 or
        // more submits, so 59 characters is rejected and 60 goes through.
        val inputSize = binding.etContent.text.trim().length
        //输入框不能为空,<60字符提示
        if (inputSize==0){
            showToast(resources.getString(R.string.info_impression))
        }else if(inputSize<60){
            showToast(resources.getString(R.string.info_toast_impression))
        } else {
            ImpressionClickListener(this, 2).onClick(binding.tvSubmit)
        }
    }







    @SuppressLint("CheckResult")
    override fun onDestroy() {
        super.onDestroy()

        // Hides any soft keyboard left open by the editor.
        AppUtils.hideKeyboard(this)

        // The review prompt needs a rating above 3, isFollow, the stored isLongChatStatus flag and
        // PrefsManager.isReviewsStatus() all true.
        if (rating > 3 && isFollow) {

            if (UserPrefs.getSharedPrefs("isLongChatStatus").getBoolean("isLongChatStatus", false)) {
                if (PrefsManager.isReviewsStatus()) {
                    // The reviews status is cleared before the event is logged and the flow is
                    // requested.
                    PrefsManager.clearReviewsStatus()
                    analytics?.logEvent("app_evaluation_ordinaryvoice", null)
                    val manager = ReviewManagerFactory.create(this)
                    val request = manager.requestReviewFlow()
                    request.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val reviewInfo = task.result
                            manager.launchReviewFlow(this, reviewInfo)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val defaultValue = 0
    }

}
