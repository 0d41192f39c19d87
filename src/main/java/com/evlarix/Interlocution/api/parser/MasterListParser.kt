/*
 * Builds a single MasterProfile from the "data" object of a JSON body. Its "masters" array becomes
 * User objects with keyword lists, its "cards" array becomes LocationInfo objects, and its text
 * fields fill the remaining constructor arguments. Both lists are filled first and then passed
 * with the text fields into one constructor call, so the profile exists only after all parsing is
 * done.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.api.LocationInfo
import com.evlarix.Interlocution.api.MasterProfile
import com.evlarix.Interlocution.entity.User
import org.json.JSONObject

class MasterListParser : BaseParser<MasterProfile>() {
    override fun parse(data: String): MasterProfile? {
        // Stays null, and is returned as null, when the body has no "data" key, so callers must
        // handle a null profile.
        var masterProfile: MasterProfile? = null
        val json = JSONObject(data)
        val title: String
        val method: String
        val introduce: String
        val subtitle: String
        val icon: String
        val image: String
        val traditionalImage: String
        val content: String
        var masters = ArrayList<User>()
        var locations = ArrayList<LocationInfo>()
        if (json.has("data")) {
            val temp = json.optJSONObject("data")
            if (temp.has("masters")) {
                val temp1 = temp.optJSONArray("masters")
                val count = temp1.length()
                for (j in 0 until count) {
                    val tempUser = temp1.optJSONObject(j)
                    val user = User()
                    user.id = tempUser.optInt("uid")
                    user.avatar = tempUser.optString("avatar")
                    user.name = tempUser.optString("nickname")
                    user.orderCnt = tempUser.optInt("order_cnt")
                    user.ascription = tempUser.optInt("ascription")
                    // Each user gets a keyword list; when "keywords" is absent the list is left
                    // empty rather than null.
                    val keywords = ArrayList<String>()
                    if (tempUser.has("keywords")) {
                        val words = tempUser.optJSONArray("keywords")
                        val wordCount = words.length()
                        val list = (0 until wordCount).toList()
                        list.forEach {
                            keywords.add(words.optString(it))
                        }
                    }
                    user.keywords = keywords
                    masters.add(user)
                }
            }
            if (temp.has("cards")) {
                val temp2 = temp.optJSONArray("cards")
                val count2 = temp2.length()
                (0..count2).forEach {
                    val temp3 = temp2.optJSONObject(it)
                    // Array entries that are not objects come back null from optJSONObject and are
                    // skipped, so the locations list can be shorter than the array.
                    if (temp3 != null) {
                        val loc = LocationInfo()
                        // Each numeric card value is divided by 100, so an "x" of 250 becomes 2.5,
                        // while a missing key gives NaN from optDouble, which stays NaN.
                        loc.latitude = temp3.optDouble("aspect_ratio") / 100
                        loc.longitude = temp3.optDouble("width_screen_ratio") / 100
                        loc.altitude = temp3.optDouble("x") / 100
                        loc.accuracy = temp3.optDouble("y") / 100
                        loc.status = temp3.optInt("index")
                        locations.add(loc)
                    }
                }
            }
            title = temp.optString("title")
            method = temp.optString("method")
            introduce = temp.optString("introduce")
            subtitle = temp.optString("subtitle")
            icon = temp.optString("icon")
            image = temp.optString("image")
            traditionalImage = temp.optString("traditional_image")
            content = temp.optString("content")
            masterProfile = MasterProfile(title, method, introduce, subtitle, icon, image, traditionalImage, content, masters, locations)
        }
        return masterProfile
    }

}
