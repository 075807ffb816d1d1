package com.melleno.selene;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

//---------------------------------------------------------------------------------------------------------------------------------
//
// Class: BackgroundService
// Description:
//      Service that runs in the background even when the app is closed. Can be started on boot by a broadcast receiver.
//
//---------------------------------------------------------------------------------------------------------------------------------

public class BackgroundService extends Service
{
    //-----------------------------------------------------------------------------------------------------------------------------
    //                                      CONSTANTS
    //-----------------------------------------------------------------------------------------------------------------------------
    
   // Intent extra constants (to allow type of service start to be passed in bundle)
    public static final String INTENT_EXTRA_SERVICE_START_TYPE_NAME = "CogServiceStartTypeName";
    /**
     * Optional text read with getString; for a PUSHMSGRECV start it is the message queued for the
     * native layer, and it stays null when absent.
     */
    public static final String INTENT_EXTRA_SERVICE_START_DETAILS = "CogServiceStartDetails";
    
    // Async destroy (shutdown) timeout (milliseconds)
    public static final int ASYNC_DESTROY_TIMEOUT = 4000;
    
    //-----------------------------------------------------------------------------------------------------------------------------
    //                                      LOCAL CLASSES
    //-----------------------------------------------------------------------------------------------------------------------------

    private class SvcStartInfo
    {
        /**
         * Stays UNKNOWN when the intent or its extras are missing, or the type name does not
         * parse, because valueOf then throws before assigning. A START_STICKY restart delivers a
         * null intent, so it also arrives as UNKNOWN and counts as an unexpected start.
         */
        public CogAndroidHelper.ServiceStartType type = CogAndroidHelper.ServiceStartType.UNKNOWN; 
        /**
         * Null means no details were supplied; the description passed to the native checks then
         * has no bracketed part.
         */
        public String details = null;
        
        /**
         * Reports only whether details exist, so push message text never reaches the log.
         */
        @Override
        public String toString()
        {
            // Return text description of information for logging purposes
            return "svcStartType=" + type.name() + ", svcStartDetails=" + (null==details ? "<none>" : "<supplied>");
        }
    }
    
