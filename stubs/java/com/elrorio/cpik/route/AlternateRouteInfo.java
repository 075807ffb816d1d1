// Stand-in for the navigation engine's AlternateRouteInfo (passed to route callbacks; read only through toString).
package com.elrorio.cpik.route;

public class AlternateRouteInfo {
    AlternateRouteInfo() {
    }
}
