/*
 * Counts of divination, ask and chat records; divination also lists accids, and every part may be
 * null.
 */
package com.evlarix.Interlocution.api

class RecordResp : BirthdayResp {
    class DivinationBean {
        var count: Int = 0
        var accids: ArrayList<String>? = null
    }

    class Bean {
        var count: Int = 0
    }

    var divination: DivinationBean? = null
    var ask: Bean? = null
    var chat: Bean? = null
}