    /**
     * Static, so it keeps no reference to the service. The no-argument Handler constructor uses
     * the looper of the creating thread, which is the main thread when built from onBind.
     */
    private static class BindingMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // No message types are handled, so incoming messages are ignored
        }
    }
    
    //-----------------------------------------------------------------------------------------------------------------------------
    //                                      PRIVATE MEMBERS
    //-----------------------------------------------------------------------------------------------------------------------------
    
    // Module identifier - for logging
    private static final int MODULE = 100035;

    // Boolean flag indicating whether we have bootstrapped the service
    private static volatile boolean s_bootstrapped = false;

    // Lock and boolean flag indicating whether we should signal that our service was started on boot
    // (once we reach the bootstrapped state)
    private final Object m_signalSvcStartedOnBootSyncLock = new Object();
    /**
     * Set by onStartCommand for a BOOT start and cleared only after the native call returns, so
     * the boot signal goes out once per setting, whichever thread reaches it first.
     */
    private boolean m_signalSvcStartedOnBootWhenBootstrapped = false;

    // Lock and boolean flag indicating whether we should send the unexpected service start event once bootstrapped
    private final Object m_sendUnexpSvcStartEventSyncLock = new Object();
    /**
     * Set by onStartCommand for an UNKNOWN start; follows the same send-once, clear-after-send
     * rule as the boot flag.
     */
    private boolean m_sendUnexpSvcStartEventWhenBootstrapped = false;
    
    // Lock and pending flag/collection for push actions (token (re)generation and received messages) held until bootstrapped
    private final Object m_pushPendingSyncLock = new Object();
    /**
     * A flag, not a count: several token requests before bootstrap collapse into one generation.
     */
    private boolean m_pushPendingNewToken = false;
    /**
     * Messages keep arrival order and are all sent, duplicates included, on the next flush.
     */
    private ArrayList<String> m_pushPendingMessages = new ArrayList<>();
    
    // Lock and boolean flag indicating if we have bootstrapped the service and completed initialisation of components that wait for it 
    private final Object m_bootstrappedAndInitSyncLock = new Object();
    /**
     * Per instance, unlike the static s_bootstrapped; set only once the pending boot,
     * unexpected-start and push items have been flushed after bootstrap.
     */
    private boolean m_bootstrappedAndInit = false;
    
    // Our messenger object to return to bindings (once created)
    private Messenger m_bindingMessenger = null;

    // Native layer function declarations
    static native void setRootedStatus(int status);
    /**
     * Returns false on failure; onCreateAsync stores the result straight into s_bootstrapped.
     */
    static native boolean nativeBootstrapSvc();
    /**
     * Calls whose names end in ReqsBootstrap are made here only on paths that have first seen
     * s_bootstrapped true.
     */
    static native void signalSvcStartedOnBootReqsBootstrap();
    static native void sendUnexpSvcStartEventReqsBootstrap();
    static native void pushMsgReceived(String text);
    static native void signalSvcStartChecksReqsBootstrap(String description);
    static native void nativeShutdownSvc();
    static native void gpsRefreshConfigReqsBootstrap();

    //-----------------------------------------------------------------------------------------------------------------------------
    //                                      PRIVATE METHODS
    //-----------------------------------------------------------------------------------------------------------------------------

    private void asyncSignalSvcStartedOnBootIfNeededReqsBootstrap()
    {
        // Synchronized so only one thread executes at a time
        try { synchronized(m_signalSvcStartedOnBootSyncLock)
        {
            // If should now signal it
            if(m_signalSvcStartedOnBootWhenBootstrapped)
            {
                // Log what we are doing
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BackgroundService - Signalling native layer that service was started on boot");

                // Signal native layer that service was started on boot
                signalSvcStartedOnBootReqsBootstrap();

                // Clear the flag so we don't do it again
                m_signalSvcStartedOnBootWhenBootstrapped = false;
            }
        }}
        catch(Exception e) { CLogger.LogInsecureAlwaysCopyToADB(100, 0, "BackgroundService - Exception signalling that service started on boot, err=" + e.toString()); }
    }

    /**
     * If the native call throws, the flag stays set and a later call tries again; a normal return
     * clears it, so the event is sent once.
     */
    private void asyncSendUnexpSvcStartEventIfNeededReqsBootstrap()
    {
        // Synchronized so only one thread executes at a time
        try { synchronized(m_sendUnexpSvcStartEventSyncLock)
        {
            // If should now send the event
            if(m_sendUnexpSvcStartEventWhenBootstrapped)
            {
                // Log what we are doing
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BackgroundService - Sending unexpected service start event");

                // Call into the native layer 
                sendUnexpSvcStartEventReqsBootstrap();

                // Clear the flag so we don't do it again
                m_sendUnexpSvcStartEventWhenBootstrapped = false;
            }
        }}
        catch(Exception e) { CLogger.LogInsecureAlwaysCopyToADB(100, 0, "BackgroundService - Exception sending unexpected service start event, err=" + e.toString()); }
    }

    /**
     * A null argument only flushes. New items are stored first. If bootstrapped, everything
     * pending is then sent: the token request before the messages, and the messages in arrival
     * order. A false result from token generation is logged and not retried, since the flag is
     * cleared either way.
     */
    private void asyncPushActionOrSetPending(SvcStartInfo svcStartInfo)
    {
        try { 
            
            // Held across both storing and flushing. The bootstrap path sets s_bootstrapped before
            // calling here, so an item stored while the flag still read false is picked up by that
            // flush rather than left behind.
            synchronized(m_pushPendingSyncLock){
        
                // If we were supplied service start information and it's a push action
                if(null!=svcStartInfo && (svcStartInfo.type==CogAndroidHelper.ServiceStartType.PUSHNEWTOKEN || svcStartInfo.type==CogAndroidHelper.ServiceStartType.PUSHMSGRECV))
                {
                    // Store the details so we pass to the native layer when it's started                    
                    if(svcStartInfo.type==CogAndroidHelper.ServiceStartType.PUSHNEWTOKEN)
                    {
                        // Set it's pending
                        m_pushPendingNewToken = true;
                    }
                    else // PUSHMSGRECV
                    {
                        // Store the message until the native layer can process it
                        m_pushPendingMessages.add(svcStartInfo.details);
                    }
                }

                // If the native layer is already started
                if(s_bootstrapped)
                {
                    // If there's a pending push token regeneration
                    if(m_pushPendingNewToken)
                    {
                        // Log what we're doing
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BackgroundService - Triggering push token (re)generation");

                        // Request token generation, log error if fails 
                        if(!PushToken.generateTokenReqsBootstrap())
                            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "BackgroundService - Push token (re)generation request failed");

                        // Mark it as done
                        m_pushPendingNewToken = false;
                    }

                    // If there's any pending push messages
                    for(String pushMsg : m_pushPendingMessages)
                    {
                        // Log what we're doing
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BackgroundService - Sending push message to the native layer");

                        // Send the received push message into the native layer
                        pushMsgReceived(pushMsg);
                    }
                    // Clear them all, all done now
                    m_pushPendingMessages.clear();
                }
                else if(null != svcStartInfo) // Otherwise if not bootstrapped and we were supplied something to store
                {
                    // toString gives only the type and whether details exist, not the message
                    // text.
                    CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BackgroundService - Stored pending push information for " + svcStartInfo.toString());
                }   
            }
        } 
        catch(Exception e) 
        { 
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "BackgroundService - Exception handling push info, err=" + e.toString()); 
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    //                                      PUBLIC METHODS
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        // Call superclass version of the method
        super.onConfigurationChanged(newConfig);

        // If the night mode has changed in some way
        if( ( newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES ) != 0  || ( newConfig.uiMode & Configuration.UI_MODE_NIGHT_NO ) != 0 )
        {
            // Create and launch async method on new short lived thread to handle the change
            AsyncMethodTempWake methObj = new AsyncMethodTempWake("BSConfgAsync", getApplicationContext(), this, "onConfigurationChangedAsync");
            // Runs whenever uiMode carries a night value of yes or no, not only when it changes;
            // only an undefined night mode skips the refresh. The async method is named by string,
            // so keep this string in step with onConfigurationChangedAsync.
            methObj.acquireTempWakeLock();
            methObj.start();
            methObj.releaseTempWakeLock();
        }
    }

    /**
     * Runs on the short-lived thread, so the notification refresh stays off the main thread.
     */
    public void onConfigurationChangedAsync(Context asyncMethodContext)
    {
        // Refresh notifications after pause (updates our notification colour as needed)
        Notifications.refreshAfterPause();
    }

    // Called by Android when our service is created
    @Override
    public void onCreate() 
    {
        // Set context to treat incoming startup as background service startup
        CogAndroidHelper.initForContext(this, CogAndroidHelper.ContextType.BACKGROUNDSVC);
        
        // This is called on the main thread by the operating system so must return quickly. It needs to call
        // startForeground() as soon as possible to ensure it doesn't get killed by the OS.
        
        // Log that we are entering
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onCreate - Entered");
        
        // Call superclass version of the function
        super.onCreate();

        // Create and launch async method on new short lived thread to handle the creation work
        AsyncMethodTempWake methObj = new AsyncMethodTempWake("BSCreatAsync", getApplicationContext(), this, "onCreateAsync");
        
        // Acquire temp wakelock for the duration of the async call
        methObj.acquireTempWakeLock();
            
        // Call into our notifications functionality to start service in foreground mode
        // please note we do this as soon as possible from the main thread to avoid the service being killed by Android
        Notifications.backgroundSvcStartForeground(this);
            
        // Launch the asynchronous method call on a new thread (allows this function to return immediately, before the
        // potentially lengthy native layer bootstrap and other things in the async method)
        CLogger.LogInsecureAlwaysCopyToADB(600, MODULE, "BackgroundService::onCreate - Launching async method call thread");
        // Started only after the service is in the foreground, so the slow work on the new thread
        // cannot delay the foreground call.
        methObj.start();
        
        // Release the wakelock
        methObj.releaseTempWakeLock();
        
        // Log that we are exiting
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onCreate - Finished");
    }

    /**
     * Order matters. The disabled preference is checked first, then root detection, then the
     * one-time bootstrap and flush, and the rooted status is reported last. Any early stop skips
     * the bootstrap.
     */
    public void onCreateAsync(Context context) 
    {
        // Can potentially be long-running and slow so we throw it on to a new thread when the service is created.
        
        // Log that we are entering
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onCreateAsync - Entered");

        // If disabled
        if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("disabled", false))
        {                            
            // Log that we detected it is disabled
            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "BackgroundService::onCreateAsync - CIQM is disabled, stopping service");
                                
            // Stop our service, we are supposed to be disabled
            stopSelf();
            // stopSelf only asks Android to stop the service; the return keeps the rest of
            // start-up from running.
            return;
        }
        else
        {
            // Initialise root status as undetermined
            int rootStatus = -1;

            // Log what we are doing
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onCreateAsync - Running RootDetector");

            // Attempt to detect if it's a rooted Android device
            try { 
                
                // Run the RootDetector
                rootStatus = RootDetector.run(this); 
            }
            catch(Exception exRoot) 
            { 
                // Log the exception, the status will remain undetermined
                CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "BackgroundService::onCreateAsync - Exception in RootDetector, assuming we are rooted, error: " + exRoot.getMessage());
            }
            
            // Log what result we got from the detection
            CLogger.LogInsecureAlwaysCopyToADB(600, MODULE, "BackgroundService::onCreateAsync - RootDetector result is " + rootStatus);

            // If we did not detect that we are not rooted (NOT_ROOTED, 0, means not rooted)
            if(rootStatus != RootDetector.NOT_ROOTED)
            {
                // Suspected rooted device, log we are stopping our service
                CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "BackgroundService::onCreateAsync - Rooted device detected, stopping service");

                // Stop our service and skip bootstrapping the native layer and reporting the rooted status
                stopSelf();
                // Any non-zero status stops here before bootstrap, including the -1 left by a
                // detector exception. So setRootedStatus is only ever called with 0.
                return;
            }
            else
            { 
                // Synchronized so only one thread executes at a time
                synchronized(m_bootstrappedAndInitSyncLock)
                {
                    // If we haven't already bootstrapped and initialised previously
                    if(!m_bootstrappedAndInit)
                    {
                        // If native layer has not already been bootstrapped
                        if(!s_bootstrapped)
                        {
                            // Log what we are doing 
                            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onCreateAsync - Bootstrapping the native layer");

                            // Bootstrap the native layer, if that failed
                            if( !(s_bootstrapped = nativeBootstrapSvc()) )
                            {
                                // Log that the bootstrap failed, shut down the service
                                CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "BackgroundService::onCreateAsync - Failed to bootstrap the native layer, stopping service");
                                // s_bootstrapped stays false and m_bootstrappedAndInit is not set,
                                // so the boot, unexpected-start and push items stay pending and
                                // setRootedStatus is skipped. The return also releases the lock.
                                stopSelf();
                                return;
                            }
                        }
                        else 
                        {
                            // Log that native layer is already bootstrapped
                            CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "BackgroundService::onCreateAsync - Skipping ative layer bootstrap as already done");
                        }

                        // Signal that our service was started on boot (if it was)
                        asyncSignalSvcStartedOnBootIfNeededReqsBootstrap();

                        // Send the unexpected service start event (if the start was flagged as unexpected)
                        asyncSendUnexpSvcStartEventIfNeededReqsBootstrap();

                        // Perform any pending push actions (nothing new to store)
                        asyncPushActionOrSetPending(null);

                        // Record the completion of the init
                        m_bootstrappedAndInit = true;
                    }
                }     
                
                // Report the rooted status
                setRootedStatus(rootStatus);
            }
        }
        
        // Log that we finished
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onCreateAsync - Finished");
    }
    
    // Called whenever Android starts the service, returns a code to tell it what to do if killed (e.g. by kernel).
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // This is called on the main thread by the operating system so must return quickly.
        
        // Log that we are entering
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onStartCommand - Entered");
        
        // Create object to hold details about the service start that we'll fill in below if available
        SvcStartInfo svcStartInfo = new SvcStartInfo();
        
        // Get parcelable data
        try
        {
            // Get the extras information bundle
            Bundle intentExtras = null != intent ? intent.getExtras() : null;
            
            // If it exists
            if(null!=intentExtras)
            {                
                // Store the data in our structure for the thread to use 
                svcStartInfo.type = CogAndroidHelper.ServiceStartType.valueOf(intentExtras.getString(INTENT_EXTRA_SERVICE_START_TYPE_NAME));
                // Read after the type, so if the type lookup throws, details stays null as well.
                svcStartInfo.details = intentExtras.getString(INTENT_EXTRA_SERVICE_START_DETAILS);
            }
        }
        catch(Exception e) { CLogger.LogInsecureAlwaysCopyToADB(100, 0, "BackgroundService::onStartCommand - Exception getting intent data, err=" + e.getMessage()); }
        
        // Create and launch async method on new short lived thread to handle the check work
        AsyncMethodTempWake methObj = new AsyncMethodTempWake("BSStartAsync", getApplicationContext(), this, "onStartCommandAsync", svcStartInfo /*pass data*/);

        // Acquire temp wakelock for the duration of the async call
        methObj.acquireTempWakeLock();
        
        // If the service was started on boot
        if(svcStartInfo.type == CogAndroidHelper.ServiceStartType.BOOT)
        {
            // Log what we are doing
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onStartCommand - Setting started on boot flag (and also flag to signal native layer when bootstrapped)");
                
            // Set the flag to indicate that it was recently started on boot
            CogAndroidHelper.setStartedOnBootFlag();

            // Set the flag so we signal that it was started on boot once bootstrapped
            synchronized(m_signalSvcStartedOnBootSyncLock) { m_signalSvcStartedOnBootWhenBootstrapped = true; }
        }
        // Else if the start type is unknown (no start details supplied)
        else if(svcStartInfo.type == CogAndroidHelper.ServiceStartType.UNKNOWN)
        {
            // Log that we're going to send an event to indicate that the service was unexpectedly started
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onStartCommand - Setting the flag to send unexpected service start event once native layer is bootstrapped");
            
            // Set the flag so we notify native layer that it was unexpectedly started
            synchronized(m_sendUnexpSvcStartEventSyncLock) { m_sendUnexpSvcStartEventWhenBootstrapped = true; }
        }
        
        // Launch the asynchronous method call on a new thread (allows this function to return immediately)
        CLogger.LogInsecureAlwaysCopyToADB(600, MODULE, "BackgroundService::onStartCommand - Launching async method call thread for " + svcStartInfo.toString());
        // The flags above are set before the thread starts, so it sees them. If onCreateAsync has
        // not flushed yet, that flush sends them; otherwise onStartCommandAsync does.
        methObj.start();

        // Release the wakelock
        methObj.releaseTempWakeLock();

        // Log that we are exiting
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onStartCommand - Finished for " + svcStartInfo.toString());

        // Ask Android to restart the service if it gets killed
        return START_STICKY;
    }
        
    /**
     * Works from a snapshot of s_bootstrapped. When it is false, the service checks, GPS refresh
     * and direct signals are skipped, not queued. Boot and unexpected-start signals still go out
     * through the flags flushed by onCreateAsync, push items are stored, and an APPRESUME refresh
     * runs regardless.
     */
    public void onStartCommandAsync(Context context, Object svcStartInfoObj) 
    {
        // Can potentially be long-running and slow so we throw it on to a new thread when the super function is called.
        SvcStartInfo svcStartInfo = (SvcStartInfo)svcStartInfoObj;
        
        // Take a copy of the bootstrapped flag before using it
        boolean bootstrapped = s_bootstrapped;
        
        // Log that we are entering
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onStartCommandAsync - Entered for svcStartType=" + svcStartInfo.toString() + " (bootstrapped=" + bootstrapped + ")");

        // If we initialised successfully on create
        if(bootstrapped)
        {
            // If this was signalled as a boot start
            if(svcStartInfo.type == CogAndroidHelper.ServiceStartType.BOOT)
            {
                // Signal that our service was started on boot (if not already signalled)
                asyncSignalSvcStartedOnBootIfNeededReqsBootstrap();
            }

            // Log that we are signalling for service checks to run
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onStartCommandAsync - Signalling service checks for " + svcStartInfo.toString());

            // Call into the native layer to run associated checks passing a description built from details so far
            signalSvcStartChecksReqsBootstrap(svcStartInfo.type.name() + (null != svcStartInfo.details ? "[" + svcStartInfo.details + "]" : ""));

            // If the start type is unknown, send the unexpected service start event (if not already sent)
            if(svcStartInfo.type == CogAndroidHelper.ServiceStartType.UNKNOWN)
            {
                // The flag was set in onStartCommand before this thread started, so this sends the
                // event unless onCreateAsync's flush already did.
                asyncSendUnexpSvcStartEventIfNeededReqsBootstrap();
            }

            // If this was a start on app permission grant
            if(svcStartInfo.type == CogAndroidHelper.ServiceStartType.APPGOTPERMS)
            {
                // Log that we are signalling a location config refresh
                CLogger.LogInsecureAlwaysCopyToADB(600, 0, "BackgroundService::onStartCommandAsync - Refreshing GPS configuration");

                // Refresh GPS configuration
                gpsRefreshConfigReqsBootstrap();
            }
        }

        // Perform push action (or set it's pending) if related to a push notification (and storing it if not bootstrapped)
        if(svcStartInfo.type==CogAndroidHelper.ServiceStartType.PUSHNEWTOKEN || svcStartInfo.type==CogAndroidHelper.ServiceStartType.PUSHMSGRECV) 
            asyncPushActionOrSetPending(svcStartInfo);

        // If the service was started on app resume
        if(svcStartInfo.type == CogAndroidHelper.ServiceStartType.APPRESUME)
        {
            // Refresh notifications after pause
            Notifications.refreshAfterPause();
        }

        // Log that we are exiting
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onStartCommandAsync - Finished for " + svcStartInfo.toString() + " (bootstrapped=" + bootstrapped + ")");
    }
 
    /**
     * Runs the native shutdown on a worker thread but waits for it here. It then stops foreground
     * mode and always kills the process, even when a step throws.
     */
    @Override
    public void onDestroy() 
    {
        // Log entering function
        try
        {
            // Everything in this try is best-effort; an exception skips straight to killProcess
            // below.
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroy - Entered, bgdMem: " + CogAndroidHelper.getProcessMemory(/*background*/true));

            // Create and launch an async method to shutdown the background service on a new thread
            AsyncMethodTempWake methObj = new AsyncMethodTempWake("BSDstryAsync", getApplicationContext()) {

                // Overridden inline instead of being named by string; runs on the worker thread.
                @Override
                public void onAsync(Context asyncMethodContext)
                {
                    // The flag is cleared before nativeShutdownSvc, so it stays false even if
                    // shutdown throws, and no second shutdown is attempted.
                    try
                    {
                        // If the background service is bootstrapped
                        if(s_bootstrapped)
                        {
                            // Log what we're doing
                            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroyAsync - Shutting down native layer");

                            // Clear the bootstrapped flag
                            s_bootstrapped = false;

                            // Shut down the background service in the native layer
                            nativeShutdownSvc();

                            // Log that it shut down
                            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroyAsync - Native layer shutdown complete");
                        }
                        else
                        {
                            // Log that it wasn't bootstrapped
                            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroyAsync - Native layer not bootstrapped, skipping native shutdown");
                        }
                    }
                    // Don't die if any exception gets thrown, and ignore any failure to log it
                    catch(Exception e) 
                    { 
                        // A logging failure here must not escape the worker thread.
                        try
                        {
                            // Log the exception
                            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "BackgroundService::onDestroyAsync - Caught exception shutting down native layer, err=" + e.getMessage());
                        }
                        catch(Exception ee){}
                    }
                }
            };

            // Acquire temp wakelock and then start the thread
            methObj.acquireTempWakeLock();
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroy - Starting async destroy method (to shutdown native layer)");
            CThread t = methObj.start();
            // Waits at most ASYNC_DESTROY_TIMEOUT (4000 ms), then carries on even if shutdown is
            // still running; the process kill below then ends it. An InterruptedException jumps to
            // the outer catch, which skips the foreground stop and super.onDestroy but not the
            // kill.
            t.join(ASYNC_DESTROY_TIMEOUT);

            // If it's still alive
            if(t.isAlive())
            {
                // Log that we won't wait any longer
                CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "BackgroundService::onDestroy - Async destroy method STILL RUNNING after wait timeout (native shutdown failed to complete in a timely fashion)");
            }
            else
            {
                // Log that the thread is done
                CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroy - Async destroy method completed");
            }

            // Stop the service foreground mode (removing the notification) after the native layer shutdown
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroy - Stopping service foreground mode (removing notification)");
            // Done after the wait, so the notification stays up while the native layer shuts down.
            Notifications.backgroundSvcStopForeground(this);
            
            // Call the superclass OnDestroy
            super.onDestroy();
            
            // Log that we are finished
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onDestroy - Finished, killing our process NOW");
        }
        catch(Exception e) {}
            
        // Fully terminate the application process
        android.os.Process.killProcess(android.os.Process.myPid()); 
    }

    /**
     * The messenger is made on the first bind and reused for every later bind of this instance;
     * its handler drops all messages.
     */
    @Override
    public IBinder onBind(Intent intent) 
    {
        // Create the messenger instance object that we return as our binder to bindings
        // please note no messages are currently handled by it
        if(null == m_bindingMessenger) m_bindingMessenger = new Messenger(new BindingMessageHandler());
        
        // Log that we are doing this
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onBind - returning binder from our messenger object");;
        
        // Return the local messanger binder implementation
        return m_bindingMessenger.getBinder();
    }
    
    /**
     * Only logs memory use; unlike onTrimMemory, no native trim is requested here.
     */
    @Override
    public void onLowMemory() 
    {
        // Log the low memory event
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BackgroundService::onLowMemory - bgdMem: " + CogAndroidHelper.getProcessMemory(/*background*/true));
        
        // Call the superclass implementation of the method
        super.onLowMemory();
    }
    
    /**
     * The native trim is triggered on the calling thread. The worker thread only waits a second
     * and then logs memory, so the effect of the trim can be seen.
     */
    @Override
    public void onTrimMemory(int level)
    {
        // Create async method on new short lived thread
        AsyncMethodTempWake methObj = new AsyncMethodTempWake("BSTrMemAsync", getApplicationContext(), this, "onTrimMemoryAsync");
        
        // Acquire temporary wakelock to extend the processing time
        methObj.acquireTempWakeLock();
        
        // Failures in the level lookup or the trim are caught, so super.onTrimMemory and the
        // worker thread still run.
        try
        {
            // Convert the level to a string
            String levelStr = CogAndroidHelper.levelToString(level);

            // Log the memory trim request
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, String.format(Locale.ENGLISH, "BackgroundService::onTrimMemory - request level:%d - OS Note:%s", level, levelStr));

            // If bootstrapped
            if(s_bootstrapped)
            {
                // Trigger it in the native layer
                CogAndroidHelper.triggerTrimMemory();
            }
            else
            {
                // Log that it was skipped
                CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onTrimMemory - Skipped as not bootstrapped");
            }
        }
        catch(Exception e) { CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "BackgroundService::onTrimMemory - exception calling triggerTrimMemory, err=" + e.getMessage()); }

        // Call the superclass implementation of the method
        super.onTrimMemory(level);       

        // Start the method on the dedicated thread
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "BackgroundService::onTrimMemory - Launching async method call thread");
        // Started after the trim and the superclass call, so the memory logged a second later
        // follows both.
        methObj.start();

        // Release the wakelock
        methObj.releaseTempWakeLock();
    }

    /**
     * The flag is read before the pause, so the log shows the state when the trim ran. An
     * interrupted sleep ends the pause early, though the log still says one second.
     */
    public void onTrimMemoryAsync(Context context)
    {
        // Get bootstrapped flag for logging purposes
        boolean bootstrapped = s_bootstrapped;

        // Sleep for 1 second
        try { Thread.sleep(1000); } catch(Exception e) {}

        // Log that we've finished
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "BackgroundService::onTrimMemoryAsync - Finished (bootstrapped=" + bootstrapped + ") after 1 second pause, bgdMem: " + CogAndroidHelper.getProcessMemory(/*background*/true));
    }
        
    /**
     * Only logs; removing the task does not stop the service here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) 
    {
        // Call to base class version of method
        super.onTaskRemoved(rootIntent);
        
        // Log that the task was removed
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "BackgroundService::onTaskRemove: Foreground app was closed by the user.");
    }  
}
