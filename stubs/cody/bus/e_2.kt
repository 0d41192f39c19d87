// Stand-in for the bus library's observer (cody.bus, "ElegantBus"; the app imports only its obfuscated name e_2, and
// no artifact is served): a value posted under the key it observes is handed to a(). util.ChatActions.Queue delivers.
package cody.bus

abstract class e_2<T> {
    abstract fun a(value: T?)
}
