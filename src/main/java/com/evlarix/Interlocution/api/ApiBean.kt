package com.evlarix.Interlocution.api

/**
 * Marker for the data classes that the API's JSON is read into.
 */
interface ApiBean
