package com.evlarix.Interlocution.entity

//未接通结束的请求体
data class UnconnectedBody(var reason: Int, var error_code: String)
