/*
 * Suspends two seconds, then requests answer tips; cancellation during the delay skips the
 * request.
 */
package com.evlarix.Interlocution.fragment

import kotlinx.coroutines.delay

suspend fun QuestionListFragment.delayAndRequestAnswerTips() {
    delay(2000)
    requestAnswerTips()
}
