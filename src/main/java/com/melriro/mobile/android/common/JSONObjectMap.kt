/*
 * Converts an org.json object into a map, recursively turning nested arrays into lists and nested
 * objects into maps; other values are kept unchanged.
 */
@file:JvmName("JSONObject_MapKt")

package com.melriro.mobile.android.common

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.toMap(): Map<String, Any> {
  val result = mutableMapOf<String, Any>()
  keys().forEach { key ->
    val value = get(key).let {
      when (it) {
        is JSONArray -> it.toList()
        is JSONObject -> it.toMap()
        else -> it
      }
    }

    result[key] = value
  }
  return result
}
