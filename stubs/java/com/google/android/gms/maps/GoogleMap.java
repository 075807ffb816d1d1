// Stands in for com.google.android.gms.maps.GoogleMap (play-services-maps; its map needs Google Play services): a map model without rendering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap
{
    private CameraPosition m_camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int m_markers;
    private int m_circles;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options)
    {
        return new Marker("m" + m_markers++, options);
    }

    public Circle addCircle(CircleOptions options)
    {
        return new Circle("c" + m_circles++, options);
    }

    public void animateCamera(CameraUpdate update)
    {
        // Jumps at once, unlike the Maps SDK, which animates the camera over time.
        m_camera = update.m_position;
    }

    public CameraPosition getCameraPosition()
    {
        return m_camera;
    }
}
