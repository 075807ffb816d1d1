// Stand-in for the Google Awareness API (play-services-awareness, not served): Awareness.getFenceClient.
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {
    private Awareness() {
    }

    public static FenceClient getFenceClient(Context context) {
        return new FenceClient(context);
    }
}
