package com.melleno.selene;

import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * Runs a method on a new named thread under a temporary partial wake lock. The method is either
 * onAsync (overridden) or a public method found by name on a target object, taking the Context
 * and, when data was given, that data as a second argument. The caller may hold its own temporary
 * wake lock (acquireTempWakeLock / releaseTempWakeLock) across the hand-off; the thread holds
 * another for as long as the method runs.
 */
public class AsyncMethodTempWake
{
    private static final String WAKE_LOCK_TAG = "selene:AsyncMethodTempWake";

    private final String m_threadName;
    private final Context m_context;
    private final Object m_target;
    private final String m_methodName;
    private final Object m_data;
    private final boolean m_hasData;
    private PowerManager.WakeLock m_tempWakeLock = null;

    public AsyncMethodTempWake(String threadName, Context context)
    {
        this(threadName, context, null, null, null, false);
    }

    public AsyncMethodTempWake(String threadName, Context context, String methodName)
    {
        this(threadName, context, null, methodName, null, false);
    }

    public AsyncMethodTempWake(String threadName, Context context, Object target, String methodName)
    {
        this(threadName, context, target, methodName, null, false);
    }

    public AsyncMethodTempWake(String threadName, Context context, Object target, String methodName, Object data)
    {
        this(threadName, context, target, methodName, data, true);
    }

    private AsyncMethodTempWake(String threadName, Context context, Object target, String methodName, Object data, boolean hasData)
    {
        m_threadName = threadName;
        m_context = context;
        // A method name without a target names a method of this object (a subclass)
        m_target = (target == null) ? this : target;
        m_methodName = methodName;
        m_data = data;
        m_hasData = hasData;
    }

    // Overridden when no method name is given
    public void onAsync(Context context)
    {
    }

    public synchronized void acquireTempWakeLock()
    {
        if (m_tempWakeLock == null)
            m_tempWakeLock = newWakeLock(m_context, m_threadName);
        if (m_tempWakeLock != null)
            m_tempWakeLock.acquire();
    }

    public synchronized void releaseTempWakeLock()
    {
        try
        {
            if (m_tempWakeLock != null && m_tempWakeLock.isHeld())
                m_tempWakeLock.release();
        }
        catch (Exception e)
        {
            CLogger.Log(300, 0, "AsyncMethodTempWake::releaseTempWakeLock - " + m_threadName + " exception, err=" + e.getMessage());
        }
    }

    public CThread start()
    {
        final PowerManager.WakeLock runWakeLock = newWakeLock(m_context, m_threadName);
        if (runWakeLock != null)
            runWakeLock.acquire();

        CThread thread = new CThread(m_threadName, () ->
        {
            try
            {
                invoke();
            }
            finally
            {
                if (runWakeLock != null && runWakeLock.isHeld())
                    runWakeLock.release();
            }
        });
        thread.start();
        return thread;
    }

    private void invoke()
    {
        if (m_methodName == null)
        {
            onAsync(m_context);
            return;
        }

        try
        {
            if (m_hasData)
            {
                Method m = m_target.getClass().getMethod(m_methodName, Context.class, Object.class);
                m.invoke(m_target, m_context, m_data);
            }
            else
            {
                Method m = m_target.getClass().getMethod(m_methodName, Context.class);
                m.invoke(m_target, m_context);
            }
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            CLogger.LogStackTrace(0, "AsyncMethodTempWake::invoke - " + m_threadName + " " + m_methodName + " threw: ", e.getCause());
        }
        catch (Exception e)
        {
            CLogger.LogStackTrace(0, "AsyncMethodTempWake::invoke - " + m_threadName + " cannot call " + m_methodName + ": ", e);
        }
    }

    static PowerManager.WakeLock newWakeLock(Context context, String name)
    {
        try
        {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null)
                return null;
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG + ":" + name);
            wl.setReferenceCounted(false);
            return wl;
        }
        catch (Exception e)
        {
            CLogger.Log(300, 0, "AsyncMethodTempWake::newWakeLock - " + name + " exception, err=" + e.getMessage());
            return null;
        }
    }
}
