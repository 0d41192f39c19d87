/*
 * Runs a keypad-style code entry that either sets a new password in two steps or checks the saved
 * one to toggle password protection. The current step is held only in the title text. initViews
 * picks set_password or input_password depending on whether a password is saved, and the
 * completion listener compares the title with those strings to decide what a finished code means.
 * Both successful outcomes restart SplashActivity in a fresh task.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.view.InputMessageCodeView
import com.evlarix.Interlocution.utils.StatusBarUtils
import util.AccountHelper
import util.AppUtils
import util.StatusBarHelper
import y4.ActivitySetPasswordBinding

class SetPasswordActivity : BaseActivity() {

    private lateinit var binding: ActivitySetPasswordBinding
    /**
     * Code from the first entry, compared with the confirmation entry. It is kept across
     * mismatches, so only the confirmation is retried.
     */
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBar(this)
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarDarkMode(window, true)
        }
        binding = ActivitySetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        setupListeners()
    }

    private fun initViews() {
        if (AccountHelper.getPassword().isEmpty()) {
            binding.title.text = getString(R.string.set_password)
        } else {
            binding.title.text = getString(R.string.input_password)
        }
        // Code input height follows the screen width minus the side space
        val keyboardHeight = (AppUtils.getScreenWidth(this) - AppUtils.dip2px(this, 184f)) / 4 * 56 / 46
        // Example with a 1080px screen at density 3, where 184dp is 552px: (1080 - 552) / 4 = 132,
        // then 132 * 56 = 7392, then 7392 / 46 = 160 in integer division.
        binding.codeView.getLayoutParams().height = keyboardHeight
    }

    private fun setupListeners() {
        binding.back.setOnClickListener { v -> onBackClicked(this@SetPasswordActivity, v) }

        binding.codeView.setInputCompleteListener(object : InputMessageCodeView.InputCompleteListener {
            override fun onComplete(code: String?) {
                // The step is read back from the title text, so any change to these strings or to
                // how the title is set changes the flow. Null or empty codes are ignored at every
                // step.
                val isFirstInput = getString(R.string.set_password) == binding.title.text.toString()
                if (isFirstInput) {
                    if (code != null && code.isNotEmpty()) {
                        password = code
                        // Moves to the confirm step only while no password is saved. The code view
                        // is cleared so the second entry starts blank.
                        if (AccountHelper.getPassword().isEmpty()) {
                            binding.codeView.clearCode()
                            binding.title.text = getString(R.string.confirm_password)
                        }
                    }
                } else if (getString(R.string.confirm_password) == binding.title.text.toString()) {
                    if (code != null && code.isNotEmpty()) {
                        if (password == code) {
                            AccountHelper.setPassword(code)
                            AccountHelper.setPasswordEnabled(true)
                            val intent = Intent(this@SetPasswordActivity, SplashActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK removes this activity and the rest
                            // of its task, so the app restarts from the splash screen with the new
                            // setting.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        } else {
                            // After a mismatch the title stays confirm_password, so the next entry
                            // is compared with the same first code.
                            binding.codeView.clearCode()
                            Toast.makeText(this@SetPasswordActivity, getString(R.string.password_inconsistent), Toast.LENGTH_SHORT).show()
                        }
                    }
                } else if (code != null && code.isNotEmpty()) {
                    if (code == AccountHelper.getPassword()) {
                        // A correct code flips the enabled flag: on becomes off and off becomes
                        // on.
                        AccountHelper.setPasswordEnabled(!AccountHelper.isPasswordEnabled())
                        val intent = Intent(this@SetPasswordActivity, SplashActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    } else {
                        binding.codeView.clearCode()
                        Toast.makeText(this@SetPasswordActivity, getString(R.string.password_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onEmpty() {
            }
        })
    }

    private fun onBackClicked(activity: SetPasswordActivity, v: View) {
        activity.finish()
    }
}
