package com.melleno.selene;

/**
 * A named worker thread; an exception that escapes its runnable is logged through CLogger
 * instead of taking the process down.
 */
public class CThread extends Thread
{
    public CThread(String name, Runnable runnable)
    {
        super(runnable, name);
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
    }
}
