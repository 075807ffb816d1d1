package com.melriro.mobile.android.portal.trip

/**
 * How the user travelled on a trip.
 */
enum class TransportMode {
    UNKNOWN,
    DRIVER,
    PASSENGER
}
