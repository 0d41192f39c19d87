/*
 * Lazily created, process-wide holder for the tutorial's binding, user store and Spotlight
 * overlay; the lateinit fields throw if they are read before being assigned.
 */
package app.feature

import app.binding.ThreeLayoutBinding
import app.binding.UserInfoStore
import com.takusemba.spotlight.Spotlight
import kotlin.LazyThreadSafetyMode

class TutorialState {
    lateinit var repository: ThreeLayoutBinding
    lateinit var session: UserInfoStore
    @JvmField
    var tutorialOverlay: Spotlight? = null

    companion object {
        val instance: TutorialState by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TutorialState() }
    }
}
