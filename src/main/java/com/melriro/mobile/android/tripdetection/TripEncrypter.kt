/*
 * Encrypts a trip asynchronously, delivering the encrypted bytes to the callback.
 */
package com.melriro.mobile.android.tripdetection

import com.melriro.mobile.android.common.ResultCallback

interface TripEncrypter {
    fun encrypt(trip: Trip, callback: ResultCallback<ByteArray>)
}
