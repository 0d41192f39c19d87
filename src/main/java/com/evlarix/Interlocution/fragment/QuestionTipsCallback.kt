/*
 * Fills the question list's tip banner from three strings. Non-empty askContent shows the banner
 * with the content and the tips and binds a LiveClickListener of type 3 with the uri. Empty
 * content hides the banner. Nothing happens while the activity is missing or finishing.
 */
package com.evlarix.Interlocution.fragment

import android.view.View

class QuestionTipsCallback(val fragment: QuestionListFragment) : Function3<String, String, String, Any> {

    override fun invoke(askContent: String, tips: String, uri: String): Any {
        var b = this@QuestionTipsCallback.fragment;
        if (b.getActivity() != null && b.getActivity()?.isFinishing() != true){
            if(askContent.length > 0){
                checkNotNull(b.mainBinding!!).contentLayout.setVisibility(View.VISIBLE)
                checkNotNull(b.mainBinding!!).firstText.setText(askContent)
                checkNotNull(b.mainBinding!!).secondText.setText(tips)
                var listener = LiveClickListener(3, uri, b)
                checkNotNull(b.mainBinding!!).contentLayout.setOnClickListener(listener)
            }else{
                checkNotNull(b.mainBinding!!).contentLayout.setVisibility(View.GONE)
            }
        }
        return Unit
    }

}
