/*
 * Carries chart settings as integer codes for type, school, ecliptic system and house system. It
 * also holds per-item lists for main planets, other planets, imaginary points and aspects, and
 * implements BirthdayResp.
 */
package com.evlarix.Interlocution.astro.entity

import com.evlarix.Interlocution.api.BirthdayResp
import java.util.ArrayList

class AstroSettingEntity : BirthdayResp {
    var astro_type: Int = 0
    var astro_school: Int = 0
    var ecliptic_system: Int = 0
    var house_system: Int = 0
    /**
     * Each list stays null until it is assigned, so code that iterates them must handle null as
     * well as an empty list.
     */
    var main_planet_setting: ArrayList<PlanetSettings>? = null
    var other_planet_setting: ArrayList<PlanetSettings>? = null
    var imaginary_point_setting: ArrayList<PlanetSettings>? = null
    var aspect_setting: ArrayList<AspectSettings>? = null

    class AspectSettings {
        var aspect: String = ""
        var angle: Float = 0f
        var show: Int = 0
    }

    /**
     * Unlike AspectSettings, it carries a numeric id alongside its name.
     */
    class PlanetSettings {
        var id: Int = 0
        var name: String = ""
        var angle: Float = 0f
        var show: Int = 0
    }
}
