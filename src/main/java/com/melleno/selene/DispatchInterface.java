/*
 * Bridges calls from WebView JavaScript to a native function and returns its result as a string.
 * The constructor records the priority of the thread that creates the object, and
 * updateMainThreadPriority can record it again later. Before each exec call, the calling thread's
 * priority is set to that stored value. A shared lock guards the stored priority and the cached
 * caller state.
 */
package com.melleno.selene;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public class DispatchInterface {
    /**
     * Guards the stored main-thread priority and the last thread id and priority that
     * matchMainThreadPriority applied.
     */
    private final Object m_threadPrioritySyncLock = new Object();
    private int m_lastExecThreadId;
    private int m_lastExecThreadPriority;
    private int m_mainThreadPriority;

    DispatchInterface() {
        updateMainThreadPriority();
    }

    /**
     * Exposed to page JavaScript. Any exception, including a null data argument, comes back as
     * JSON such as {"err":"java.lang.NullPointerException"} instead of being thrown.
     */
    @JavascriptInterface
    public String exec(int callID, String fname, String data, String key) {
        matchMainThreadPriority();
        String res;
        try {
            res = new String(execNative(callID, fname, data.getBytes("UTF-8"), key), "UTF-8");
        } catch (Exception e) {
            // JSONObject.quote escapes the message and adds the quotes, so the error text stays
            // valid JSON.
            res = "{\"err\":" + JSONObject.quote(e.toString()) + "}";
        }
        return res;
    }

    /**
     * Reads the priority of whichever thread calls this method, and logs only when the stored
     * value changes.
     */
    public void updateMainThreadPriority() {
        synchronized (m_threadPrioritySyncLock) {
            int tid = android.os.Process.myTid();
            int mainThreadPriority = android.os.Process.getThreadPriority(tid);
            if (m_mainThreadPriority != mainThreadPriority) {
                m_mainThreadPriority = mainThreadPriority;
                CLogger.LogInsecureAlwaysCopyToADB(600, 0,
                        "DispatchInterface - Updated stored main thread priority to " + m_mainThreadPriority);
            }
        }
    }

    /**
     * Caches the thread id and the priority it applied, so setThreadPriority runs only when the
     * calling thread or the stored priority differs from the last call. Failures are logged, and
     * exec still proceeds.
     */
    private void matchMainThreadPriority() {
        try {
            synchronized (m_threadPrioritySyncLock) {
                int tid = android.os.Process.myTid();
                if (m_lastExecThreadId != tid || m_lastExecThreadPriority != m_mainThreadPriority) {
                    android.os.Process.setThreadPriority(m_mainThreadPriority);
                    m_lastExecThreadId = tid;
                    m_lastExecThreadPriority = m_mainThreadPriority;
                    CLogger.LogInsecureAlwaysCopyToADB(600, 0,
                            "DispatchInterface - Matched exec thread priority to main thread priority " + m_lastExecThreadPriority);
                }
            }
        } catch (Exception e) {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0,
                    "DispatchInterface - Exception matching exec to main thread priority: " + e.getMessage());
        }
    }

    /**
     * Takes the input as UTF-8 bytes and returns UTF-8 bytes, which exec decodes back into a
     * string.
     */
    public native byte[] execNative(int callID, String fname, byte[] indata, String key);
}
