// Stand-in for the navigation engine's GeocodingError.
package com.elrorio.cpik;

public class GeocodingError {
    public enum PlaceError {
        NO_MAP_DATA
    }

    public enum AddressError {
        NO_ADDRESS
    }
}
