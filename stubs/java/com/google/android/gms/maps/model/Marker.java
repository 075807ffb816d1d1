// Stands in for com.google.android.gms.maps.model.Marker (play-services-maps; its map needs Google Play services).
package com.google.android.gms.maps.model;

public final class Marker
{
    private final String m_id;
    private LatLng m_position;
    private boolean m_removed;

    public Marker(String id, MarkerOptions options)
    {
        m_id = id;
        m_position = options.m_position;
    }

    public String getId() { return m_id; }

    public void setPosition(LatLng position) { m_position = position; }

    public void remove() { m_removed = true; }
}
