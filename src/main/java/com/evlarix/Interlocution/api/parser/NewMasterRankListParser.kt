/*
 * Parses the rank list JSON into a NewMasterRankList. parse reads the current and last_week arrays
 * and passes each one to a helper that walks it and fills beans. Both helpers return an empty list
 * when their array is missing. The current helper goes down three levels: tabs, ranked items and
 * evaluations. It also reads each item's left and right actions. When an array slot is not an
 * object, tabs, last-week entries and evaluations still get a default bean, so their positions
 * match the JSON indices. Ranked items in such slots are dropped instead.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.NewMasterRankList

import org.json.JSONArray
import org.json.JSONObject

class NewMasterRankListParser : JSONParser<NewMasterRankList>() {
    /**
     * Gives each object entry a UserBean even when its user object is missing, so user is null
     * only for entries whose array slot was not an object.
     */
    private fun parserLastWeek(lastWeekBeans: JSONArray?): List<NewMasterRankList.LastWeekBean> {
        val list: MutableList<NewMasterRankList.LastWeekBean> = ArrayList()
        if (lastWeekBeans == null) {
            return list
        }
        var i = 0
        val length = lastWeekBeans.length()
        while (i < length) {
            val jsonObject = lastWeekBeans.optJSONObject(i)
            val lastWeekBean = NewMasterRankList.LastWeekBean()
            // A slot that is not an object still adds a LastWeekBean with default fields, so
            // [{...}, 5] yields two entries.
            if (jsonObject != null) {
                lastWeekBean.tab_name = jsonObject.optString("tab_name")
                lastWeekBean.uri = jsonObject.optString("uri")
                lastWeekBean.is_follow = jsonObject.optInt("is_follow")
                lastWeekBean.is_living = jsonObject.optInt("is_living")
                val userObj = jsonObject.optJSONObject("user")
                val userBean = NewMasterRankList.LastWeekBean.UserBean()
                if (userObj != null) {
                    userBean.avatar = userObj.optString("avatar")
                    userBean.nickname = userObj.optString("nickname")
                    userBean.user_id = userObj.optInt("user_id")
                }
                lastWeekBean.user = userBean
            }
            list.add(lastWeekBean)
            i++
        }
        return list
    }

    /**
     * Returns one CurrentBean for each slot of the array, in order, and an empty list when the
     * array is null.
     */
    fun parseCurrent(jsonArray: org.json.JSONArray?): List<NewMasterRankList.CurrentBean> {
        val list: MutableList<NewMasterRankList.CurrentBean> = ArrayList()
        if (jsonArray == null) {
            return list
        }
        val length = jsonArray.length()
        for (i in 0 until length) {
            val jsonObject = jsonArray.optJSONObject(i)
            val currentBean = NewMasterRankList.CurrentBean()
            if (jsonObject != null) {
                currentBean.tab_name = jsonObject.optString("tab_name")
                currentBean.is_default = jsonObject.optInt("is_default")
                // A tab's items becomes an empty list, not null, when its items array is missing
                // or the tab object has no such key.
                val sonJson = jsonObject.optJSONArray("items")
                val beanList: MutableList<NewMasterRankList.CurrentBean.ItemsBean> = ArrayList()
                if (sonJson != null) {
                    val length1 = sonJson.length()
                    for (i1 in 0 until length1) {
                        val itemObj = sonJson.optJSONObject(i1)
                        val itemBean = NewMasterRankList.CurrentBean.ItemsBean()
                        // Only object entries are added, so an items array of [{...}, null, {...}]
                        // yields two ItemsBeans, and ranks come from the JSON rather than from
                        // list position.
                        if (itemObj != null) {
                            itemBean.rank = itemObj.optInt("rank")
                            itemBean.avatar = itemObj.optString("avatar")
                            itemBean.nickname = itemObj.optString("nickname")
                            itemBean.expert_id = itemObj.optInt("expert_id")
                            itemBean.is_follow = itemObj.optInt("is_follow")
                            itemBean.good_evaluate_count =itemObj.optInt("good_evaluate_count")
                            itemBean.chat_time = itemObj.optInt("chat_time")
                            val evaluatesObj = itemObj.optJSONArray("evaluates")
                            val evaluatesBeanList: MutableList<NewMasterRankList.CurrentBean.ItemsBean.evaluatesBean> =
                                ArrayList()
                            // Unlike items, evaluates stays null when the array is missing. An
                            // evaluation slot that is not an object still adds a blank
                            // evaluatesBean.
                            if (evaluatesObj != null) {
                                val length2 = evaluatesObj.length()
                                for (i2 in 0 until length2) {
                                    val objEvaluate = evaluatesObj.optJSONObject(i2)
                                    val itemsBeanEvaluate =
                                        NewMasterRankList.CurrentBean.ItemsBean.evaluatesBean()
                                    if (objEvaluate != null) {
                                        itemsBeanEvaluate.avatar = objEvaluate.optString("avatar")
                                        itemsBeanEvaluate.content = objEvaluate.optString("content")
                                        itemsBeanEvaluate.uid = objEvaluate.optInt("uid")
                                    }
                                    evaluatesBeanList.add(itemsBeanEvaluate)
                                }
                                itemBean.evaluates = evaluatesBeanList
                            }
                            val actionsObj = itemObj.optJSONObject("actions")
                            // Both left and right beans are set whenever actions is an object,
                            // even if one side is missing, in which case that side has null name
                            // and uri.
                            if (actionsObj != null) {
                                val left = actionsObj.optJSONObject("left")
                                val right = actionsObj.optJSONObject("right")
                                val leftBean = NewMasterRankList.CurrentBean.ItemsBean.LeftBean()
                                val rightBean = NewMasterRankList.CurrentBean.ItemsBean.RightBean()
                                if (left != null) {
                                    leftBean.name = (left.optString("name"))
                                    leftBean.uri = (left.optString("uri"))
                                }
                                itemBean.left = leftBean
                                if (right != null) {
                                    rightBean.name = (right.optString("name"))
                                    rightBean.uri = (right.optString("uri"))
                                }
                                itemBean.right = rightBean
                            }
                            beanList.add(itemBean)
                        }
                    }
                }
                currentBean.items = beanList
            }
            list.add(currentBean)
        }
        return list
    }

    override fun parse(json: String): NewMasterRankList {
        val bean = NewMasterRankList()
        // JSONObject throws JSONException on malformed input, and parse passes it on. Missing
        // current or last_week keys give null arrays, which the helpers turn into empty lists.
        val jsonObject = JSONObject(json)
        val currentJsonArray = jsonObject.optJSONArray("current")
        bean.current = parseCurrent(currentJsonArray)
        val lastWeekObj = jsonObject.optJSONArray("last_week")
        val lastWeekBeans = parserLastWeek(lastWeekObj)
        // The cast works because parserLastWeek builds an ArrayList; if that helper returned
        // another List type, this line would throw ClassCastException.
        bean.last_week = lastWeekBeans as java.util.ArrayList<NewMasterRankList.LastWeekBean>
        return bean
    }
}
