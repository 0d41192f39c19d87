/*
 * Carries a voice-tip switch and a listen switch, both defaulting to 1, plus tip text, a question
 * and a playback link.
 */
package com.evlarix.Interlocution.entity

class AnswerTipsEntity {
    /**
     * 语音提示开关
     */
    var status: Int = 1

    /**
     * 聆听开关
     */
    var listen_status = 1

    /**
     * 语音提示内容
     */
    var tips: String = ""

    /**
     * 问题
     */
    var ask_content: String = ""

    /**
     * 播放聆听的链接
     */
    var uri: String = ""
}
