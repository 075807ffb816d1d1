// Stands in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps; its map needs Google Play services).
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    LatLng m_position;
    String m_title;

    public MarkerOptions position(LatLng position) { m_position = position; return this; }

    public MarkerOptions title(String title) { m_title = title; return this; }
}
