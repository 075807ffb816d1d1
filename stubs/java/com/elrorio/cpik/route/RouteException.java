// Stand-in for the navigation engine's RouteException.
package com.elrorio.cpik.route;

public class RouteException extends RuntimeException {
    public RouteException(String message) {
        super(message);
    }
}
