/*
 * Two-level filter list: FilterInfo groups titled, iconed sets of FilterEntity options with
 * integer values.
 */
package com.evlarix.Interlocution.api

import java.util.ArrayList

class FilterListResp : BirthdayResp {
    /**
     * Stays null until assigned, so readers must null-check both this and each info list.
     */
    var items: ArrayList<FilterInfo>? = null

    class FilterInfo {
        var title = ""
        var icon = ""
        var info: ArrayList<FilterEntity>? = null
    }

    class FilterEntity {
        var name = ""
        var alias = ""
        var value = 0
    }
}
