/*
 * Turns a message and optional tag into a tagged log line built from caller stack-frame
 * information. logInfo and logError pass their level to printLog, which reads the frame info and
 * assembles the tag and message strings for that level.
 */
package com.evlarix.Interlocution.net


object Logger {

    /**
     * Index 0 of a fresh Exception's stack trace is the frame that created it (this method), and
     * index 1 is the frame that called this method.
     */
    private fun getCallerInfo(): Pair<String, String> {
        val callerClassName = Exception().stackTrace[0].className
        val methodName = Exception().stackTrace[1].methodName
        return Pair(callerClassName, methodName)
    }

    /**
     * Returns null and does nothing when message is null; otherwise the result of printLog.
     */
    fun logInfo(message: String?, string: String = "") = message?.let {
        printLog("i", it, string)
    }

    fun logError(message: String?, string: String = "") = message?.let {
        printLog("e", it, string)
    }

    /**
     * The tag argument is spliced into the message text, not the tag string. For example, tag
     * "===error===" and message "x" give "========Log===error=========x".
     */
    private fun printLog(level: String, message: String, tag: String) {
        val callerInfo = getCallerInfo()
        // 只拼接日志内容，不做输出
        when (level) {
            "e" -> {
                val className = callerInfo.first
                val methodName = callerInfo.second
                val logTag = "========Log--$className===$methodName======="
                val logMessage = "========Log$tag=======$message"
            }

            "i" -> {
                val className = callerInfo.first
                val methodName = callerInfo.second
                val logTag = "========Log--$className===$methodName======="
                val logMessage = "========Log$tag=======$message"
            }
            "d" -> {
                val className = callerInfo.first
                val methodName = callerInfo.second
                val logTag = "========Log--$className===$methodName======="
                val logMessage = "========Log$tag=======$message"
            }
            "v" -> {
                val className = callerInfo.first
                val methodName = callerInfo.second
                val logTag = "========Log--$className===$methodName======="
                val logMessage = "========Log$tag=======$message"
            }
            "w" -> {
                val className = callerInfo.first
                val methodName = callerInfo.second
                val logTag = "========Log--$className===$methodName======="
                val logMessage = "========Log$tag=======$message"
            }
        }
    }
}
