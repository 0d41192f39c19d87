/*
 * Keeps a mutable shared base address and session token alongside one lazily created instance.
 */
package app.feature

class ServerConfig {

    companion object {
        var baseUrl = "https://api.example"

        var sessionToken: String = ""
        val INSTANCE by lazy { ServerConfig() }
    }
}
