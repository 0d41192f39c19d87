/*
 * Gives Gson a subclass that captures JsonObject as a runtime type.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class JsonObjectTypeToken : TypeToken<JsonObject>()
