/*
 * Builds one Trip per map in the "items" list, read from each "trip" key; without "items" the list
 * is empty.
 */
package com.melriro.mobile.android.portal.trip

class LogbookWrapper(map: Map<String, Any>) {
    val tripWrappers = if (map.containsKey("items")) (map["items"] as List<Map<String, Any>>).map { TripWrapper(it) } else listOf()

    class TripWrapper(map: Map<String, Any>) {
        val trip = Trip(map["trip"] as Map<String, Any>)
    }
}
