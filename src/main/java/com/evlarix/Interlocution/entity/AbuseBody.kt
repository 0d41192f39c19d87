package com.evlarix.Interlocution.entity

/**
 * 敏感字体的数据类
 */
data class AbuseBody(var content : String)
