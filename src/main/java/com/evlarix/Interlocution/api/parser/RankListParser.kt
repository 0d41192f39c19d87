/*
 * Parses a ranking response into a NewMasterRankList with two parts. The "current" array becomes
 * rank categories, each holding entries with comments and left/right actions, and the "last_week"
 * array becomes LastWeekBean items with a nested user. parse drives both helpers, and each helper
 * returns an empty list for a null array, so a body missing either key still yields an object with
 * empty lists.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.NewMasterRankList
import org.json.JSONArray
import org.json.JSONObject

class RankListParser : BaseParser<NewMasterRankList>() {
    /**
     * JSONException from a malformed body propagates to the caller, while missing "current" or
     * "last_week" keys make optJSONArray return null, which the helpers handle.
     */
    override fun parse(info: String): NewMasterRankList {
        val masterRankList = NewMasterRankList()
        val json = JSONObject(info)
        masterRankList.rankList = parseCurrentRank(json.optJSONArray("current"))
        // The cast succeeds because parseLastWeekRank always builds and returns an ArrayList, even
        // when it is empty.
        masterRankList.lastWeekList = parseLastWeekRank(json.optJSONArray("last_week")) as ArrayList<NewMasterRankList.LastWeekBean>
        return masterRankList
    }

    /**
     * Public, so it can be called on a "current"-shaped array by itself, and the result keeps the
     * array order.
     */
    fun parseCurrentRank(temp: JSONArray?): List<NewMasterRankList.RankCategory> {
        val rankCategories = ArrayList<NewMasterRankList.RankCategory>()
        if (temp == null) {
            return rankCategories
        }
        val countCurrent = temp.length()
        for (i in 0 until countCurrent) {
            val objCurrent = temp.optJSONObject(i)
            val rankCategory = NewMasterRankList.RankCategory()
            // A null element still produces a RankCategory with default fields, so the category
            // count always equals the array length.
            if (objCurrent != null) {
                rankCategory.title = objCurrent.optString("tab_name")
                rankCategory.count = objCurrent.optInt("is_default")
                val tempEntries = objCurrent.optJSONArray("items")
                val entries = ArrayList<NewMasterRankList.RankCategory.RankEntry>()
                if (tempEntries != null) {
                    val countEntries = tempEntries.length()
                    for (j in 0 until countEntries) {
                        val objEntities = tempEntries.optJSONObject(j)
                        val entry = NewMasterRankList.RankCategory.RankEntry()
                        // Unlike categories, an entry is added only when its element is an object,
                        // so non-object elements are dropped from entries.
                        if (objEntities != null) {
                            entry.userId = objEntities.optInt("rank")
                            entry.avatar = objEntities.optString("avatar")
                            entry.summary = objEntities.optString("nickname")
                            entry.likeCount = objEntities.optInt("expert_id")
                            entry.replyCount = objEntities.optInt("is_follow")
                            entry.rank = objEntities.optInt("good_evaluate_count")
                            entry.score = objEntities.optInt("chat_time")
                            // parse comments
                            val temp3 = objEntities.optJSONArray("evaluates")
                            var comments = ArrayList<NewMasterRankList.RankCategory.RankEntry.RankComment>()
                            // Comments are only assigned when "evaluates" is an array; otherwise
                            // entry.comments keeps the RankEntry default. Each array element adds
                            // one comment, which is empty if the element is not an object, so two
                            // elements always give two comments.
                            if (temp3 != null) {
                                val count3 = temp3.length()
                                for (o in 0 until count3) {
                                    val obj3 = temp3.optJSONObject(o)
                                    val comment = NewMasterRankList.RankCategory.RankEntry.RankComment()
                                    if (obj3 != null) {
                                        comment.avatar = obj3.optString("avatar")
                                        comment.content = obj3.optString("content")
                                        comment.likes = obj3.optInt("uid")
                                    }
                                    comments.add(comment)
                                }
                                entry.comments = comments
                            }
                            // parse actions
                            val temp4 = objEntities.optJSONObject("actions")
                            // Tag and badge are set only when "actions" exists, and then both are
                            // always set, left empty when "left" or "right" is missing.
                            if (temp4 != null) {
                                val obj4 = temp4.optJSONObject("left")
                                val obj5 = temp4.optJSONObject("right")
                                val tagBean = NewMasterRankList.RankCategory.RankEntry.RankTag()
                                val badgeBean = NewMasterRankList.RankCategory.RankEntry.RankBadge()
                                if (obj4 != null) {
                                    tagBean.name = obj4.optString("name")
                                    tagBean.key = obj4.optString("uri")
                                }
                                entry.tag = tagBean
                                if (obj5 != null) {
                                    badgeBean.name = obj5.optString("name")
                                    badgeBean.key = obj5.optString("uri")
                                }
                                entry.badge = badgeBean
                            }
                            entries.add(entry)
                        }
                    }
                }
                rankCategory.entries = entries
            }
            rankCategories.add(rankCategory)
        }

        return rankCategories
    }

    /**
     * Private helper for parse that, like parseCurrentRank, returns an empty list for a null array
     * and keeps one bean per array element.
     */
    private fun parseLastWeekRank(temp: JSONArray?): List<NewMasterRankList.LastWeekBean> {
        val week = ArrayList<NewMasterRankList.LastWeekBean>()
        if (temp == null) {
            return week
        }
        val countLastWeek = temp.length()
        for (i in 0 until countLastWeek) {
            val objLast = temp.optJSONObject(i)
            val lastWeekBean = NewMasterRankList.LastWeekBean()
            // A null element still adds a LastWeekBean whose user stays unset, while an object
            // element always gets a UserBean, which is empty if "user" is missing.
            if (objLast != null) {
                lastWeekBean.title = objLast.optString("tab_name")
                lastWeekBean.date = objLast.optString("uri")
                lastWeekBean.count = objLast.optInt("is_follow")
                lastWeekBean.score = objLast.optInt("is_living")
                // parse user
                val temp2 = objLast.optJSONObject("user")
                val userBean = NewMasterRankList.LastWeekBean.UserBean()
                if (temp2 != null) {
                    userBean.nickname = temp2.optString("nickname")
                    userBean.avatar = temp2.optString("avatar")
                    userBean.userId = temp2.optInt("user_id")
                }
                lastWeekBean.user = userBean
            }
            week.add(lastWeekBean)
        }
        return week
    }

}
