// Stand-in for the navigation engine's MapDataListener: map download responses and progress.
package com.elrorio.cpik.mapdata;

import java.util.ArrayList;
import java.util.List;

public class MapDataListener {
    private static final List<MapDataListener> s_listeners = new ArrayList<MapDataListener>();

    public enum DownloadStatus {
        DOWNLOADING, SUCCEEDED, FAILED, CANCELLED
    }

    public static void registerListener(MapDataListener listener) {
        synchronized (s_listeners) {
            if (!s_listeners.contains(listener))
                s_listeners.add(listener);
        }
    }

    public static void unregisterListener(MapDataListener listener) {
        synchronized (s_listeners) {
            s_listeners.remove(listener);
        }
    }

    public void onMapDownloadResponse(MapDownloadResponse response, List<MapRegion> regions, boolean isNewMap) {
    }

    public void onMapdataUpdate(MapInfo mapInfo, DownloadStatus status) {
    }
}
