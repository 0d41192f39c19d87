package com.evlarix.Interlocution.entity

/**
 * Holds one home message row; every field is nullable, and since this is not a data class, equals
 * compares identity rather than field values.
 */
class HomeMessageBean(
    /**
     * 消息类型
     */
    var messageType: String?,

    /**
     * 聊天用户名称
     */
    var messageName: String?,

    /**
     * 消息
     */
    var messageContent: String?,

    /**
     * 会话id
     */
    var messageSessionId: String?,

    /**
     * 消息记录数量
     */
    var messageUnCount: Int?,

    /**
     * 最新消息时间
     */
    var messageTime: Long?
)
