package com.melriro.mobile.android.tripdetection

import android.location.Location
import com.norsatia.android.provider.Recordable

/**
 * A type-131 record that carries its fix, from which a trip counts its distance and radius.
 */
interface TripPointRecord : Recordable {
    fun getLocation(): Location
}
