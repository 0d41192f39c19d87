/*
 * Mutable holder for one question's detail, typed as a BannerListener. Text, list and object
 * fields default to null, numbers to 0 and flags to false, so callers must null-check content,
 * images, video, videoSnap and ownerEntity before use.
 */
package com.evlarix.Interlocution.entity

import com.evlarix.Interlocution.api.BannerListener
import com.evlarix.Interlocution.api.QiniuUploadResp

import java.util.ArrayList

class QuestionDetailResp : BannerListener {
    var uid: String? = null
    var askAlias: String? = null
    var isOperator: Boolean = false
    var content: String? = null
    var createdAtHm: String? = null
    var postId: String? = null
    var circleId: String? = null
    var price: Int = 0
    var images: ArrayList<QiniuUploadResp>? = null

    var type = 0
    var consumptionImg: String? = null
    var from: String? = null
    var isShowCover = false
    var video: String? = null
    var videoSnap: QiniuUploadResp? = null
    var videoMins = 0
    var noticeContent: String? = null
    var ownerEntity: OwnerEntity? = null
    var isTimeOut = false
    var showRecommend = false
    var balance = 0
    var icon: String? = null
}
