// Stands in for com.google.android.gms.maps.CameraUpdate (play-services-maps; its map needs Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate
{
    final CameraPosition m_position;

    CameraUpdate(CameraPosition position)
    {
        m_position = position;
    }
}
