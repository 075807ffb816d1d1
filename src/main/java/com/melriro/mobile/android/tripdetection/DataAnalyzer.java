package com.melriro.mobile.android.tripdetection;

import android.content.Context;

/**
 * Analyzers are started with a start time and optional, implementation-specific arguments, then
 * stopped.
 */
public interface DataAnalyzer {

    /**
     * Starts the Analyzer
     * @param context Context
     * @param initialTime time of the start
     */
    void start(Context context, long initialTime, Object ... args);

    /**
     * Stops the Analyzer
     * @param context Context
     */
    void stop(Context context);
}
