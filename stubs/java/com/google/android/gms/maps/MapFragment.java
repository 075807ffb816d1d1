// Stands in for com.google.android.gms.maps.MapFragment (play-services-maps; its map needs Google Play services): an empty view, and the map handed over once the fragment is created.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment
{
    private final GoogleMap m_map = new GoogleMap();

    public MapFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new View(inflater.getContext());
    }

    /** The callback runs on the main thread, as the map's own callbacks do. */
    public void getMapAsync(OnMapReadyCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(m_map));
    }
}
