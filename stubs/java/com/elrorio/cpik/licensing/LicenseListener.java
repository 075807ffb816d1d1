// Stand-in for the navigation engine's LicenseListener: told when licensing is ready.
package com.elrorio.cpik.licensing;

import java.util.ArrayList;
import java.util.List;

public class LicenseListener {
    private static final List<LicenseListener> s_listeners = new ArrayList<LicenseListener>();

    public static void registerListener(LicenseListener listener) {
        synchronized (s_listeners) {
            if (!s_listeners.contains(listener))
                s_listeners.add(listener);
        }
    }

    public static void unregisterListener(LicenseListener listener) {
        synchronized (s_listeners) {
            s_listeners.remove(listener);
        }
    }

    static void sendLicensingReady() {
        List<LicenseListener> copy;
        synchronized (s_listeners) {
            copy = new ArrayList<LicenseListener>(s_listeners);
        }
        for (LicenseListener l : copy)
            l.onLicensingReady();
    }

    public void onLicensingReady() {
    }
}
