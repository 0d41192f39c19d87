package com.evlarix.Interlocution.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.Interlocution.R

/**
 * The question feed's views as its handlers reach them (QuestionListCountObserver, QuestionListObserver, ...):
 * the title bar's count badge (fragment_question_list) and the header's benefits entry (layout_ask_tool).
 */
class QuestionListBinding(root: View, header: View) {
    val titleBar = TitleBar(root)
    val headerBinding = HeaderBinding(header)

    class TitleBar(root: View) {
        val countBadge: View = root.findViewById(R.id.countBadge)
        val tvCount: TextView = root.findViewById(R.id.tv_count)
    }

    class HeaderBinding(header: View) {
        val benefitsLayout: android.widget.RelativeLayout = header.findViewById(R.id.benefits_layout)
        val ivBenefits: ImageView = header.findViewById(R.id.iv_benefits)
    }
}

/** The header's rows the feed's menu handlers show and hide (layout_ask_tool). */
class QuestionListNormalBinding(header: View) {
    val welfareEntry: View = header.findViewById(R.id.tvWelfare)
    val historyBadge: View = header.findViewById(R.id.historyBadge)
    val reminderBar: View = header.findViewById(R.id.remindSetting)
    val askPushLayout: View = header.findViewById(R.id.pushContainer)
}

/** The header's answer-tips row (layout_ask_tool): the user's unanswered question and its tip. */
class QuestionListMainBinding(header: View) {
    val contentLayout: View = header.findViewById(R.id.answerTipsLayout)
    val firstText: TextView = header.findViewById(R.id.tvAnswerAsk)
    val secondText: TextView = header.findViewById(R.id.tvAnswerTips)
}
