/*
 * Serializes any value to a JSON string or Gson JsonObject with a fresh Gson.
 */
@file:JvmName("JsonKt")

package sa.t2.ibraq.helper

import com.google.gson.Gson
import com.google.gson.JsonObject

inline fun <reified T> T.toJson(): String {
    return Gson().toJson(this)
}

inline fun <reified T> T.toJsonObject(): JsonObject {
    return Gson().toJsonTree(this).asJsonObject
}
