package com.evlarix.Interlocution.utils

import com.evlarix.Interlocution.astro.entity.AstroType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Reads lists out of the bundled settings JSON files. */
object ParseUtils {
    /** The chart types of astro_type_settings.json ([{"type", "name"}]); null when it can't be read. */
    @JvmStatic
    fun parseAstroTypes(json: String): List<AstroType>? = try {
        Gson().fromJson(json, object : TypeToken<List<AstroType>>() {}.type)
    } catch (e: Exception) {
        null
    }
}
