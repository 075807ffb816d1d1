/*
 * Checks a permission through ContextCompat, returning PERMISSION_DENIED for a null context
 * instead of calling through.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionCheckerWrapper {
    /**
     * A null context has no permissions.
     */
    fun checkSelfPermission(context: Context?, permission: String): Int =
        if (context == null) PackageManager.PERMISSION_DENIED
        else ContextCompat.checkSelfPermission(context, permission)
}
