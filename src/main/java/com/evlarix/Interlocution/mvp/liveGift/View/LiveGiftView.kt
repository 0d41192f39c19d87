/*
 * Interface a presenter uses to show error text, end loading and show a fetched gift list.
 */
package com.evlarix.Interlocution.mvp.liveGift.View

import com.evlarix.Interlocution.api.ItemsResponse
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean

interface LiveGiftView {

  fun showMessage(message: String)
  fun hideLoading()

  /**
   * 展示获取到的礼物列表信息
   *
   * @param value
   */
   fun showGifts(value: ItemsResponse<LiveGiftBean>)
}
