/*
 * Builds a Retrofit implementation of any given service interface from a builder that
 * RetrofitClient prepares from s.
 */
package com.evlarix.Interlocution.net

object ServiceFactory {

    fun <T> createService(cls: Class<T>, s: String?): T {
        return RetrofitClient.instance
            .createRetrofitBuilder(s)
            .build()
            .create(cls)
    }
}
