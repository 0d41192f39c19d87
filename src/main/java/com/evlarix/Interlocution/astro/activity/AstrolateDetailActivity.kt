package com.evlarix.Interlocution.astro.activity

import android.os.Bundle
import android.widget.TextView
import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.entity.InformationListEntity

/**
 * A saved chart's information, as the birth-data and chart-edit screens hand it on
 * ("informationList"): the name, birth date and time, birth and current place and time zone.
 */
class AstrolateDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_astrolate_detail)
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        val info = intent.getSerializableExtra("informationList") as InformationListEntity? ?: return
        findViewById<TextView>(R.id.tvTitle).text = info.name
        findViewById<TextView>(R.id.tv_date).text = info.birthday
        findViewById<TextView>(R.id.tv_place).text = info.city
        findViewById<TextView>(R.id.tv_place2).text = info.now_city
        findViewById<TextView>(R.id.tv_time).text = info.time_zone
    }
}
