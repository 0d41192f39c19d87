/*
 * Persists a nickname per user id through LitePal; useId is declared unique, one row each.
 */
package com.evlarix.Interlocution.entity

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class MarkNickName : LitePalSupport(), Serializable {
    @Column(unique = true)
    var useId:Int=0
    var nickname=""
}
