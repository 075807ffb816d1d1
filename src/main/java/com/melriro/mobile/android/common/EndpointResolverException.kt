/*
 * Endpoint lookup failures as a closed set of three kinds that callers can match on exhaustively.
 */
package com.melriro.mobile.android.common

sealed class EndpointResolverException : Exception() {
    class TimedOut : EndpointResolverException()

    class UnableToResolveURI : EndpointResolverException()

    class NoData : EndpointResolverException()
}
