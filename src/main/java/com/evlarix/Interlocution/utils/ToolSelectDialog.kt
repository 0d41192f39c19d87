package com.evlarix.Interlocution.utils

/**
 * Picks the level of the ask tools that the question list header loads; requestType hands it to
 * the caller.
 */
class ToolSelectDialog private constructor() {

    fun requestType(onType: (Int) -> Unit) {
        onType(HOME_LEVEL)
    }

    companion object {
        /** The tool level shown on the home question list. */
        private const val HOME_LEVEL = 1
        private val instance = ToolSelectDialog()

        @JvmStatic
        fun getInstance(): ToolSelectDialog = instance
    }
}
