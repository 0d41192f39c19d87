/*
 * The private constructor and a synchronized lazy give one instance, built on first access.
 */
package app.feature

import kotlin.LazyThreadSafetyMode

class LazySingletonHolder3 private constructor() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LazySingletonHolder3()
        }
    }

}
