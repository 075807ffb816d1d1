// Stand-in for the Google Awareness API (play-services-awareness, not served): AwarenessFence.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

/**
 * A condition over device context, evaluated from broadcasts: the headphone plug-in condition from
 * the system's, activity conditions from what activity recognition reports.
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
            public boolean watchesActivity() {
                for (AwarenessFence f : fences) {
                    if (f.watchesActivity()) return true;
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

    public boolean watchesActivity() {
        return false;
    }

    public boolean evaluate(Intent intent) {
        return false;
    }
}
