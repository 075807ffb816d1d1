/*
 * Maps permissions whose names differ by API level and answers grant checks, with feature flags
 * delegated to a configuration set at startup.
 */
package com.melriro.mobile.android.tripdetection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionResolver {

    /**
     * Must be assigned before isFeatureEnabled is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var configuration: Configuration

    val activityRecognitionPermission
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Manifest.permission.ACTIVITY_RECOGNITION
        else
            "com.google.android.gms.permission.ACTIVITY_RECOGNITION"

    val readPhoneStatePermission
        get() = Manifest.permission.READ_PHONE_STATE

    /**
     * Null below Android Q, where no separate background location permission exists.
     */
    val accessBackgroundLocationPermission
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        else
            null

    fun isFeatureEnabled(feature: Int): Boolean {
        return configuration.isFeatureEnabled(feature)
    }

    fun isPermissionGranted(context: Context, permission: String?): Boolean {
        // A null permission counts as granted, so background location always passes below Android
        // Q.
        return permission == null ||
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun isActivityPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, activityRecognitionPermission) == PackageManager.PERMISSION_GRANTED
    }
}
