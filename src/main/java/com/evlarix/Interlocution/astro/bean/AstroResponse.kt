package com.evlarix.Interlocution.astro.bean

/** The reading of one chart: its items (a title and a text each). */
class AstroResponse {
    var items: ArrayList<InfoItem>? = null

    class InfoItem {
        var id: Int = 0
        var firstText: String = ""
        var secondText: String = ""
    }
}
