package com.evlarix.Interlocution.api

/**
 * The user's records on the server by kind (questions, chats, diviner consultations), as the older
 * clear-records screen reads them; a kind the server leaves out is null. The consultations also name
 * the chat contacts whose history goes with them.
 */
class RecordCountsResponse(private val resp: RecordResp) {
    class Info(private val count: Int, private val contactIds: ArrayList<String>?) {
        fun getCount(): Int = count
        fun getContactIds(): ArrayList<String>? = contactIds
    }

    fun getAskInfo(): Info? = resp.ask?.let { Info(it.count, null) }
    fun getChatInfo(): Info? = resp.chat?.let { Info(it.count, null) }
    fun getDivinationInfo(): Info? = resp.divination?.let { Info(it.count, it.accids) }
}
