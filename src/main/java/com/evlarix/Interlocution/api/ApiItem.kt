package com.evlarix.Interlocution.api

/**
 * One module of the recommended room list (ApiClient.requestLiveList): its kind ("follow",
 * "banner", "honor" or "live"), what it shows (a name, a title, a picture, watchers) and the link a
 * tap opens; a "follow" module holds the followed hosts' rooms in `items`.
 */
open class ApiItem {
    var type: String = ""
    var name: String = ""
    var title: String = ""
    var image: String = ""
    var uri: String = ""
    var channel: String = ""
    var watch_number: Int = 0
    var items: List<ApiItem>? = null
}
