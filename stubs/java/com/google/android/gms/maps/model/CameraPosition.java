// Stands in for com.google.android.gms.maps.model.CameraPosition (play-services-maps; its map needs Google Play services).
package com.google.android.gms.maps.model;

public final class CameraPosition
{
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing)
    {
        // Unchecked, unlike the Maps SDK, which rejects null target or tilt outside 0–90, and
        // wraps bearing into 0–360.
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private LatLng m_target;
        private float m_zoom, m_tilt, m_bearing;

        public Builder target(LatLng target) { m_target = target; return this; }

        public Builder zoom(float zoom) { m_zoom = zoom; return this; }

        public Builder tilt(float tilt) { m_tilt = tilt; return this; }

        public Builder bearing(float bearing) { m_bearing = bearing; return this; }

        public CameraPosition build()
        {
            return new CameraPosition(m_target, m_zoom, m_tilt, m_bearing);
        }
    }
}
