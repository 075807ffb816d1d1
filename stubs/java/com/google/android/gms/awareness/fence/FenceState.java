// Stand-in for the Google Awareness API (play-services-awareness, not served): FenceState.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    private static final String EXTRA_KEY = "com.google.android.gms.awareness.fence.KEY";
    private static final String EXTRA_STATE = "com.google.android.gms.awareness.fence.STATE";
    private static final String EXTRA_PREVIOUS = "com.google.android.gms.awareness.fence.PREVIOUS";

    private final String mFenceKey;
    private final int mCurrentState;
    /**
     * This stub stores the previous state but gives no getter for it, unlike the Awareness API,
     * whose FenceState also offers getPreviousState().
     */
    private final int mPreviousState;

    private FenceState(String fenceKey, int currentState, int previousState) {
        mFenceKey = fenceKey;
        mCurrentState = currentState;
        mPreviousState = previousState;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra(EXTRA_KEY),
                intent.getIntExtra(EXTRA_STATE, UNKNOWN),
                intent.getIntExtra(EXTRA_PREVIOUS, UNKNOWN));
    }

    /** Writes a fence state into an intent the way extract() reads it. */
    public static void put(Intent intent, String fenceKey, int currentState, int previousState) {
        intent.putExtra(EXTRA_KEY, fenceKey);
        intent.putExtra(EXTRA_STATE, currentState);
        intent.putExtra(EXTRA_PREVIOUS, previousState);
    }

    public String getFenceKey() {
        return mFenceKey;
    }

    public int getCurrentState() {
        return mCurrentState;
    }
}
