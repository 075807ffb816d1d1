// Stand-in for the navigation engine's OptimizationListener: optimizer progress, errors and result.
package com.elrorio.cpik.optimization;

import java.util.ArrayList;
import java.util.List;

public class OptimizationListener {
    private static final List<OptimizationListener> s_listeners = new ArrayList<OptimizationListener>();

    public static void registerListener(OptimizationListener listener) {
        synchronized (s_listeners) {
            if (!s_listeners.contains(listener))
                s_listeners.add(listener);
        }
    }

    public static void unregisterListener(OptimizationListener listener) {
        synchronized (s_listeners) {
            s_listeners.remove(listener);
        }
    }

    public void onOptimizationProgress(OptimizationEnums.OptimizationNotification notification) {
    }

    public void onOptimizationError(OptimizationEnums.OptimizationError error) {
    }

    public void onOptimizationStopError(OptimizationEnums.OptimizationStopError error, short stopNumber) {
    }

    public void onOptimizationResult(short finalEtaMinutes, double distance, ArrayList<OptimizationOutStop> stops) {
    }
}
