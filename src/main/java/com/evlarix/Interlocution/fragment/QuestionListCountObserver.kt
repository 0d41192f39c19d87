/*
 * Mirrors a count onto the title bar badge. A null value is ignored, zero hides the badge, and any
 * other value shows it with text from NumberUtils.formatCount.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import com.evlarix.Interlocution.utils.NumberUtils
import observer.ValueObserver

class QuestionListCountObserver(val fragment: QuestionListFragment) : ValueObserver() {

    override fun onChanged(t: Any?) {
        // A value that is neither null nor an Int makes this cast throw ClassCastException.
        val count = t as Int?
        if (count != null) {
            val questionListFragment = fragment
            if (count == 0) {
                questionListFragment.binding.titleBar
                    .countBadge.visibility = View.GONE
            } else {
                questionListFragment.binding.titleBar
                    .countBadge.visibility = View.VISIBLE
                questionListFragment.binding.titleBar
                    .tvCount.setText(NumberUtils.formatCount(count))
            }
        }
    }
}
