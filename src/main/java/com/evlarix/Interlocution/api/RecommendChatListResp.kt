/*
 * Describes a recommendation response with three optional lists: items and live, both of
 * RecommendChatEntity, and top, of TopLiveEntity. Each chat entry carries host profile, live and
 * chat links, pricing, status and tags. Its strings default to empty text so they can be read
 * without null checks, while tag, certification and view_type stay nullable.
 */
package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.LiveListItemEntity
import java.io.Serializable

class RecommendChatListResp : BirthdayResp {

    /**
     * Serializable so an entry can be written whole through Java serialization, which needs every
     * nested object it holds, such as CertificationEntity, to be serializable as well.
     */
    class RecommendChatEntity : Serializable {
        class CertificationEntity : Serializable {
            var icon: String = ""
            var name: String = ""
        }

        var avatar: String = ""
        var nickname: String = ""
        var uri: String = ""
        var live_uri: String = ""
        var chat_uri: String = ""
        var title: String = ""
        var live_cover: String = ""
        var live_type: String = ""
        var live_chating: String = ""
        var icon: String = ""
        var live_short_icon: String = ""
        var live_short_icon_traditional: String = ""
        var chat_short_min: Int = 0
        var chat_short_price: Int = 0
        var uid: Int = 0
        var status: Int = 0
        var chat_type: Int = 0
        var look_num: Int = 0
        var tag: ArrayList<LiveListItemEntity.LiveTag>? = null
        var price: Int = 0
        var gender: Int = 0
        var view_type: String? = null
        var certification: ArrayList<CertificationEntity>? = null
        var good_evaluate_count: Int = 0
    }

    /**
     * All three lists default to null, so readers must handle a missing list.
     */
    var items: ArrayList<RecommendChatEntity>? = null
    var live: ArrayList<RecommendChatEntity>? = null
    var top: ArrayList<TopLiveEntity>? = null

    class TopLiveEntity {
        class UserEntity : Serializable {
            var avatar: String? = null
            var id: Int? = null
            var nickname: String? = null
        }

        class ExpertEntity : Serializable {
            var avatar: String? = null
            var id: Int? = null
            var nickname: String? = null
        }

        var content: String? = null
        var expert: ExpertEntity? = null
        var good_evaluate_count: Int = 0
        var live_uri: String? = null
        var chat_uri: String? = null
        var uri: String? = null
        var user: UserEntity? = null
        /**
         * These default to 0 but accept null, so readers need a null check that
         * good_evaluate_count does not.
         */
        var wait_num: Int? = 0
        var hot: Int? = 0
        var live_chating: String = ""
    }
}
