/*
 * Exception that adds its own msg field and a code, separate from the constructor message.
 */
package com.evlarix.Interlocution.net

class MyException(msg: String) : Exception(msg) {
    var msg: String = ""
    var code = 0
}
