// Stand-in for the navigation engine's ALKLog: engine log lines go to the Android log.
package com.elrorio.log;

import android.util.Log;

public class ALKLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
