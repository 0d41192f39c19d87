package com.evlarix.Interlocution.astro.data.parser

import com.evlarix.Interlocution.astro.entity.AstroSettingEntity
import com.google.gson.Gson

/** Reads a chart-settings JSON (the bundled astro_*_settings.json or a saved one). */
object AstroSettingParser {
    @JvmStatic
    fun parse(json: String): AstroSettingEntity = Gson().fromJson(json, AstroSettingEntity::class.java)
}
