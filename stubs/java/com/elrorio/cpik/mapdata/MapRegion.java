// Stand-in for the navigation engine's MapRegion.
package com.elrorio.cpik.mapdata;

public class MapRegion {
    private final String m_description;

    MapRegion(String description) {
        m_description = description;
    }

    public String getDescription() {
        return m_description;
    }

    @Override
    public String toString() {
        return m_description;
    }
}
