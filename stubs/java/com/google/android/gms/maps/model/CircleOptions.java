// Stands in for com.google.android.gms.maps.model.CircleOptions (play-services-maps; its map needs Google Play services).
package com.google.android.gms.maps.model;

public final class CircleOptions
{
    LatLng m_center;
    double m_radius;
    int m_fill, m_stroke;

    public CircleOptions center(LatLng center) { m_center = center; return this; }

    public CircleOptions radius(double radius) { m_radius = radius; return this; }

    public CircleOptions fillColor(int color) { m_fill = color; return this; }

    public CircleOptions strokeColor(int color) { m_stroke = color; return this; }
}
