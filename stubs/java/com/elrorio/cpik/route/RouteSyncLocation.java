// Stand-in for the navigation engine's RouteSyncLocation (passed to route callbacks; read only through toString).
package com.elrorio.cpik.route;

public class RouteSyncLocation {
    RouteSyncLocation() {
    }
}
