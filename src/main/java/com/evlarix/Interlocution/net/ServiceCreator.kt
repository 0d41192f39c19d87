/*
 * Builds an ApiService through ServiceFactory, optionally for a given base URL.
 */
package com.evlarix.Interlocution.net

class ServiceCreator(url: String?=null) {

     val service: ApiService = ServiceFactory.createService(ApiService::class.java,url)
}
