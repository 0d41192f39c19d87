/*
 * Runs one of four deferred calls picked by a, casting c and b to the types that case needs. Case
 * 0 hands them to Callables.c, case 1 runs a task into an AwaitableTask, and 2 or any other value
 * passes a serializer with an event or user feedback to SentryEnvelopeItem.
 */
package com.google.common.util.concurrent

import com.google.common.base.Supplier
import io.sentry.ISerializer
import io.sentry.SentryBaseEvent
import io.sentry.SentryEnvelopeItem
import io.sentry.UserFeedback
import java.util.concurrent.Callable
import tasks.AwaitableTask

class h_2(@JvmField val a: Int, @JvmField val c: Any?, @JvmField val b: Any?) : Callable<Any?> {
    override fun call(): Any? = when (a) {
        0 -> Callables.c(c as Supplier<*>, b as Callable<*>)
        1 -> {
            val holder = c as AwaitableTask
            val task = b as Callable<*>
            // Stores the result and always releases the waiting thread.
            try {
                holder.result = task.call()
            } finally {
                holder.latch?.countDown()
            }
            // The value travels through holder.result, so this case itself returns null.
            null
        }
        2 -> {
            SentryEnvelopeItem.n(c as ISerializer, b as SentryBaseEvent)
        }
        else -> SentryEnvelopeItem.r(c as ISerializer, b as UserFeedback)
    }
}
