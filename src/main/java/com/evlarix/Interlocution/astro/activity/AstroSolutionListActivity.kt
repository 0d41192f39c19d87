/*
 * Shows the solution list screen: a layout whose frame hosts AstroSolutionListFragment, plus a
 * back button that finishes the activity.
 */
package com.evlarix.Interlocution.astro.activity

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseFragmentActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.fragment.AstroSolutionListFragment
import kotlinx.android.synthetic.main.activity_astro_solution.*

class AstroSolutionListActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_1d1f4a)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()

        setContentView(R.layout.activity_astro_solution)

        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout, AstroSolutionListFragment.create())
                .commit()
        }

        ivBack.setOnClickListener {
            this@AstroSolutionListActivity.finish()
        }
    }
}
