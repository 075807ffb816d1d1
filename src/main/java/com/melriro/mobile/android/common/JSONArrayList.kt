/*
 * Converts an org.json array into a Kotlin list, recursing into nested arrays and objects. Null
 * entries are skipped, so the result can be shorter than the array.
 */
@file:JvmName("JSONArray_ListKt")

package com.melriro.mobile.android.common

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun JSONArray.toList(): List<Any?> {
  val result = ArrayList<Any?>()
  for (index in 0 until length()) {
    if (isNull(index)) continue
    result.add(
      get(index).let {
        when (it) {
          is JSONArray -> it.toList()
          is JSONObject -> it.toMap()
          else -> it
        }
      }
    )
  }
  return result
}
