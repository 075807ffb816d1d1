/*
 * Builds the two trip notifications from the same builder path and differs only in the text shown.
 * On API 26 and later, each build registers the channel before using it.
 */
package com.melleno.selene.telematics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.R;

/**
 * The foreground notifications trip detection shows while it records a trip, on their own
 * low-importance channel.
 */
public class DriveSyncNotificationFactory implements com.melriro.mobile.android.tripdetection.TripNotificationFactory {
	private static final String CHANNEL_ID = "tripChannel";
	private static final String CHANNEL_NAME = "Trips";

	@Override
	public Notification getTripRecordingStartedNotification() {
		return build("Recording trip");
	}

	@Override
	public Notification getTripStartedNotification() {
		return build("Trip started");
	}

	private Notification build(String text) {
		// The application context must already be set; a null context fails at the first call made
		// on it.
		Context context = CogAndroidHelper.getApplicationContext();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel whose ID already exists is a no-op for its importance, so calling
			// this on every build is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The title is always the app name. Marking the notification ongoing keeps the user from
		// swiping it away while a trip is recorded.
		return builder.setSmallIcon(R.drawable.baricon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(true)
				.build();
	}
}
