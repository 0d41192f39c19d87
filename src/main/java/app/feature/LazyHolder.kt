/*
 * Exposes one LazyHolder, created lazily on first access to INSTANCE.
 */
package app.feature

class LazyHolder {
    companion object {
        val INSTANCE by lazy { LazyHolder() }
    }
}
