package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.SysMessage

/** One page of system messages (msgbox/sys), newest first. */
class SysMsgListResp {
    var messages: ArrayList<SysMessage> = ArrayList()
}
