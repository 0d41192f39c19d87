/*
 * Callback that receives the selected index as an int.
 */
package com.evlarix.Interlocution.api

interface OnIndexSelectListener {
    fun onIndexSelected(index: Int)
}
