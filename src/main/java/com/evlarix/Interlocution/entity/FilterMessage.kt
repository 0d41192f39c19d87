/*
 * Mutable message with content, channel, type and source, all defaulting to empty, so the JVM also
 * gets a no-argument constructor.
 */
package com.evlarix.Interlocution.entity

data class FilterMessage(var content: String = "", var live_channel: String = "",
                         var type: String = "", var source: String = "")
