package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.SysMessage

/** A page of messages as the older API answers it: the message-box threads or the system messages. */
class MessageListResponse(val messages: ArrayList<SysMessage>?)
