/*
 * Reads the "all" array of a JSON string into a list of CountryCityEntity, one per element in
 * array order, each holding its index, city name, short name and code as strings.
 */
package com.evlarix.Interlocution.api.parser

import com.evlarix.Interlocution.entity.CountryCityEntity
import org.json.JSONObject

class CountryCityParser {
    companion object {
        @JvmStatic
        fun parse(s: String?): ArrayList<CountryCityEntity> {
            val all = ArrayList<CountryCityEntity>()
            val allPlace = JSONObject(s).optJSONArray("all")
            for (i in 0 until allPlace.length()) {
                val item = CountryCityEntity()
                val obj = allPlace.optJSONObject(i)
                // optString gives an empty string for any missing key.
                item.index = obj.optString("index")
                item.cityName = obj.optString("cityName")
                item.shortName = obj.optString("shortName")
                item.code = obj.optString("code")
                all.add(item)
            }
            return all
        }
    }
}
