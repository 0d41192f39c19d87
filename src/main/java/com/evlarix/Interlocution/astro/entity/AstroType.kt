/*
 * Pairs a type string with a name, both defaulting to empty.
 */
package com.evlarix.Interlocution.astro.entity

class AstroType {
    var type: String = ""
    var name: String = ""
}
