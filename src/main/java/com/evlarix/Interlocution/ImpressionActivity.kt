/*
 * Shows a screen where the user views, writes or edits a short text impression and posts it to the
 * server. onCreate styles the status bar, inflates the layout, copies the intent extras into
 * fields and then shows any existing text before wiring the listeners, since both of those later
 * steps read impressionText. Editing hides the read-only area (rlContent) and reveals the edit
 * area (llEdit). A text watcher keeps the counter and the submit button's background in sync.
 * Submit checks the trimmed length and then calls submitImpression, which closes the screen only
 * when the server's status is "0".
 */
package com.evlarix.Interlocution

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.DialogUtils2
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter

/**
 * 印象
 */
class ImpressionActivity : BaseActivity() {
    /**
     * Sent with the impression in submitImpression.
     */
    private var channel: String? = null

    private var uid: String? = null

    private var rating = 0

    /**
     * Text from the "data" extra; an empty string means no impression yet, while non-empty text
     * enables the modify and recovery paths.
     */
    private var impressionText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // keyboardEnable lets the layout adjust when the soft keyboard opens over the edit area.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_evaluate)
            .keyboardEnable(true)
            .init()

        setContentView(R.layout.master_impression_older)

        // Must run first, because showExistingImpression and setupListeners dereference
        // impressionText with !!, so callers are expected to pass a "data" extra (possibly empty).
        loadIntentExtras()

        showExistingImpression()

