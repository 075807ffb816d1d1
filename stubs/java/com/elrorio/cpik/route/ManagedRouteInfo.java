// Stand-in for the navigation engine's ManagedRouteInfo (passed to route callbacks; read only through toString).
package com.elrorio.cpik.route;

public class ManagedRouteInfo {
    ManagedRouteInfo() {
    }
}
