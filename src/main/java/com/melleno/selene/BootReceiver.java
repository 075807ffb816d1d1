package com.melleno.selene;

import android.content.Context;
import android.content.Intent;

//---------------------------------------------------------------------------------------------------------------------------------
//
// Class: BootReceiver
// Description:
//      Broadcast receiver for boot (starts the background service and requests its checks)
//
//---------------------------------------------------------------------------------------------------------------------------------

public class BootReceiver extends AsyncBroadcastRecvTempWake
{
    //-----------------------------------------------------------------------------------------------------------------------------
    //                                      PUBLIC METHODS
    //-----------------------------------------------------------------------------------------------------------------------------
    
    public BootReceiver() {}
    
    /**
     * Passes BOOT with no details. A BOOT start is what makes BackgroundService.onStartCommand set
     * the started-on-boot flag and hold the boot signal until the native layer is bootstrapped. A
     * false result is only logged; nothing retries the start.
     */
    @Override
    public void onReceiveAsync(Context context, Intent refIntent)
    {
        // Log that we are entering
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BootReceiver::onReceiveAsync - Entered");
        
        // Log what we are going to do
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BootReceiver::onReceiveAsync - Start background service (if not already running) and request checks");
        
        // Ask CogAndroidHelper to start the background service if not already running and request checks from it, flagging a boot start
        if( !CogAndroidHelper.svcStartReqChecksFromAnyContext(CogAndroidHelper.ServiceStartType.BOOT, null) ) 
        {
            // If that failed, log error
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "BootReceiver::onReceiveAsync - Failed to start background service and request checks for BOOT");
        }
            
        // Log that we are exiting
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BootReceiver::onReceiveAsync - Finished");
    }
}
