package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.widget.ImageView
import com.evlarix.Interlocution.R

/**
 * The tarot sign task page opened from the sign screen's "go to task". It returns no result of
 * its own (the sign screen updates only on RESULT_OK with an "info" extra); back closes it.
 */
class TarotJackpotActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tarot_jackpot)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }
}
