package com.melleno.selene;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Logging class that forwards log messages to the native logger
 */
public final class CLogger
{
    // Log levels (sorted low to high)
    public static final int CLOG_ALERT      = 100;
    public static final int CLOG_CRIT       = 200;
    public static final int CLOG_WARNING    = 300;
    public static final int CLOG_NOTICE     = 400;
    public static final int CLOG_INFO       = 500;
    public static final int CLOG_DEBUG      = 600;
    public static final int CLOG_TEDIOUS    = 700;

    // Platform modules
    public static final int MODULE_KEYSTORE         = 100059;
    public static final int MODULE_VERSIONMANAGER   = 100065;

    // Maps the log levels above to Android log priorities
    private static final Map<Integer,Integer> LEVEL_MAP_ANDROID =  CLogger.createLevelMapAndroid();
    /**
     * ALERT and CRIT both map to Log.ERROR, and NOTICE and INFO both map to Log.INFO. Any level
     * not listed here has no entry, so callers must handle a null lookup.
     */
    private static Map<Integer, Integer> createLevelMapAndroid()
    {
        Map<Integer,Integer> map = new HashMap<Integer,Integer>();
        map.put(CLOG_ALERT, Log.ERROR);
        map.put(CLOG_CRIT, Log.ERROR);
        map.put(CLOG_WARNING, Log.WARN);
        map.put(CLOG_NOTICE, Log.INFO);
        map.put(CLOG_INFO, Log.INFO);
        map.put(CLOG_DEBUG, Log.DEBUG);
        map.put(CLOG_TEDIOUS, Log.VERBOSE);
        return map;
    }

    /**
     * Never throws. Any failure in the native logger is swallowed, so logging can't break the
     * caller.
     */
    public static void Log(int level, int module, String logLine)
    {
        try {
            CLog(false, level, module, logLine);
        } catch (Exception e){
            // If we can't log, then we can't safely report that we can't log !!
        }

    }

    /**
     * Always logs at CLOG_ALERT, whatever the cause. The stack trace follows the message after a
     * newline. If ex is null, the exception is swallowed and nothing is logged.
     */
    public static void LogStackTrace(int module, String logLine, Throwable ex)
    {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            CLog(false, CLOG_ALERT, module, logLine + "\n" + sw.toString());
        } catch (Exception e) {
            // If we can't log, then we can't safely report that we can't log !!
        }
    }

    /**
     * WARNING: This function writes the log message to the Android log (insecure - may be visible across other apps),
     * and always copies (in the C logger) the log message to ADB, irrespective of the phone capabilities !!
     *
     * The C logging function (where there is one) does not write the log as insecure
     */
    @SuppressWarnings("JniMissingFunction")
    public static void LogInsecureAlwaysCopyToADB(int level, int module, String logLine)
    {
        // First of all, output the log to the Android log
        // As this log is insecure, we do not use native code for this to reduce the risk of this insecure call being
        // triggered accidentally !!!
        try {
            Integer androidLevel = LEVEL_MAP_ANDROID.get(level);
            // An unknown level such as 250 falls back to priority 0 instead of failing. The tag is
            // the current thread name, not the module.
            if (androidLevel == null) {
                androidLevel = 0;
            }
            Log.println(androidLevel, Thread.currentThread().getName(), logLine);
        } catch(Exception e) {
            // If we can't log, then we can't safely report that we can't log !!
        }

        // Now output the log to STDOUT in the regular logging - so that it is shown as debug output (in ADB)
        try {
            CLog(true, level, module, logLine);
        } catch (Exception e) {
            // If we can't log, then we can't safely report that we can't log !!
        }
    }

    /**
     * The first flag is true only on the LogInsecureAlwaysCopyToADB path.
     */
    private static native void CLog(boolean builditForADBOnly, int logLevel, int moduleId, String logLine);
}
