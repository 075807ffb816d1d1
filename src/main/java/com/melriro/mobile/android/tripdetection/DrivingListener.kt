/*
 * Told that the driving state changed; the new state is not passed.
 */
package com.melriro.mobile.android.tripdetection

interface DrivingListener {
    fun onDrivingStateChanged()
}
