/*
 * Converts a LiveListEntity into the flat list of LiveItem rows used by the live list and tags
 * each row with a viewType. Recommended entries from top come first with viewType recommend,
 * followed by entries from commonArrayResp.items with viewType live. The conversion is
 * synchronous: onResult is called once with the finished list before convertLiveList returns. A
 * single lazily created instance is shared through getInstance.
 */
package com.evlarix.Interlocution.utils

import com.evlarix.Interlocution.entity.LiveListEntity
import com.evlarix.Interlocution.entity.LiveListItemEntity
import com.evlarix.Interlocution.api.LiveListResponse
import com.evlarix.Interlocution.api.LiveListResponse.LiveItem as NewLiveListEntity
import com.evlarix.Interlocution.entity.TopLiveEntity

class LiveListConverter {
    companion object {
        private val lazyInstance: LiveListConverter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveListConverter()
        }

        fun getInstance(): LiveListConverter = lazyInstance
    }

    fun convertLiveList(source: LiveListEntity, onResult: (ArrayList<NewLiveListEntity>) -> Unit) {
        val target = ArrayList<NewLiveListEntity>()
        val top = source.top
        if (top != null && top.isNotEmpty()) {
            for (item in top) {
                val entity = NewLiveListEntity()
                entity.viewType = "recommend"
                // The expert and user are both optional, and a missing one leaves the matching
                // avatar field at its LiveItem default.
                item.expert?.let { entity.avatar = it.avatar }
                item.user?.let { entity.user_avatar = it.avatar }
                entity.uri = item.live_uri
                entity.content = item.content
                // Recommended rows always get an empty channel.
                entity.channel = ""
                target.add(entity)
            }
        }
        val list = source.commonArrayResp?.items
        if (list != null && list.isNotEmpty()) {
            for (item in list) {
                val entity = NewLiveListEntity()
                entity.viewType = "live"
                item.user?.let { user ->
                    entity.uid = user.id.toString()
                    entity.avatar = user.avatar
                    entity.name = user.name
                }
                entity.cover = item.cover
                entity.type = item.type
                entity.type = item.type
                entity.uri = item.uri
                entity.channel = item.channel
                entity.is_chatting = item.is_chatting
                entity.keyword = item.keyword
                entity.channel = item.channel
                item.tag?.let { tag ->
                    val tagList = ArrayList<String>()
                    // Tags and live tags are copied into new lists, so later changes to the source
                    // lists do not reach the rows.
                    for (s in tag) {
                        tagList.add(s)
                    }
                    entity.tag = tagList
                }
                entity.watch_number = item.watch_number

                item.liveTags?.let { liveTags ->
                    val liveTagList = ArrayList<LiveListResponse.LiveTag>()
                    for (item in liveTags) {
                        // Only url, aspect_ratio and width_screen_ratio are carried over into each
                        // new LiveTag.
                        val tag = LiveListResponse.LiveTag()
                        tag.url = item.url
                        tag.aspect_ratio = item.aspect_ratio
                        tag.width_screen_ratio = item.width_screen_ratio
                        liveTagList.add(tag)
                    }
                    entity.liveTags = liveTagList
                }
                target.add(entity)
            }
        }
        // When both sources are null or empty, onResult still runs, with an empty list.
        onResult(target)
    }
}
