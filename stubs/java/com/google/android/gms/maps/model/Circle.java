// Stands in for com.google.android.gms.maps.model.Circle (play-services-maps; its map needs Google Play services).
package com.google.android.gms.maps.model;

public final class Circle
{
    private final String m_id;
    private LatLng m_center;
    private double m_radius;
    private boolean m_removed;

    public Circle(String id, CircleOptions options)
    {
        m_id = id;
        m_center = options.m_center;
        m_radius = options.m_radius;
    }

    public String getId() { return m_id; }

    public void setCenter(LatLng center) { m_center = center; }

    public void setRadius(double radius) { m_radius = radius; }

    /**
     * Only flags it; the Maps SDK removes it from view.
     */
    public void remove() { m_removed = true; }
}
