// Stand-in for the Google Awareness API (play-services-awareness, not served): AwarenessFence.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

/**
 * A condition over device context. Only the headphone plug-in condition is evaluated from
 * broadcasts; activity conditions never turn true here (no activity source in this stand-in).
 */
public abstract class AwarenessFence {

    public static AwarenessFence or(AwarenessFence... fences) {
        return new AwarenessFence() {
            @Override
            public boolean watchesHeadphones() {
                for (AwarenessFence f : fences) {
                    if (f.watchesHeadphones()) return true;
                }
                return false;
            }

            @Override
            public boolean evaluate(Intent intent) {
                for (AwarenessFence f : fences) {
                    if (f.evaluate(intent)) return true;
                }
                return false;
            }
        };
    }

    public boolean watchesHeadphones() {
        return false;
    }

    public boolean evaluate(Intent intent) {
        return false;
    }
}
