// Stand-in for the navigation engine's CopilotListener: startup and shutdown callbacks.
package com.elrorio.cpik;

import java.util.ArrayList;
import java.util.List;

public class CopilotListener {
    private static final List<CopilotListener> s_listeners = new ArrayList<CopilotListener>();

    public static void registerListener(CopilotListener listener) {
        synchronized (s_listeners) {
            if (!s_listeners.contains(listener))
                s_listeners.add(listener);
        }
    }

    public static void unregisterListener(CopilotListener listener) {
        synchronized (s_listeners) {
            s_listeners.remove(listener);
        }
    }

    private static List<CopilotListener> copy() {
        synchronized (s_listeners) {
            return new ArrayList<CopilotListener>(s_listeners);
        }
    }

    static void sendStartup() {
        for (CopilotListener l : copy())
            l.onCPStartup();
    }

    static void sendShutdown() {
        for (CopilotListener l : copy())
            l.onCPShutdown();
    }

    public void onCPStartup() {
    }

    public void onCPShutdown() {
    }
}
