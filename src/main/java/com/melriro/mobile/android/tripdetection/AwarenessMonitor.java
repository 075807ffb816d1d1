/*
 * Registers an Awareness API fence under FENCE_KEY whose PendingIntent broadcasts
 * FENCE_RECEIVER_ACTION, and turns a TRUE fence state into a motion callback. start creates the
 * PendingIntent and registers the inner FenceReceiver, then, under mLock, sets mCommand to
 * COMMAND_START and sends the fence to Awareness. stop sets COMMAND_STOP and unregisters the
 * receiver. FenceReceiver reads the key and state through FenceStateUtils and calls
 * mMonitorCallbacks.onMotionDetected when the fence becomes true.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.norsatia.android.log.DsLogManager;
import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.DetectedActivityFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.awareness.fence.HeadphoneFence;
import com.melriro.mobile.android.common.Logger;

class AwarenessMonitor extends Monitor   {

    protected Logger log = LogKt.getLog();

    private final String FENCE_RECEIVER_ACTION = "com.melriro.mobile.android.tripdetection_FENCE_RECEIVER_ACTION";
    private final String FENCE_KEY = "fence_key";
    private PendingIntent mPendingIntent;
    protected FenceReceiver mFenceReceiver;
    protected FenceStateUtils fenceStateUtils = new FenceStateUtils();
    protected static final int COMMAND_STOP = 0;
    protected static final int COMMAND_START = 1;
    /**
     * Guarded by mLock. It records whether the last call was start or stop.
     */
    protected int mCommand = COMMAND_STOP;
    protected Context mContext;

    public AwarenessMonitor(Context context) {
        mContext = context;
        // mCommand is still COMMAND_STOP during construction, so this branch always calls
        // removeFences and clears any fence registered under FENCE_KEY.
        synchronized(mLock) {
            if (mCommand == COMMAND_START) {
                setupFences();
            } else {
                removeFences();
            }
        }
    }

    @Override
    public void start(Context context, long startTime, Object... objects) {
        // With a null context, no PendingIntent or receiver is created here. setupFences then runs
        // only if an earlier start already set mPendingIntent.
        if (context != null) {
            mPendingIntent =
                    PendingIntent.getBroadcast(context, 0, new Intent(FENCE_RECEIVER_ACTION), 0);
            mFenceReceiver = new FenceReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mFenceReceiver, new IntentFilter(FENCE_RECEIVER_ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mFenceReceiver, new IntentFilter(FENCE_RECEIVER_ACTION));
            }
        }
        // Fences are added only once mPendingIntent exists, because addFence needs it to deliver
        // state changes.
        synchronized(mLock) {
            mCommand = COMMAND_START;
            if (mPendingIntent != null) {
                setupFences();
            }
        }
    }

    @Override
    public void stop(Context context) {
        synchronized(mLock) {
            mCommand = COMMAND_STOP;
        }
        // The field is cleared so a repeated stop does not unregister the same receiver twice.
        if (mFenceReceiver != null ) {
            context.unregisterReceiver(mFenceReceiver);
            mFenceReceiver = null;
        }
    }

    @Override
    public String[] getIntentFilterActions() {
        // Returns the single action that FenceReceiver is registered for.
        return new String[]{FENCE_RECEIVER_ACTION};
    }

    private void removeFences(){

        FenceUpdateRequest request =
                new FenceUpdateRequest.Builder()
                        .removeFence(FENCE_KEY)
                        .build();

        // Asynchronous. Both outcomes are only logged, so callers are not told of a failed
        // removal.
        Awareness.getFenceClient(mContext).updateFences(request)
                .addOnSuccessListener(aVoid -> log.i("Fence " + FENCE_KEY + " successfully removed."))
                .addOnFailureListener(e -> log.i("Fence " + FENCE_KEY + " could NOT be removed."));

    }

    private void setupFences(){

        AwarenessFence userStartingDrivingFence = DetectedActivityFence.starting(DetectedActivityFence.IN_VEHICLE);

        AwarenessFence userStartingDrivingFence2 = DetectedActivityFence.starting(DetectedActivityFence.IN_VEHICLE);
        AwarenessFence.or(userStartingDrivingFence, userStartingDrivingFence2);

        // Fires when headphones are plugged in. This is the fence whose state changes reach
        // FenceReceiver.
        AwarenessFence headphoneFence = HeadphoneFence.pluggingIn();

        // only the headphone fence is registered
        AwarenessFence compoundFence = AwarenessFence.or(headphoneFence);

        // Register the fence to receive callbacks.
        FenceUpdateRequest request = new FenceUpdateRequest.Builder()
                .addFence(FENCE_KEY, compoundFence, mPendingIntent)
                .build();
        // Asynchronous. Failure is logged and not reported to mMonitorCallbacks.
        Awareness.getFenceClient(mContext).updateFences(request)
                .addOnSuccessListener(aVoid -> log.i("Fence was successfully registered."))
                .addOnFailureListener( e -> log.e("Fence could not be registered: " + e.getMessage()));
    }

    public class FenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Key and state are read from the fence state the broadcast carries. Broadcasts for
            // other keys are only logged by key.
            String fenceKey = fenceStateUtils.retrieveFenceKey(intent);
            int fenceStateCode = fenceStateUtils.retrieveCurrentState(intent);

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Awareness receiver ");
            stringBuilder.append(fenceKey);
            log.i(stringBuilder.toString());

            if (TextUtils.equals(fenceKey, FENCE_KEY)) {
                String fenceStateStr;
                switch (fenceStateCode) {
                    case FenceState.FALSE:
                        fenceStateStr = "false";
                        break;
                    case FenceState.TRUE:
                        // Without callbacks, the event is logged as a TripStartMissedException,
                        // and in diagnostic mode that exception is thrown from onReceive.
                        if (mMonitorCallbacks != null){
                            mMonitorCallbacks.onMotionDetected(AwarenessMonitor.this, 2);
                        } else {
                            log.e(new TripStartMissedException().toString());
                            if (DsLogManager.INSTANCE.isDiagnosticMode()) {
                                throw new TripStartMissedException();
                            }
                        }
                        fenceStateStr = "true";
                        break;
                    // FenceState.UNKNOWN and any other code are logged as "unknown value" and
                    // trigger no callback.
                    default:
                        fenceStateStr = "unknown value";
                }
                StringBuilder sb = new StringBuilder();
                sb.append("Fence state: ");
                sb.append(fenceStateStr);
                log.i(sb.toString());
            }
        }
    }

}
