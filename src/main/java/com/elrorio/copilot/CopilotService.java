/*
 * Hosts the navigation engine in a bound Android service. onCreate may process native crash dump
 * files, then builds CopilotApplication with a binder, and onDestroy shuts it down. Through the
 * binder that object reaches the application context and moves the service into or out of the
 * foreground.
 */
package com.elrorio.copilot;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

public class CopilotService extends Service {
	
	/**
	 * Static, so it holds one engine for the whole process; it is cleared on shutdown.
	 */
	private static CopilotApplication m_copilot;
    private final CopilotBinder mBinder = new CopilotBinder();
    
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            // Dump files are handled when the manifest has no metadata or the flag is set, and
            // also when the package lookup fails.
            if(ai.metaData == null || ai.metaData.getBoolean("ALK_isCustomFragment"))
            {
                NativeCrashManager.handleDumpFiles(this, "YOUR_CRASH_REPORTING_APP_ID");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            NativeCrashManager.handleDumpFiles(this, "YOUR_CRASH_REPORTING_APP_ID");
        }

        m_copilot = new CopilotApplication(mBinder);
    }
    
    /**
     * The null check makes repeated shutdowns do nothing.
     */
    private void shutdown()
    {
    	if(null==m_copilot)
    		return;
    	
    	m_copilot.shutdown();
    	m_copilot = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	shutdown();
    }
    
    public class CopilotBinder extends Binder {    	
        public Context getContext()
        {
            return CopilotService.this.getApplicationContext();
        }

        public void startForeground(int id, Notification notification)
        {
            CopilotService.this.startForeground(id, notification);
        }

        public void stopForeground(boolean removeNotification)
        {
            CopilotService.this.stopForeground(removeNotification);
        }
    }
}
