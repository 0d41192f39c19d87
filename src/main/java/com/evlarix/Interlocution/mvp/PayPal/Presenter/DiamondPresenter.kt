/*
 * Loads recharge packages through PayPalModel for one of two views, and the constructor decides
 * which path works. The RechargeActivity constructor fills the base model and rootView used by pay
 * and parseItems, which build a PriceResult for the caller's lambda. The WalletActivity
 * constructor fills only walletModel, which requestDiamonds reads to build DiamondItem lists.
 * Errors are shown on whichever view that path uses.
 */
package com.evlarix.Interlocution.mvp.PayPal.Presenter

import android.app.Activity

import com.evlarix.Interlocution.activity.RechargeActivity
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.mvp.BasePresenter
import com.evlarix.Interlocution.mvp.PayPal.Model.PayPalModel

import com.evlarix.Interlocution.net.MyException

import model.PriceResult as RechargeData

import org.json.JSONArray
import org.json.JSONObject

class DiamondPresenter :
    BasePresenter<PayPalModel, RechargeActivity> {

    constructor(palModel: PayPalModel, rootview: RechargeActivity) : super(palModel, rootview)

    /** The older wallet's presenter: its view is attached with attachView, its diamonds come from requestDiamonds. */
    constructor(palModel: PayPalModel, wallet: com.evlarix.Interlocution.WalletActivity) : super() {
        // super() leaves model and rootView null, so pay does nothing for a presenter built this
        // way.
        walletModel = palModel
    }

    private var walletModel: PayPalModel? = null
    /**
     * Stays null until attachView, and every call on it is null-safe, so loading and error display
     * are skipped before then.
     */
    private var walletView: com.evlarix.Interlocution.WalletActivity? = null

    fun attachView(view: com.evlarix.Interlocution.WalletActivity) {
        walletView = view
    }

    /** The diamond packages of a pay type, handed to onLoaded as the older wallet's items (prices in yuan). */
    fun requestDiamonds(type: Int, onLoaded: (ArrayList<com.evlarix.Interlocution.mvp.PayPal.Model.DiamondItem>) -> Unit) {
        // Does nothing when walletModel is null, as it is under the RechargeActivity constructor.
        walletModel?.pay(type.toString(), object : ApiRequestListener<BaseResp> {
            override fun onPreExecute() {
                walletView?.showLoading()
            }

            override fun onException(error: MyException?) {
                walletView?.hideLoading()
                walletView?.showToast(error?.message ?: "获取数据出错")
            }

            override fun onComplete(statusCode: Int, resp: BaseResp?) {
                walletView?.hideLoading()
                val items = ArrayList<com.evlarix.Interlocution.mvp.PayPal.Model.DiamondItem>()
                // A null response becomes an empty object and a missing items key an empty array,
                // so onLoaded then receives an empty list.
                val array = JSONObject(resp?.getContent() ?: "{}").optJSONArray("items") ?: JSONArray()
                for (i in 0 until array.length()) {
                    val o = array.getJSONObject(i)
                    // Price arrives in cents, so 1200 becomes 12.0; product_id fills both the
                    // first and second arguments.
                    items.add(com.evlarix.Interlocution.mvp.PayPal.Model.DiamondItem(o.optString("product_id"), o.optString("product_id"), o.optInt("num"), o.optInt("price") / 100.0))
                }
                onLoaded(items)
            }
        })
    }

    private var activity: Activity? = null

    fun parseItems(baseResp: BaseResp, actionWithData: (data: RechargeData) -> Unit) {
        val data = RechargeData()
        // Empty content returns before actionWithData and without any error message, so the caller
        // hears nothing.
        if (baseResp.getContent().isNullOrEmpty()) {
            return
        }
        try {
            val list: ArrayList<RechargeData.PriceItem> = ArrayList<RechargeData.PriceItem>()
            val `object` = JSONObject(baseResp.getContent())
            // A missing items key yields null, which this non-null declaration rejects with an
            // exception that the catch below turns into the parse error message.
            val array: JSONArray = `object`.optJSONArray("items")
            // showFirst is set only when the key exists; otherwise RechargeData keeps its own
            // default.
            if (`object`.has("show_first")) {
                data.setShowFirst(`object`.optInt("show_first"))
            }
            val length: Int = array.length()
            for (i in 0 until length) {
                val item: RechargeData.PriceItem = RechargeData.PriceItem()
                // Elements that are not JSON objects are skipped instead of failing the whole
                // list.
                val object1: JSONObject? = array.optJSONObject(i)
                if (object1 != null) {
                    item.setNum(object1.optInt("num"))
                    item.setPrice(object1.optInt("price") / 100.0)
                    item.setTips(object1.optString("tips"))
                    item.setIcon(object1.optString("icon"))
                    item.setProductId(object1.optString("product_id"))
                    // Like price, cent is divided by 100, so 250 becomes 2.5.
                    item.setCent(object1.optInt("cent") / 100.0)
                    item.setFirstReward(object1.optInt("first_reward"))
                    list.add(item)
                }
            }
            data.setList(list)
            // The callback runs inside the try, so an exception it throws is also reported as a
            // parse failure.
            actionWithData(data)
        } catch (e: Exception) {
            rootView?.showErrorMessage("解析数据失败")
        }
    }

    fun pay(payType: String, actionWithData: (data: RechargeData) -> Unit) {
        model?.let {
            it.pay(
                payType,
                object : ApiRequestListener<BaseResp> {
                    override fun onPreExecute() {
                        rootView?.onPayLoadingEnd()
                    }

                    override fun onException(error: MyException?) {
                        rootView?.dismissLoadingIfAlive()
                        rootView?.showErrorMessage(error?.message ?: "获取数据出错")
                    }

                    override fun onComplete(statusCode: Int, resp: BaseResp?) {
                        rootView?.dismissLoadingIfAlive()
                        if (resp != null) {
                            parseItems(resp, actionWithData)
                        } else {
                            rootView?.showErrorMessage("获取数据为空")
                        }
                    }
                })
        }
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

}
