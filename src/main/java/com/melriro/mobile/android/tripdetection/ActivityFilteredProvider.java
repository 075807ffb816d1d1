/*
 * Requests activity updates and records them. start registers a receiver for INTENT_ACTION, then
 * asks ActivityRecognitionManager to deliver updates to a PendingIntent with that same action.
 * Each broadcast is formatted as name:confidence text and passed to mListener.dataUpdated with the
 * current TimeKeeper time. stop unregisters the receiver and removes the updates using an equal
 * PendingIntent. The no-argument start and stop use the Context given at construction.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norsatia.android.provider.Recordable;
import com.norsatia.android.timekeeper.TimeKeeper;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.melriro.mobile.android.common.Logger;

import java.util.List;

/**
 * Turns activity recognition broadcasts into StringRecord entries with code Recordable.ACTIVITY for mListener.
 */
class ActivityFilteredProvider extends BaseProvider {

    private static final Logger log = LogKt.getLog();

    public static final String INTENT_ACTION = "c.i.gta.ActivityFilteredProvider";

    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    public static final String EXTRA_ACTIVITY_CONF = "activity_confidence";

    protected final ActivityRecognitionManager mActivityRecognition;

    private BroadcastReceiver mReceiver;

    private final Context mContext;

    private long mStartTime;

    public ActivityFilteredProvider(Context context, ActivityRecognitionManager activity) {
        mContext = context;
        mActivityRecognition = activity;
    }

    @Override
    public void start() {
        start(mContext, TimeKeeper.getTimeTracker().currentTimeMillis());
    }

    @Override
    public void stop() {
        stop(mContext, TimeKeeper.getTimeTracker().currentTimeMillis());
    }

    /**
     * The receiver is registered before updates are requested, so it is in place when the first
     * update arrives.
     */
    public void start(final Context context, long startTime) {

        mStartTime = startTime;

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                log.d("ReceiverDetector receiver intent " + intent.getAction());


                // Each probable activity adds "name:confidence,". For example, IN_VEHICLE at 80
                // and STILL at 20 build "automotive:80,stationary:20," and the record holds
                // "automotive:80,stationary:20".
                StringBuilder sb = new StringBuilder();
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

                if (result!= null) {
                    List<DetectedActivity> activities = result.getProbableActivities();
                    // A result with a null or empty list produces no record.
                    if (activities != null && activities.size()> 0) {
                        for (DetectedActivity activity : activities) {
                            sb.append(activityTypeFriendlyName(activity)).append(":").append(activity.getConfidence()).append(",");
                        }
                        if (mListener != null && sb.length() > 2) {
                            // drop the trailing separator
                            mListener.dataUpdated(new StringRecord(Recordable.ACTIVITY,sb.substring(0, sb.length() - 1), TimeKeeper.getTimeTracker().currentTimeMillis()));

                        }
                    }
                } else {
                    // Fallback for an intent without a result. Both extras must be present (each
                    // defaults to -1), and the record then holds a single pair such as
                    // "walking:60" with no separator.
                    int act = intent.getIntExtra(EXTRA_ACTIVITY_TYPE, -1);
                    int conf = intent.getIntExtra(EXTRA_ACTIVITY_CONF, -1);

                    if (act != -1 && conf != -1) {
                        DetectedActivity mostProbableActivity = new DetectedActivity(act, conf);
                        if (mListener != null) {
                            mListener.dataUpdated(new StringRecord(
                                    Recordable.ACTIVITY,
                                    activityTypeFriendlyName(mostProbableActivity) + ":" + mostProbableActivity.getConfidence(),
                                    TimeKeeper.getTimeTracker().currentTimeMillis()));
                        }
                    }
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, getIntentFilter());
        }

        // This PendingIntent and the one built in stop share the action and request code 0, so
        // stop removes these exact updates.
        mActivityRecognition.startActivityRecognition(context, getActivityRecognitionPendingIntent(context));

    }

    public void stop(Context context, long endTime) {
        // mReceiver is cleared after unregistering, so a second stop skips unregisterReceiver.
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mActivityRecognition != null) {
            mActivityRecognition.stopActivityRecognition(context, getActivityRecognitionPendingIntent(context));
        }

    }


    /**
     * FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so repeated calls return one
     * the recognition client treats as equal.
     */
    protected PendingIntent getActivityRecognitionPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(INTENT_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected IntentFilter getIntentFilter(){
        return new IntentFilter(INTENT_ACTION);
    }

    /**
     * Null and unlisted types give "unknown". ON_FOOT and WALKING both give "walking".
     */
    protected String activityTypeFriendlyName(DetectedActivity activity) {
        String ret = "unknown";

        if (activity == null)
            return ret;

        switch (activity.getType()) {
            case DetectedActivity.IN_VEHICLE:
                ret = "automotive";
                break;
            case DetectedActivity.ON_BICYCLE:
                ret = "cycling";
                break;
            case DetectedActivity.ON_FOOT:
            case DetectedActivity.WALKING:
                ret = "walking";
                break;
            case DetectedActivity.RUNNING:
                ret = "running";
                break;
            case DetectedActivity.STILL:
                ret = "stationary";
                break;
            case DetectedActivity.TILTING:
                ret = "Tiling";
                break;
            case DetectedActivity.UNKNOWN:
            default:
                break;
        }

        return ret;
    }
}
