package com.evlarix.Interlocution.astro.entity

import java.io.Serializable

/**
 * A computed chart as the server draws it: the sizes (params), and every sign, house, planet, line
 * and mark with its positions already in view pixels and its colours as RRGGBB strings.
 */
class AstroEntity : Serializable {
    var params: Params? = null
    var sign: ArrayList<Sign>? = null
    var houses: ArrayList<House>? = null
    var planets: ArrayList<Planet>? = null
    var main_planets: ArrayList<Planet>? = null
    var sec_planets: ArrayList<Planet>? = null
    var planetsLine: ArrayList<PlanetsLine>? = null
    var outCircle: ArrayList<OutCircle>? = null
    var mark: ArrayList<Mark>? = null
    var aspects: ArrayList<Aspect>? = null

    class Params : Serializable {
        var maxRadius = 0f
        var radius = 0f
        var signRadius = 0f
        var houseInRadius = 0f
        var houseOutRadius = 0f
        var planetsRadius = 0f
        var mainPlanetsRadius = 0f
        var secPlanetsRadius = 0f
        var cutPlanetRadius = 0f
        var astroSetting: ArrayList<RadiusBean.AstroSetting>? = null
    }

    class RadiusBean : Serializable {
        /** The chart's colours. */
        class AstroSetting : Serializable {
            var signSide = ""
            var signSector = ""
            var signLine = ""
            var houseSector = ""
            var houseSide = ""
            var houseLine = ""
            var planetSector = ""
            var planetLine = ""
            var circleCenterSector = ""
            var signHouseLine = ""
        }
    }

    /** A point, or the end of a line from (x1, y1) to (x2, y2). */
    open class Position : Serializable {
        var x = 0f
        var y = 0f
        var x1 = 0f
        var y1 = 0f
        var x2 = 0f
        var y2 = 0f
    }

    /** A label: where it stands, its colour, and its glyph (a hex code point) or text. */
    open class Label : Position() {
        var color = ""
        var symbol = ""
        var text = ""
    }

    class Sign : Serializable {
        var position: Position? = null
        var position_sign: Label? = null
        var position_planet: Label? = null
    }

    class House : Serializable {
        var id = 0
        var show_position: ShowPositionBean? = null
        var sign_text_position: ArrayList<ShowPositionBean>? = null
        var houseIn_position: HouseOutPositionBean? = null
        var houseOut_position: HouseOutPositionBean? = null
        var sign_position: HouseOutPositionBean? = null

        class ShowPositionBean : Label()
        class HouseOutPositionBean : Position()
    }

    class Planet : Serializable {
        var id = 0
        var name = ""
        var position: Position? = null
        var extend_position: Position? = null
        var show_position: ShowPositionBean? = null
        var show_position_more: ArrayList<ShowPositionBean>? = null

        class ShowPositionBean : Label()
    }

    class PlanetsLine : Serializable {
        var color = ""
        var solid = 0
        var planetA: Position? = null
        var planetB: Position? = null
    }

    class OutCircle : Position()

    class Mark : Position() {
        var color = ""
    }

    class Aspect : Serializable {
        var name = ""
        var angle = 0f
    }
}
