// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): LocationAvailability.
package com.google.android.gms.location;

public final class LocationAvailability {
    private LocationAvailability() {
    }
}
