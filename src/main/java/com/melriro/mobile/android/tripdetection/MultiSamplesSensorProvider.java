/*
 * Bridges one hardware sensor into the record stream. start registers this provider as the sensor
 * listener, and each event is copied into a ShortDoubleArrayRecord stamped by the TimeKeeper
 * clock. stop unregisters the listener.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norsatia.android.timekeeper.TimeKeeper;

/**
 * Records every sample of one sensor, at the given rate in Hz, as a record of the given type whose
 * payload is the sample's values. A device without the sensor records nothing.
 */
class MultiSamplesSensorProvider extends BaseProvider implements SensorEventListener {

    private final SensorManager mSensorManager;
    private final int mSensorType;
    private final int mRecordType;
    private final int mRateHz;

    public MultiSamplesSensorProvider(Context context, SensorManager sensorManager, int sensorType, int recordType, int rateHz) {
        mSensorManager = sensorManager;
        mSensorType = sensorType;
        mRecordType = recordType;
        mRateHz = rateHz;
    }

    @Override
    public void start() {
        super.start();
        Sensor sensor = mSensorManager != null ? mSensorManager.getDefaultSensor(mSensorType) : null;
        if (sensor != null) {
            // The rate becomes a sampling period in microseconds: 50 Hz gives 1000000 / 50 =
            // 20000. rateHz must be positive, since 0 divides by zero here.
            mSensorManager.registerListener(this, sensor, 1000000 / mRateHz);
        } else {
            // Without the sensor the provider still counts as started but produces no records.
            LogKt.getLog().i("No sensor of type " + mSensorType + ", record type " + mRecordType + " not recorded");
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Read once, so the null check and the call use the same listener.
        ProviderListener listener = mListener;
        // Events delivered after stop are dropped.
        if (listener == null || !mIsStarted) {
            return;
        }
        // Float values are widened to double, one per axis; an accelerometer, for example, gives
        // three.
        double[] values = new double[event.values.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = event.values[i];
        }
        listener.dataUpdated(new ShortDoubleArrayRecord(values, mRecordType, TimeKeeper.getTimeTracker().currentTimeMillis()));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
