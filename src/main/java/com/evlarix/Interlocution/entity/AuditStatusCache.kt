package com.evlarix.Interlocution.entity

/**
 * 内存级审核状态缓存。
 * 进程生命周期内有效，不持久化，不依赖外部文件。
 */
object AuditStatusCache {

    /** 跳过首充开关 */
    @JvmField
    var jumpFirstRechargeStatus: Boolean = false

    /** 青少年模式开关 */
    @JvmField
    var teenagerStatus: Boolean = false
}
