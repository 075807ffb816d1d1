// Stands in for com.google.android.gms.maps.GoogleMapOptions (play-services-maps; its map needs Google Play services).
package com.google.android.gms.maps;

public final class GoogleMapOptions
{
    public GoogleMapOptions() {}
}
