package util

import com.evlarix.Interlocution.entity.LiveListEntity
import com.evlarix.Interlocution.entity.NewLiveListEntity

/**
 * Turns server answers into the rows the lists show.
 */
object DataCenter {
    class Store private constructor() {

        /**
         * One row per live room of the page, in order: the host's id, name and avatar, the room's
         * keyword as title, its watchers, its link, and whether the host is in a call (1).
         */
        fun convertLiveList(entity: LiveListEntity, result: (ArrayList<NewLiveListEntity>) -> Unit) {
            val rows = ArrayList<NewLiveListEntity>()
            entity.commonArrayResp?.items?.forEach { item ->
                val row = NewLiveListEntity()
                row.uid = item.user?.id ?: 0
                row.nickname = item.user?.name ?: ""
                row.avatar = item.user?.avatar ?: ""
                row.title = item.keyword ?: ""
                row.look_num = item.watch_number
                row.live_uri = item.uri ?: ""
                row.chat_type = item.is_chatting
                rows.add(row)
            }
            result(rows)
        }

        companion object {
            private val store = Store()

            @JvmStatic
            fun instance(): Store = store
        }
    }
}
