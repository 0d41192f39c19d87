package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.LuckyTabEntity

/** A day's fortune for one sign, as LuckyParser reads it: stars, details, lucky items, scores and tabs. */
class FortuneResult {
    var date: String = ""
    var astro: String = ""
    var brief: String = ""
    var allStars: Int = 0
    var allDetail: String = ""
    var loveStars: Int = 0
    var loveDetail: String = ""
    var careerStars: Int = 0
    var careerDetail: String = ""
    var wealthStars: Int = 0
    var wealthDetail: String = ""
    var rankAstro: String = ""
    var luckyNum: Int = 0
    var luckyColor: String = ""
    var luckyDirection: String = ""
    var huangliY: String = ""
    var huangliJ: String = ""
    var compatibility: String = ""
    var incompatibility: String = ""
    var score: Int = 0
    var maxScore: Int = 0
    var loveScore: Int = 0
    var careerScore: Int = 0
    var wealthScore: Int = 0
    var bgImg: String = ""
    var wealthGodTitle: String = ""
    var wealthGodDetail: String = ""
    var color: String = ""
    var bgColor: String = ""
    var todayLuckUri: String = ""
    var lunarDataWithoutYear: String = ""
    var solarDataWithoutYear: String = ""
    var tabs: ArrayList<LuckyTabEntity>? = null
}
