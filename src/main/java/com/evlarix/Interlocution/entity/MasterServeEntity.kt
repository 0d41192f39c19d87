/*
 * Holds serve figures: count, ratio, audio id and minutes, resource URL, optional marks.
 */
package com.evlarix.Interlocution.entity

import java.util.ArrayList

class MasterServeEntity(
    var count: Int = 0,
    var ratio: Double = 0.0,
    var audioId: String = "",
    var audioMins: Int = 0,
    var resourceUrl: String = "",
    var marks: ArrayList<MasterMarkEntity>? = null
)
