/*
 * A latitude–longitude pair with value equality, serializable through java.io.
 */
package com.melriro.mobile.android.portal.trip

import java.io.Serializable

data class Point(val latitude: Double, val longitude: Double) : Serializable
