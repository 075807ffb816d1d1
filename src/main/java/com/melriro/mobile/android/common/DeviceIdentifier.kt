/*
 * Exposes one read-only string, current, supplied by implementations.
 */
package com.melriro.mobile.android.common

interface DeviceIdentifier {

    val current: String

}
