// Stand-in for the navigation engine's MapInfo: an installed or downloading map.
package com.elrorio.cpik.mapdata;

public class MapInfo {
    private final MapRegion m_region;
    private final String m_version;
    private final long m_fileSize;
    private final long m_downloaded;

    MapInfo(MapRegion region, String version, long fileSize, long downloaded) {
        m_region = region;
        m_version = version;
        m_fileSize = fileSize;
        m_downloaded = downloaded;
    }

    public MapRegion getRegion() {
        return m_region;
    }

    public long getDownloadedCount() {
        return m_downloaded;
    }

    public long getMapFileSize() {
        return m_fileSize;
    }

    public String getVersion() {
        return m_version;
    }
}
