/*
 * Holds a nullable list of ProblemBean items, each with four nullable strings.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

class ProblemEntity {
    /**
     * Stays null until a list is assigned.
     */
    var items: ArrayList<ProblemBean>? = null

    class ProblemBean {
        var alias: String? = null
        var content: String? = null
        var uri: String? = null
        var icon: String? = null
    }
}
