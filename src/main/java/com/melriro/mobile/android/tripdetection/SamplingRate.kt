package com.melriro.mobile.android.tripdetection

/**
 * Sensor sampling rate of a telemetry event; value is in Hz.
 */
enum class SamplingRate(val value: Int) {
    ONE_HZ(1)
}
