/*
 * Applies a recommend-list response to HomeFragment. The call is skipped when the activity is gone
 * or finishing. loadType 0 is a first page: it resets no-more-data, optionally rebuilds the live
 * section, and replaces the adapter's list. Any other loadType is a load-more that either ends
 * paging or appends items. The adapter is refreshed through updateDiscount when a discount exists,
 * else through notifyDataSetChanged. The fragment's recommendList, homeAdapter and discount are
 * shared state read here.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import com.evlarix.Interlocution.api.RecommendChatListResp
import com.evlarix.Interlocution.entity.NewLiveListEntity
import com.evlarix.Interlocution.utils.PrefsManager as UserPrefs
import app.feature.ConfigHolder

/**
 * 首页推荐列表请求结果回调。
 */
class HomeRecommendCallback(
    private val fragment: HomeFragment,
    private val loadType: Int,
    private val isRefresh: Boolean?
) : (RecommendChatListResp) -> Unit {

    override fun invoke(resp: RecommendChatListResp) {
        if (fragment.activity == null || fragment.activity?.isFinishing == true) return
        fragment.dismissLoadingDialog()
        // finishRefresh runs for both load types, so a pending pull-to-refresh indicator is always
        // stopped.
        fragment.binding.refreshLayout.finishRefresh()
        val list = fragment.recommendList
        if (loadType == 0) {
            // Clears a previous no-more-data state so that paging can resume after a fresh first
            // page.
            fragment.binding.refreshLayout.setNoMoreData(false)
            // Only an explicit false rebuilds the live section. With null or true the section's
            // visibility is left as it was.
            if (isRefresh == false) {
                if (resp.live?.isNotEmpty() == true) {
                    if (UserPrefs.getAuditingStatus()) {
                        // When the stored uid2 equals this fixed value, the section is hidden even
                        // though auditing status is on and live entries exist.
                        if ("36269443" == UserPrefs.getUid2()) {
                            fragment.binding.liveLabel.visibility = View.GONE
                            fragment.binding.liveContainer.visibility = View.GONE
                        } else {
                            fragment.binding.liveLabel.visibility = View.VISIBLE
                            fragment.binding.liveContainer.visibility = View.VISIBLE
                            val conversationList = ConfigHolder.instance
                            val normalizeEntityNames = DelayedRunnable(fragment, 3)
                            // Top entries come first in newList, followed by live entries; the
                            // combined list goes to DelayedRunnable with mode 3.
                            val newList = mutableListOf<NewLiveListEntity>()
                            if (resp.top?.isNotEmpty() == true) {
                                val topEntities = mutableListOf<NewLiveListEntity>()
                                // getOrNull plus let skips null elements without breaking the
                                // loop.
                                for (i in resp.top!!.indices) {
                                    val entity = resp.top?.getOrNull(i)
                                    entity?.let {
                                        val asEntity = NewLiveListEntity()
                                        asEntity.viewType = "recommend"
                                        // The string templates here turn a null avatar or live_uri
                                        // into the text "null" rather than leaving the field null.
                                        if (it.expert != null) asEntity.avatar = "${it.expert?.avatar}"
                                        if (it.user != null) asEntity.user_avatar = it.user?.avatar
                                        asEntity.live_uri = "${it.live_uri}"
                                        asEntity.live_chating = it.live_chating
                                        // For chatting entries ("1"), the count is wait_num plus
                                        // hot converted to Int, so hot 5 and wait_num 3 give 8. It
                                        // falls back to 0 if hot or wait_num is null. Other
                                        // entries use good_evaluate_count instead.
                                        asEntity.look_num = if (it.live_chating == "1") (it.hot?.toInt()?.let { hot -> it.wait_num?.plus(hot) } ?: 0) else it.good_evaluate_count
                                        topEntities.add(asEntity)
                                    }
                                }
                                newList.addAll(topEntities)
                            }
                            if (resp.live?.isNotEmpty() == true) {
                                val liveEntities = mutableListOf<NewLiveListEntity>()
                                for (i in resp.live!!.indices) {
                                    val entity = resp.live?.getOrNull(i)
                                    entity?.let {
                                        val asEntity = NewLiveListEntity()
                                        asEntity.viewType = "live"
                                        asEntity.uid = it.uid
                                        asEntity.avatar = it.avatar
                                        asEntity.nickname = it.nickname
                                        asEntity.title = it.title
                                        asEntity.live_type = it.live_type
                                        asEntity.live_chating = it.live_chating
                                        asEntity.chat_type = it.chat_type
                                        asEntity.live_short_icon = it.live_short_icon
                                        asEntity.live_short_icon_traditional = it.live_short_icon_traditional
                                        asEntity.good_evaluate_count = it.good_evaluate_count
                                        asEntity.gender = it.gender
                                        asEntity.live_uri = it.live_uri
                                        asEntity.look_num = it.look_num
                                        liveEntities.add(asEntity)
                                    }
                                }
                                newList.addAll(liveEntities)
                            }
                            normalizeEntityNames.invoke(newList)
                        }
                    } else {
                        fragment.binding.liveLabel.visibility = View.GONE
                        fragment.binding.liveContainer.visibility = View.GONE
                    }
                } else {
                    fragment.binding.liveLabel.visibility = View.GONE
                    fragment.binding.liveContainer.visibility = View.GONE
                }
            }
            // A null items list leaves the adapter untouched, while an empty one still replaces
            // it.
            resp.items?.let {
                HomeFragment.filterBlockedUsers(it)
                // 比较结果未被使用
                list == it
                val adapter = fragment.homeAdapter
                adapter?.let { h ->
                    HomeFragment.filterBlockedUsers(it)
                    val discount = fragment.discount
                    // The adapter takes the response list itself, not a copy, so later edits to it
                    // show in the adapter.
                    h.recommendChatList = it
                    // When a discount is set, updateDiscount is called instead of
                    // notifyDataSetChanged.
                    if (discount != null) {
                        h.updateDiscount(discount)
                    } else {
                        h.notifyDataSetChanged()
                    }
                }
            }
        } else if (resp.items.isNullOrEmpty()) {
            fragment.binding.refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            fragment.binding.refreshLayout.finishLoadMore()
            resp.items?.let {
                // Items are appended to the fragment's recommendList (when non-null) and
                // separately to the adapter's recommendChatList.
                if (list != null) HomeFragment.filterBlockedUsers(it)
                list?.addAll(it)
                val adapter = fragment.homeAdapter
                adapter?.let { h ->
                    HomeFragment.filterBlockedUsers(it)
                    val discount = fragment.discount
                    h.recommendChatList.addAll(it)
                    if (discount != null) {
                        h.updateDiscount(discount)
                    } else {
                        h.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
