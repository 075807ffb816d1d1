// Stand-in for the navigation engine's GeocodingException: why a place could not be geocoded.
package com.elrorio.cpik.guidance;

import com.elrorio.cpik.GeocodingError;

import java.util.List;

public class GeocodingException extends Exception {
    private final List<GeocodingError.PlaceError> m_placeErrors;
    private final List<GeocodingError.AddressError> m_addressErrors;

    public GeocodingException(List<GeocodingError.PlaceError> placeErrors, List<GeocodingError.AddressError> addressErrors) {
        super("Geocoding failed: " + placeErrors + " " + addressErrors);
        m_placeErrors = placeErrors;
        m_addressErrors = addressErrors;
    }

    public List<GeocodingError.PlaceError> getPlaceErrors() {
        return m_placeErrors;
    }

    public List<GeocodingError.AddressError> getAddressErrors() {
        return m_addressErrors;
    }
}
