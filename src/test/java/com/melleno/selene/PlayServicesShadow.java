package com.melleno.selene;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host phone has Google Play services (its location, geofencing and activity recognition are
 * the stand-in in stubs/), so the libraries' availability check (GoogleApiAvailability's, through
 * this class) answers success.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class PlayServicesShadow
{
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion)
    {
        return ConnectionResult.SUCCESS;
    }
}
