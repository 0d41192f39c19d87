/*
 * Plain holder for one evaluation: uid, avatar and content, defaulting to zero or empty.
 */
package com.evlarix.Interlocution.api

class EvaluatesInfo {
    var uid = 0
    var avatar = ""
    var content = ""
}