        setupListeners()
    }

    /**
     * Load extras passed via Intent into fields.
     */
    private fun loadIntentExtras() {
        channel = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")
        rating = intent.getIntExtra("rating", 0)
        impressionText = intent.getStringExtra("data")
    }

    /**
     * If impressionText already exists, show it together with the modify button.
     */
    private fun showExistingImpression() {
        // With existing text, the hint changes, the text appears read-only in tvInput, and
        // tvModify becomes the way into editing.
        if (impressionText!!.isNotEmpty()) {
            val tvHint = findViewById<TextView>(R.id.tvHint)
            tvHint.setText(resources.getString(R.string.impression_hint_has))
            val tvInput = findViewById<TextView>(R.id.tvInput)
            tvInput.text = impressionText
            val tvModify = findViewById<TextView>(R.id.tvModify)
            tvModify.visibility = View.VISIBLE
        }
    }

    /**
     * Setup all click and text-change listeners.
     */
    private fun setupListeners() {
        // Close button
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(View.OnClickListener {
            finish()
            DensityUtils.hideKeyboard(this)
        })

        // Jump (skip) button
        findViewById<TextView>(R.id.tvJump).setOnClickListener(View.OnClickListener {
            finish()
            DensityUtils.hideKeyboard(this)
        })

        // Skip button
        findViewById<TextView>(R.id.tvSkip).setOnClickListener(View.OnClickListener {
            finish()
            DensityUtils.hideKeyboard(this)
        })

        // Input area (clickable only when there is no existing impression)
        if (impressionText!!.isEmpty()) {
            findViewById<RelativeLayout>(R.id.rlInput).setOnClickListener(View.OnClickListener {
                // Hide read-only content area, show edit area, focus the EditText and pop up keyboard.
                findViewById<RelativeLayout>(R.id.rlContent).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llEdit).visibility = View.VISIBLE
                findViewById<EditText>(R.id.etContent).requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(findViewById(R.id.etContent), InputMethodManager.SHOW_IMPLICIT)
            })
        }

        // "Modify" button (shown when there is an existing impression)
        findViewById<TextView>(R.id.tvModify).setOnClickListener(View.OnClickListener {
            findViewById<RelativeLayout>(R.id.rlContent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llEdit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRecovery).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etContent).setText(impressionText)
            // Puts the cursor after the last character so typing continues the old text.
            findViewById<EditText>(R.id.etContent).setSelection(impressionText!!.length)
            // Counter shows length against the 300 limit, e.g. a 12-character impression shows
            // "12/300".
            findViewById<TextView>(R.id.tvNum).text =
                impressionText!!.length.toString().trim() + "/" + 300
            findViewById<EditText>(R.id.etContent).requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById(R.id.etContent), InputMethodManager.SHOW_IMPLICIT)
        })

        // "Clear" button, clears the EditText content after confirmation.
        findViewById<TextView>(R.id.tvClear).setOnClickListener(View.OnClickListener {
                val et = findViewById<EditText>(R.id.etContent)
                val text = et.text.toString().trim()
                // Trimmed check, so content that is only whitespace does not bring up the confirm
                // dialog.
                if (text.isNotEmpty()) {
                    DialogUtils2.showConfirmDialog(this,
                            TextFormatter.format("提示"),
                            TextFormatter.format(
                                "是否清空内容?"
                            ),
                            resources.getString(R.string.confirm),
                            object : DialogUtils.DialogClickListener {
                                override fun onClick(which: Int) {
                                    // Setting empty text fires the text watcher, which resets the
                                    // counter to "0/300" and the submit background to normal.
                                    findViewById<EditText>(R.id.etContent).setText("")
                                }
                            },
                            resources.getString(R.string.cancel),
                            null)
                }
            })

        // "Submit" button, submits the edited text to the server.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(View.OnClickListener {
                val str = findViewById<EditText>(R.id.etContent)
                    .text.toString().trim()
                // Blank input is ignored silently; one or two characters show a hint instead, e.g.
                // "ab" is rejected and "abc" is sent, always in trimmed form.
                if (str.isEmpty()) {
                    return@OnClickListener
                }
                if (str.length < 3) {
                    showToast(resources.getString(R.string.impression_write_hint))
                    return@OnClickListener
                }
                submitImpression(str)
            })

        // "Recover" button, restores the original impressionText into the EditText.
        findViewById<TextView>(R.id.tvRecovery).setOnClickListener(View.OnClickListener {
                // Restores the original text from the intent, discarding edits, with the cursor
                // and counter updated as in the modify handler.
                findViewById<EditText>(R.id.etContent).setText(impressionText)
                findViewById<EditText>(R.id.etContent).setSelection(impressionText!!.length)
                findViewById<TextView>(R.id.tvNum).text =
                    impressionText!!.length.toString().trim() + "/" + 300
            })

        // EditText text changed listener: update counter and submit button state
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the untrimmed length, so spaces count toward the counter and already switch
                // the submit button to its selected background even though submit trims them.
                if (charSequence != null) {
                    if (charSequence.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvSubmit).setBackgroundResource(R.drawable.shape_yellow_selected_bg)
                    } else {
                        findViewById<TextView>(R.id.tvSubmit).setBackgroundResource(R.drawable.shape_yellow_normal_bg)
                    }
                    findViewById<TextView>(R.id.tvNum).text =
                        charSequence.length.toString().trim() + "/" + 300
                }
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Submit the impression text to server.
     */
    private fun submitImpression(text: String) {
        // The callback drives a loading dialog: shown in onPreExecute, dismissed in both
        // onException and onComplete.
        ApiClient.postImpression(text, channel, 1, object: ApiCallback<ApiResponse> {
            override fun onPreExecute() {
                showLoading("")
            }
            override fun onException(exception: ApiException?) {
                dismissLoading()
                // The loading dialog is dismissed before this check so it closes even when the
                // activity is finishing; only the toast and keyboard work are skipped then.
                if (isFinishing) return
                showToast(exception?.message)
                DensityUtils.hideKeyboard(this@ImpressionActivity)
            }
            override fun onComplete(page: Int, response: ApiResponse) {
                dismissLoading()
                if (isFinishing) return
                // Status is compared as the string "0"; any other value shows the server's msg and
                // keeps the screen open so the user can retry.
                if ("0" == response.json.optString("status")) {
                    showToast("提交成功")
                    finish()
                } else {
                    showToast(response.json.optString("msg"))
                }
                DensityUtils.hideKeyboard(this@ImpressionActivity)
            }
        })
    }

    /**
     * Hides the keyboard again however the screen closes, including the success path that calls
     * finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        DensityUtils.hideKeyboard(this)
    }
}
