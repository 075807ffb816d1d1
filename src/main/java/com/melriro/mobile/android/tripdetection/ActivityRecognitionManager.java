/*
 * Starts and stops periodic activity recognition updates delivered to a caller-supplied
 * PendingIntent. Each call first checks the activity recognition permission. The Play services
 * request is asynchronous: success is logged, while failure or a missing permission goes to
 * GTACallbacks.onFailure. With a null GTACallbacks, failures appear only in the log.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.melriro.mobile.android.common.Logger;

/**
 * The ActivityRecognitionManager class. Manage the Activity Recognition Api provided by Google Play Service
 */
class ActivityRecognitionManager {
	private static final Logger log = LogKt.getLog();
    /**
     * In milliseconds, so updates are requested about every 3 seconds.
     */
    public final static int DEFAULT_INTERVAL = 3000; // The time in between each update;

    private final GTACallbacks gtaCallbacks;

    public ActivityRecognitionManager(GTACallbacks gtaCallbacks) {
        this.gtaCallbacks = gtaCallbacks;
    }

    void startActivityRecognition(Context context, PendingIntent pendingIntent){
        log.d("Start Activity Recognition");
        // The permission is checked before each request. Without it nothing is requested, and
        // status PERMISSION_DENIED names the missing permission.
        if (PermissionResolver.INSTANCE.isActivityPermissionGranted(context)) {
            ActivityRecognitionClient activityRecognitionClient = ActivityRecognition.getClient(context);

            Task<Void> task = activityRecognitionClient.requestActivityUpdates(DEFAULT_INTERVAL, pendingIntent);
            task.addOnSuccessListener((OnSuccessListener<Void>) v -> log.i("ActivityRecognition started"));
            task.addOnFailureListener(e -> reportFailure("Activity Recognition start request failed: ", e));
        } else {
            reportPermission();
        }
    }

    void stopActivityRecognition(Context context, PendingIntent pendingIntent){
        log.d("Stop Activity Recognition");
        // Stopping also requires the permission. Without it no removal is requested, and
        // PERMISSION_DENIED is reported just as on start.
        if (PermissionResolver.INSTANCE.isActivityPermissionGranted(context)) {
            ActivityRecognitionClient activityRecognitionClient = ActivityRecognition.getClient(context);

            // pendingIntent must equal the one passed to startActivityRecognition for those
            // updates to be removed.
            Task<Void> task = activityRecognitionClient.removeActivityUpdates(pendingIntent);
            task.addOnSuccessListener((OnSuccessListener<Void>) v -> log.i("ActivityRecognition stopped"));
            task.addOnFailureListener(e -> reportFailure("Activity Recognition stop request failed: ", e));
        } else {
            reportPermission();
        }
    }

    /**
     * Start and stop failures both map to GOOGLE_API_CONNECTION_FAILURE, which carries the
     * exception.
     */
    private void reportFailure(String msg, Exception exception) {
        log.e(msg + exception);
        if (gtaCallbacks != null) {
            gtaCallbacks.onFailure(
                    new TripDetectionStatus(TripDetectionStatus.GOOGLE_API_CONNECTION_FAILURE, exception));
        }
    }

    private void reportPermission() {
        log.e("Activity Recognition permission missing");
        if (gtaCallbacks != null) {
            gtaCallbacks.onFailure(
                    new TripDetectionStatus(TripDetectionStatus.PERMISSION_DENIED,
                            new ImsPermissions().addPermission(PermissionResolver.INSTANCE.getActivityRecognitionPermission())));
        }
    }


}
