/*
 * Subclass of Gson TypeToken that keeps the generic type ArrayList<JsonObject> available at
 * runtime, so a JSON array can be deserialized.
 */
package com.evlarix.Interlocution.utils

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class JsonObjectListToken : TypeToken<ArrayList<JsonObject>>()
