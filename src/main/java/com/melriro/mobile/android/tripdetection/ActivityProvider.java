/*
 * Subscribes a caller-supplied BroadcastReceiver to activity transition events from Google Play
 * services. start checks that Play services are available, registers the receiver for
 * INTENT_ACTION and requests transition updates delivered by a PendingIntent with that action.
 * stop unregisters the receiver and removes the updates with an equal PendingIntent. Unavailable
 * Play services and a failed transition request are reported to GTACallbacks.onFailure as
 * TripDetectionStatus codes instead of being thrown. The caller owns the receiver and must pass
 * the same instance to stop.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class ActivityProvider extends BaseProvider {
    public static final String INTENT_ACTION = "c.i.gta.ActivityProvider";

    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    public static final String EXTRA_ACTIVITY_CONF = "activity_confidence";

    /**
     * Held as the application context, so registration and the availability check are not tied to
     * the lifetime of an Activity.
     */
    private final Context mContext;

    private GTACallbacks mCallbacks;

    /**
     * Set only once start gets past the Play services check. While it is null, stop skips removing
     * updates.
     */
    private ActivityRecognitionClient mActivityRecognitionClient;

    public ActivityProvider(Context context, GTACallbacks callbacks) {
       mContext = context.getApplicationContext();
       mCallbacks = callbacks;
    }

    public void start(BroadcastReceiver receiver) {
        // Without Play services, status GOOGLE_API_CONNECTION_FAILURE is reported and nothing is registered.
        if (!isGooglePlayServicesAvailable()) {
            mCallbacks.onFailure(new TripDetectionStatus(TripDetectionStatus.GOOGLE_API_CONNECTION_FAILURE));
            return;
        }
        start(receiver, mContext);
    }

    public void stop(BroadcastReceiver receiver) {
        // If Play services are unavailable at stop time, the receiver stays registered and status
        // GOOGLE_API_CONNECTION_FAILURE is reported.
        if (!isGooglePlayServicesAvailable()) {
            mCallbacks.onFailure(new TripDetectionStatus(TripDetectionStatus.GOOGLE_API_CONNECTION_FAILURE));
            return;
        }
        stop(receiver, mContext);
    }

    /**
     * Builds eight transitions: enter and exit for IN_VEHICLE, ON_BICYCLE and WALKING, and enter
     * only for STILL and RUNNING. Leaving the still or running state therefore produces no event
     * of its own.
     */
    private ActivityTransitionRequest buildTransitionRequest() {

        List<ActivityTransition> transitions = new ArrayList<>();

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_BICYCLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_BICYCLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build());

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.STILL)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());

        transitions.add(
                new ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.RUNNING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build());

        return new ActivityTransitionRequest(transitions);
    }

    private void start(BroadcastReceiver receiver, Context context) {
        super.start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, getIntentFilter());
        }

        // Kept in a field so stop removes updates through the same client.
        mActivityRecognitionClient = ActivityRecognition.getClient(context);
        ActivityTransitionRequest request =buildTransitionRequest();
        // The request is asynchronous. Success is only logged, and failure reports
        // ACTIVITY_RECOGNITION_NOT_AVAILABLE through mCallbacks.
        Task<Void> task = mActivityRecognitionClient.requestActivityTransitionUpdates(request, getActivityRecognitionPendingIntent(context));
        task.
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogKt.getLog().i("Transition added");
                    }
                }).
                addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogKt.getLog().e("Failed to add transition");
                        if (e!=null) {
                            e.printStackTrace();
                        }
                        mCallbacks.onFailure(new TripDetectionStatus(TripDetectionStatus.ACTIVITY_RECOGNITION_NOT_AVAILABLE));
                    }
                });

    }

    private void stop(BroadcastReceiver receiver, Context context) {
        super.stop();
        // A null receiver skips unregistering. unregisterReceiver throws IllegalArgumentException
        // for a receiver never registered with this context.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (mActivityRecognitionClient != null) {
            mActivityRecognitionClient.removeActivityTransitionUpdates(getActivityRecognitionPendingIntent(context));
        }
    }
    /**
     * Start and stop both use the same action and request code 0, so the PendingIntent given to
     * removeActivityTransitionUpdates matches the one used in the request.
     */
    private PendingIntent getActivityRecognitionPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(INTENT_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected IntentFilter getIntentFilter(){
        return new IntentFilter(INTENT_ACTION);
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Codes such as SERVICE_MISSING or
     * SERVICE_VERSION_UPDATE_REQUIRED make start and stop report GOOGLE_API_CONNECTION_FAILURE.
     */
    private Boolean isGooglePlayServicesAvailable(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }


}
