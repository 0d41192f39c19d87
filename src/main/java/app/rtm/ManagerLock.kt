/*
 * Holds one shared LockObject, created once in the companion, for synchronization.
 */
package app.rtm

class ManagerLock {
    class LockObject
    companion object{
        val lock = LockObject()
    }

}
