/*
 * Base for detectors with a single fallback timer: startFallbackTimer cancels pending work, posts
 * onTimeout to forward a forced event to the listener after a delay, and records the deadline,
 * while stopTimer cancels it and zeroes the deadline. isTimedOut combines that deadline with the
 * speed detector's.
 */
package com.melriro.mobile.android.tripdetection;

import android.os.Handler;

import com.norsatia.android.timekeeper.TimeKeeper;

public abstract class Detector implements DataAnalyzer{

	protected static final int LOW = 0;

	protected Detector mActivityDetector;
	protected SpeedDetector mSpeedDetector;
	protected EventListener mEventListener;

	protected final Object mLock = new Object();

	protected long nextTimeoutTime;
	protected Handler handler = null;

	protected int confidence = LOW;

	Detector(){
		// new Handler() binds to the constructing thread's Looper, so detectors must be built on a
		// thread that has one.
		handler = new Handler();
	}

	protected void startFallbackTimer (final DriveManager.Event forcedEvent, long timeOutMillis) {
		stopTimer();

		synchronized (mLock) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Detector.this.onTimeout(forcedEvent);
				}
			}, timeOutMillis);
		}

		nextTimeoutTime = TimeKeeper.getTimeTracker().currentTimeMillis() + timeOutMillis;
	}

	protected void onTimeout(DriveManager.Event forcedEvent) {
		if (mEventListener != null) {
			mEventListener.onEventDetected(forcedEvent);
		}
	}

	protected void startTimer(long tripDetectorTimeOutMillis) {
		startFallbackTimer(DriveManager.Event.notDriving,
				tripDetectorTimeOutMillis);
	}

	protected void stopTimer(){
		synchronized(mLock){
			if(handler!=null)
				handler.removeCallbacksAndMessages(null);

			nextTimeoutTime = 0;
		}
	}

	/**
	 * Example: a 60000 ms timer set at 1000 gives a deadline of 61000, so isTimedOut(61001) is
	 * true, and a zero deadline never counts. mSpeedDetector must be set before this is called.
	 */
	protected boolean isTimedOut(long currentTime){

		boolean out = ( ( nextTimeoutTime > 0 ) && ( nextTimeoutTime < currentTime ) );
		out |= mSpeedDetector.isTimedOut(currentTime);
		return out;
	}

	protected int getConfidence(){
		return confidence;
	}

	protected boolean isDriving() {
		return false;
	}

	protected void setDetectorListener(EventListener listener){
		this.mEventListener = listener;
	}

	protected void reset(){

	}
}
