package com.evlarix.Interlocution.astro.activity

import android.os.Bundle
import android.widget.TextView
import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.entity.InformationListEntity

/**
 * A pair of saved charts combined, as the chart library hands them on ("informationList", two
 * entries): both names and, for each, the birth date, place and time zone.
 */
class DoubleAstrolateDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_double_astrolate_detail)
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("informationList") as ArrayList<InformationListEntity>? ?: return
        if (list.size < 2) return
        findViewById<TextView>(R.id.tvTitle).text = list[0].name + " & " + list[1].name
        findViewById<TextView>(R.id.tv_first).text = list[0].birthday + " " + list[0].city + " " + list[0].time_zone
        findViewById<TextView>(R.id.tv_second).text = list[1].birthday + " " + list[1].city + " " + list[1].time_zone
    }
}
