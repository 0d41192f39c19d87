/*
 * Holds app-wide values: a default index of zero, and a mutable String-to-Int map exposed as a
 * static Java field.
 */
package com.evlarix.Interlocution.utils

import java.util.HashMap

object Constants {
    const val DEFAULT_INDEX = 0
    @JvmField
	var dicitemPriceMap: MutableMap<String, Int> = HashMap()
}
