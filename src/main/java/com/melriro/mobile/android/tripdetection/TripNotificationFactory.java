package com.melriro.mobile.android.tripdetection;

import android.app.Notification;

/**
 * Supplies the foreground notification of the trip recording service: one while a possible trip
 * is being checked, one once the trip is confirmed.
 */
public interface TripNotificationFactory {
    Notification getTripRecordingStartedNotification();

    Notification getTripStartedNotification();
}
