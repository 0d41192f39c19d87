package com.evlarix.Interlocution.net

/**
 * BaseObserver passes an empty message, then sets code and errorMsg.
 */
class ApiException(msg: String) : Exception(msg) {
     var code = 0
     var errorMsg = ""
     /** The error response's body, where the server gave one. */
     var body = ""
}
