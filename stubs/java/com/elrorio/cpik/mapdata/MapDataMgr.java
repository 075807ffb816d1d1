// Stand-in for the navigation engine's MapDataMgr. Map regions come with a licence; this engine's
// licence server activates none, so it lists no licensed regions, downloads none and holds no maps.
package com.elrorio.cpik.mapdata;

import com.elrorio.cpik.CopilotMgr;

import java.util.ArrayList;
import java.util.List;

public class MapDataMgr {
    private MapDataMgr() {
    }

    public static List<MapInfo> getInstalledMaps() {
        return new ArrayList<MapInfo>();
    }

    public static List<MapRegion> getLicensedMapList() {
        // No licence is ever activated, so no region is licensed.
        return new ArrayList<MapRegion>();
    }

    public static MapDownloadResponse deleteMap(MapRegion region) {
        if (!CopilotMgr.isActive())
            return MapDownloadResponse.FAILED_COPILOT_NOT_STARTED;
        return MapDownloadResponse.FAILED_MAP_NOT_INSTALLED;
    }

    public static MapDownloadResponse cancelMapDownload(MapRegion region) {
        return MapDownloadResponse.FAILED_NO_DOWNLOAD_RUNNING;
    }

    public static MapInfo checkMapUpdate(MapRegion region) {
        // No map is installed, so none has an update.
        return null;
    }

    public static MapDownloadResponse downloadMap(List<MapRegion> install, List<MapRegion> old, boolean overwrite) {
        return downloadMap(install, old, null, null, null, overwrite);
    }

    public static MapDownloadResponse downloadMap(List<MapRegion> install, List<MapRegion> old, Integer year,
                                                  Integer quarter, String version, boolean overwrite) {
        if (!CopilotMgr.isActive())
            return MapDownloadResponse.FAILED_COPILOT_NOT_STARTED;
        // Only licensed regions download, and none is licensed.
        return MapDownloadResponse.FAILED_REGION_NOT_LICENSED;
    }
}
