/*
 * Payment screen that only sets the activity_pay_pal layout and declares PayCallback without
 * overriding anything.
 */
package com.evlarix.Interlocution.mvp.PayPal.View

import android.os.Bundle

import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.mvp.PayCallback

class PayPalActivity : BaseActivity(),PayCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_pal)
    }
}
