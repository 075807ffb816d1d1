package com.melleno.selene;

import android.content.Context;
import android.os.PowerManager;

/**
 * A named worker thread; an exception that escapes its runnable is logged through CLogger
 * instead of taking the process down. startWithWakeLock keeps the device awake while it runs,
 * for at most the given time.
 */
public class CThread extends Thread
{
    private PowerManager.WakeLock m_wakeLock = null;

    public CThread(String name, Runnable runnable)
    {
        super(runnable, name);
    }

    public void startWithWakeLock(Context context, int timeoutMs)
    {
        m_wakeLock = AsyncMethodTempWake.newWakeLock(context, getName());
        if (m_wakeLock != null)
            m_wakeLock.acquire(timeoutMs);
        start();
    }

    @Override
    public void run()
    {
        try
        {
            super.run();
        }
        catch (Throwable t)
        {
            CLogger.LogStackTrace(0, "CThread::run - Uncaught exception in thread " + getName() + ": ", t);
        }
        finally
        {
            if (m_wakeLock != null && m_wakeLock.isHeld())
                m_wakeLock.release();
        }
    }
}
