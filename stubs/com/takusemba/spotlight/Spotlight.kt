// Stand-in for Spotlight (com.takusemba.spotlight, not served on Maven Central): the tutorial overlay
// that the app only holds and closes; nothing is drawn here.
package com.takusemba.spotlight

class Spotlight {
    /** Closes the overlay. */
    fun finish() {
    }
}
