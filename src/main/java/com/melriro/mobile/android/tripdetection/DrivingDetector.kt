/*
 * Holds the current driving state and a list of listeners. Subclasses call onState with each new
 * reading, and listeners are notified only when the state actually changes.
 */
package com.melriro.mobile.android.tripdetection

abstract class DrivingDetector : Detector() {

    companion object {

        const val STATE_NOT_DRIVING = 0

        const val STATE_DRIVING = 1
    }

    protected var currentState = STATE_NOT_DRIVING

    protected val drivingListeners: MutableList<DrivingListener> = ArrayList()

    override fun isDriving(): Boolean = currentState == STATE_DRIVING

    fun addDrivingListener(listener: DrivingListener) {
        drivingListeners.add(listener)
    }

    /**
     * The state is stored before notifying, and onDrivingStateChanged takes no argument, so
     * listeners read isDriving() to learn the new state.
     */
    fun onState(state: Int) {
        if (state != currentState) {
            currentState = state
            drivingListeners.forEach { listener -> listener.onDrivingStateChanged() }
        }
    }
}
