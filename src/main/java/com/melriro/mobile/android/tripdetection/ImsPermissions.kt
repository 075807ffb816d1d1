/*
 * Collects permission strings in insertion order without duplicates, and renders them as short
 * labels for status reports.
 */
package com.melriro.mobile.android.tripdetection

import android.Manifest
import android.os.Build

class ImsPermissions : Iterable<String> {
    private val permissions: MutableSet<String> = LinkedHashSet()

    override fun iterator(): Iterator<String> = permissions.iterator()

    fun size(): Int = this.permissions.size
    /**
     * Returns the same instance, so calls can be chained; adding a permission already present
     * changes nothing.
     */
    fun addPermission(permission: String): ImsPermissions{
        this.permissions.add(permission)
        return this
    }

    override fun toString(): String {
        // Joins with ", "; a permission missing from PERMISSION_NAME prints as null, so fine plus
        // coarse location renders as "LOCATION, null".
        return permissions.joinToString { PERMISSION_NAME[it].toString() }
    }

    companion object {
        /**
         * Chosen once, at class initialization: from API 29 it uses the platform
         * activity-recognition permission and adds background location.
         */
        val PERMISSION_NAME =
            if (Build.VERSION.SDK_INT >= 29) {
                hashMapOf(
                    Manifest.permission.ACTIVITY_RECOGNITION to "ACTIVITY",
                    Manifest.permission.READ_PHONE_STATE to "PHONE",
                    Manifest.permission.ACCESS_FINE_LOCATION to "LOCATION",
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION to "BACKGROUND LOCATION"
                )
            } else {
                hashMapOf(
                    "com.google.android.gms.permission.ACTIVITY_RECOGNITION" to "ACTIVITY",
                    Manifest.permission.READ_PHONE_STATE to "PHONE",
                    Manifest.permission.ACCESS_FINE_LOCATION to "LOCATION",
                )
            }
    }
}
