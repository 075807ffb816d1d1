/*
 * Builds the REST path and query string for a user's vehicle collection, or for one vehicle when
 * vehicleId is set.
 */
package com.melriro.mobile.android.portal.vehicle

import com.melriro.mobile.android.portal.URLComposer

class VehicleResourceComposer(val vehicleId: String? = null, val expansions: Set<VehicleService.Expansion>? = null) : URLComposer {

    override fun createPath(userID: String) = when (vehicleId) {
        null -> "users/$userID/vehicles"
        else -> "users/$userID/vehicles/" + vehicleId
    }

    /**
     * Each expansion becomes its own expand parameter, joined with "&". For example,
     * {USERS_BY_ROLE, HEALTH} gives "expand=usersByRole&expand=health". The result is null when
     * expansions is null and empty when the set is empty.
     */
    override val query get() = expansions?.joinToString("&") {
        when (it) {
            VehicleService.Expansion.USERS_BY_ROLE -> "expand=usersByRole"
            VehicleService.Expansion.DEVICES -> "expand=devices"
            VehicleService.Expansion.HEALTH -> "expand=health"
        }
    }
}
