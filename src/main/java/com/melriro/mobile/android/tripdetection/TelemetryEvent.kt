/*
 * Kinds of sensor data to record, each with a sampling rate that starts at one hertz. The
 * companion factories set that rate on the constant and return the same constant.
 */
package com.melriro.mobile.android.tripdetection

enum class TelemetryEvent {
    GPS,
    SPEED,
    ACCELEROMETER,
    GYROSCOPE,
    GRAVITY,
    USER_ACCELERATION,
    MAGNETOMETER;

    var samplingRate: SamplingRate = SamplingRate.ONE_HZ
        internal set

    companion object {
        /**
         * Enum constants are single shared instances, so this changes the rate wherever
         * ACCELEROMETER is used, and the last call made wins.
         */
        @JvmStatic fun ACCELEROMETER(samplingRate: SamplingRate) = ACCELEROMETER.apply { this.samplingRate = samplingRate }

        @JvmStatic fun GYROSCOPE(samplingRate: SamplingRate) = GYROSCOPE.apply { this.samplingRate = samplingRate }

        @JvmStatic fun GRAVITY(samplingRate: SamplingRate) = GRAVITY.apply { this.samplingRate = samplingRate }

        @JvmStatic fun USER_ACCELERATION(samplingRate: SamplingRate) = USER_ACCELERATION.apply { this.samplingRate = samplingRate }

        @JvmStatic fun MAGNETOMETER(samplingRate: SamplingRate) = MAGNETOMETER.apply { this.samplingRate = samplingRate }
    }

}
