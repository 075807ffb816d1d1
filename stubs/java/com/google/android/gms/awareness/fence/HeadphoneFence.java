// Stand-in for the Google Awareness API (play-services-awareness, not served): HeadphoneFence.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public final class HeadphoneFence {
    private HeadphoneFence() {
    }

    public static AwarenessFence pluggingIn() {
        return new AwarenessFence() {
            @Override
            public boolean watchesHeadphones() {
                return true;
            }

            @Override
            public boolean evaluate(Intent intent) {
                // This fence turns true on a headset-plug broadcast with state 1 and stays true
                // until a later broadcast it receives evaluates false, whereas the Awareness API's
                // pluggingIn fence is true only briefly after plugging in.
                return Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                        && intent.getIntExtra("state", 0) == 1;
            }
        };
    }
}
