/*
 * Reads chart parameters from the launching intent and shows them through an AstroParamsFragment
 * placed in the fragment frame. loadParamsAndShow copies each extra into a field only when it is
 * present, so missing extras keep the defaults below. It then adds the fragment once under
 * paramsTag, and the back button finishes the activity.
 */
package com.evlarix.Interlocution.astro.activity

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseFragmentActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.entity.AstroEntity
import com.evlarix.Interlocution.astro.fragment.AstroParamsFragment
import kotlinx.android.synthetic.main.activity_astrolabe_params.*

class AstrolabeParamsActivity : BaseFragmentActivity() {

    private var type: String = ""
    private var perfect_id: String = ""
    private var name: String = ""
    // Stays 0 when the extra is absent. getIntExtra falls back to -1 only when the key exists
    // without an int value.
    private var return_planet: Int = 0
    private var astroEntity: AstroEntity? = null
    private var paramsTag = "astrolate_params"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_1d1f4a)
            .keyboardEnable(false)
            .init()

        setContentView(R.layout.activity_astrolabe_params)

        loadParamsAndShow()

        bindBackButton()
    }

    private fun bindBackButton() {
        ivBack.setOnClickListener {
            this@AstrolabeParamsActivity.finish()
        }
    }

    private fun loadParamsAndShow() {
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type").toString()
        }
        if (intent.hasExtra("perfect_id")) {
            perfect_id = intent.getStringExtra("perfect_id").toString()
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name").toString()
        }
        if (intent.hasExtra("return_planet")) {
            return_planet = intent.getIntExtra("return_planet", -1)
        }
        if (intent.hasExtra("astroEntity")) {
            astroEntity = intent.getSerializableExtra("astroEntity") as AstroEntity?

        }

        // Looking up the tag stops recreation from adding a second fragment. A null astroEntity,
        // whether absent or stored as null, leaves the frame empty.
        if (supportFragmentManager.findFragmentByTag(paramsTag) == null) astroEntity?.let {
            val fragment = AstroParamsFragment.create(type, return_planet, it)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentFrameLayout, fragment, paramsTag)
                .commit()
        }
    }
}
