// Stand-in for the navigation engine's Road.
package com.elrorio.cpik.guidance;

public class Road {
    public enum RoadClass {
        INTERSTATE, DIVIDED_HIGHWAY, PRIMARY, SECONDARY, LOCAL
    }

    public enum RoadArea {
        RURAL, URBAN
    }
}
