/*
 * LitePal table row that holds a purchase's JSON, token and failure reason; it is saved on failure
 * and deleted by token on success.
 */
package com.evlarix.Interlocution.utils.GooglePay

import com.evlarix.Interlocution.activity.MyApplication
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * 本地保存支付结果数据
 *      json          json
 *      token         token
 *      failDetail    失败原因
 *
 */
class LocalJsonBean : LitePalSupport(), Serializable {
    var json: String
    var token: String
    var failDetail: String

    /**
     * This column has a unique constraint, and it defaults to the current account's uid when the
     * bean is built.
     */
    @Column(unique = true)
    var uid = (MyApplication.getInstance().accountInfo).uid.toString()

    init {
        this.json = ""
        this.token = ""
        this.failDetail = ""
    }
}
