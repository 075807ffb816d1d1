// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): ActivityRecognition.
package com.google.android.gms.location;

import android.content.Context;

public final class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
