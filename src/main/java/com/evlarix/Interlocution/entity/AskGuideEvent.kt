/*
 * Carries whether coupons exist and a height, defaulting to false and 0.
 */
package com.evlarix.Interlocution.entity

/**
* 通知ask页面去掉或者加上 优惠券提示指南页面
**/
class AskGuideEvent {
    var isHasCoupons = false
    var height = 0
}
