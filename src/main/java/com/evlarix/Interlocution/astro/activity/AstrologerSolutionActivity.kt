/*
 * Opens the ask-a-question screen. Intent extras are read into fields, then an
 * AstroAskQuestionFragment is built from them and added to the frame, but only on a fresh start
 * and only when an info list was passed. The back button finishes the activity, and the list
 * button opens AstroSolutionListActivity.
 */
package com.evlarix.Interlocution.astro.activity

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseFragmentActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.entity.InformationListEntity
import com.evlarix.Interlocution.astro.fragment.AstroAskQuestionFragment
import kotlinx.android.synthetic.main.acivity_astrologer_solution.*
import org.jetbrains.anko.startActivity

class AstrologerSolutionActivity : BaseFragmentActivity() {
    private var type: String = ""
    private var astroType: Int = 1
    private var infoList: ArrayList<InformationListEntity>? = null
    /**
     * Default title. A non-empty "r" extra is put in front with an ellipsis, so r = "Mars" gives
     * "Mars...astrologer_solution".
     */
    private var title: String = "astrologer_solution"
    private var linkDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_1d1f4a)
            .keyboardEnable(false)
            .init()

        setContentView(R.layout.acivity_astrologer_solution)

        readIntentExtras()

        if (savedInstanceState == null) showSolutionFragment()

        bindListeners()
    }

    private fun readIntentExtras() {
        if (intent.hasExtra("r")) {
            val r = intent.getStringExtra("r")
            if(r != null && r.isNotEmpty()) {
                title =  r + "..." + title
            }
        }

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type").toString()
        }

        if (intent.hasExtra("astroType")) {
            // Stays 1 both when the extra is absent and when it holds no int.
            astroType = intent.getIntExtra("astroType", 1)
        }


        if (intent.hasExtra("astroInfoList")) {
            // The extra must be an ArrayList. This cast does not check the element type.
            infoList = intent.getSerializableExtra("astroInfoList") as ArrayList<InformationListEntity>
        }


        if (intent.hasExtra("linkDate")) {
            linkDate = intent.getStringExtra("linkDate").toString()
        }
    }

    private fun showSolutionFragment() {
        // Without an info list no fragment is added, and the frame stays empty.
        infoList?.let {
            val fragment = AstroAskQuestionFragment.newInstance(title, type, astroType, linkDate, it)
            supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout, fragment)
                .commit()
        }
    }

    private fun bindListeners() {
        ivBack.setOnClickListener {
            this@AstrologerSolutionActivity.finish()
        }

        tvList.setOnClickListener {
            startActivity<AstroSolutionListActivity>()
        }
    }
}
