/*
 * Gives home-screen fragments optional references to views that subclasses assign. Once the view
 * exists, it asks TarotRepository to load a tarot sign, passing a BaseHomeCallback built from this
 * fragment and 0. It does this only when both recommendLayout and contentLayout are set.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.feature.TarotRepository

abstract class BaseHomeFragment: BaseFragment() {
    var recommendView: TextView? = null
    var recommendLayout: RelativeLayout? = null
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var descView: TextView? = null
    var imageView: ImageView? = null
    var contentLayout: RelativeLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Local copies let the null check smart-cast the mutable properties.
        val recommendLayout = recommendLayout
        val contentLayout = contentLayout
        if (recommendLayout == null || contentLayout == null) {
            return
        }
        TarotRepository.loadTarotSign(BaseHomeCallback(this, 0))
    }

    /**
     * The default does nothing; subclasses may override it.
     */
    open fun setRecommendVisible(visible: Boolean) {
    }
}
