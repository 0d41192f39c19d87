package com.evlarix.Interlocution.astro.model

import com.evlarix.Interlocution.astro.entity.InformationListEntity

/** The chart library's answer: the user's saved charts, the user's own (natal) chart first. */
class AstroListResult {
    var informationList: ArrayList<InformationListEntity>? = null
}
