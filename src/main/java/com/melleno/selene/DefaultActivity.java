package com.melleno.selene;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.preference.PreferenceManager;

import com.melleno.selene.controls.BaseView;
import com.melleno.selene.controls.CameraDialog;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultActivity extends CordovaActivity implements LifecycleOwner
{
    private final Object          m_bootstrappedAndRunSyncLock  = new Object();
    private final Object          m_foregroundCogParamSyncLock  = new Object();
    private final Object          m_appReqCheckSyncLock  = new Object();
    private final Object          m_connectionSyncLock = new Object();
    private final Object          m_viewSyncLock = new Object();
    private ProgressDialog        startupSpinner                = null;
    /**
     * Created in onCreate; onStart, onPause, onResume, onStop and onDestroy dereference it.
     */
    private LifecycleRegistry     lifecycleRegistry ;
    /**
     * Static, so the native layer is bootstrapped at most once per process, even if another
     * instance of this activity reaches onActivityResultAsync. It becomes true only when
     * nativeBootstrapApp succeeds, so a failed bootstrap is tried again on the next attempt.
     */
    private static boolean        s_bootstrapped                = false;
    private MessageOverlay        m_MultiWindowOverlay          = null;
    private BaseView              m_nativeControl               = null;
    private CogWifiLock           m_wifiLock                    = null;
    private ServiceConnection     m_connection                  = null;
    private ServiceConnection     m_connectionAppPaused         = null;
    private Messenger             m_appPausedMessenger          = null;
    /**
     * -1 means no message is waiting. Only the latest message is kept: if onPause queues 1 and
     * onResume queues 2 before the binding completes, only 2 is sent on connect.
     */
    private int                   m_pendingAppPausedMsg         = -1;
    /**
     * Guarded by m_bootstrappedAndRunSyncLock. It stays false when starting or binding the service
     * fails, or when the bootstrap fails, so a later permission result tries the whole startup
     * again.
     */
    private Boolean               m_bootstrappedAndRun          = false;
    private boolean               m_foregroundState             = false;
    /**
     * Counted down by onCreateAsync once the disabled and root checks are done. The flag is set
     * only when both checks pass.
     */
    private final CountDownLatch  m_startupChecksDone           = new CountDownLatch(1);
    private volatile boolean      m_startupChecksPassed         = false;

    // Note, this is called from onCreate
    @Override
    public void init() {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::init - setting web view proxy");
         super.init();
        // Needs the app view that super.init() has just created.
        CogAndroidHelper.setWebViewProxy(this.getAppView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Done first, before anything else in onCreate uses CogAndroidHelper.
        CogAndroidHelper.initForContext(this, CogAndroidHelper.ContextType.APPLICATION);

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreate - pid=" + android.os.Process.myPid());

        // Call Cordova constructor
        super.onCreate(savedInstanceState);

        // Invoke the activity methods on a new thread, which 'continues' with a temporary wake lock
        // This is needed as long running work can not be performed on the ui thread in android
        final AsyncMethodTempWake amcOnCreateState = new AsyncMethodTempWake("DACreatAsync", this.getApplicationContext(), this, "onCreateAsync");
        // Acquired before the thread starts and released only at the end of onCreate, so the wake
        // lock covers the whole launch window.
        amcOnCreateState.acquireTempWakeLock();

        // Launch our activity specific postCreate processing in a new thread
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onCreate - Launching async method call thread");
        amcOnCreateState.start();

        if(savedInstanceState != null)
        {
            // Logging the saved pid next to the current one shows whether the process was
            // recreated since the state was saved.
            double m_pid = savedInstanceState.getDouble("mypid", 0);
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreate - restored instance - oldpid = " + m_pid + " currentPid=" + CogAndroidHelper.getPID());
        }

        //Check Permissions for security start
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreate - Starting permission checker activity");
        final Intent intent;
        intent = new Intent(this, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code GET_PERMISSIONS is matched in onActivityResult. Any result other than RESULT_OK finishes
        // the activity, and onCreateAsync is already running in parallel.
        startActivityForResult(intent, PermissionActivity.GET_PERMISSIONS);
        // Note: this activity can be 'exited' in multiple ways, e.g. service start failure, kill the process, etc so we cannot clean up here
        // as some scenarios won't get back to us, e.g. process kill
        //Check Permissions for security End

        // Initialise cordova, the web view, etc...
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreate - Initialise Cordova and Webview");

        CogAndroidHelper.setCordovaInstance ( this );
        // The app view is created only if it does not exist yet, so the web view and its proxy are
        // set up only once.
        if(this.appView == null)
          this.init();
        CogAndroidHelper.setWebView(this.appView);

        // Activity lifecycle aware
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        amcOnCreateState.releaseTempWakeLock();

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreate - Finished");
    }

    /**
     * Invoked by name through AsyncMethodTempWake ("onCreateAsync"), so the name, public access
     * and single Context parameter must stay as they are. It runs on a background thread, in
     * parallel with the permission activity started in onCreate.
     */
    public void onCreateAsync(Context   context)
    {
        // Check if disabled in shared prefs, if so tell the user and keep the activity around for a little bit,
        // then finish it off
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // A disabled device returns before the root check and before the service is started.
        if (prefs.getBoolean("disabled", false))
        {
            CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onCreateAsync - CIQM disabled, showing toast and finishing activity after short delay");
            // Tell the user
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.disabled_device), Toast.LENGTH_LONG).show());
            // finish the activity after a short delay
            runOnUiThread(() ->
                    {
                        // The Handler is created inside runOnUiThread so that it uses the main
                        // looper. This method runs on a background thread with no Looper, and new
                        // Handler() there would throw. The 3500 ms delay keeps the activity alive
                        // while the toast is shown.
                        new android.os.Handler().postDelayed(
                                this::finish,
                        3500);
                    });
            m_startupChecksDone.countDown();
            return;
        }

        // -1 is kept when RootDetector throws. Any non-zero result, including -1, is treated as
        // rooted; only NOT_ROOTED (0) lets startup continue.
        int result = -1;

        // ~~~ Check that device is not rooted ~~~
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreateAsync - Running RootDetector");
        try
        {
            result = RootDetector.run(this);
        }
        catch (Exception e) {
            CLogger.LogInsecureAlwaysCopyToADB(300, 0, "DefaultActivity::onCreateAsync - Exception in RootDetector, assuming we are rooted, error: " + e.getMessage());
            // leave result as -1, which will be interpreted as we should assume we are rooted
        }
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onCreateAsync - RootDetector result is " + result);

        if (result != RootDetector.NOT_ROOTED)
        {
            CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onCreateAsync - Rooted device detected, showing toast and finishing activity after short delay, result=" + result);
            final int finalResult = result;
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.rooted_device) + " Error code : " + finalResult, Toast.LENGTH_LONG).show());
            runOnUiThread(() ->
            {
                new android.os.Handler().postDelayed(
                        this::finish,
                        3500);
            });
            m_startupChecksDone.countDown();
            return;
        }

        m_startupChecksPassed = true;
        m_startupChecksDone.countDown();
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreateAsync - Starting background service");

        // ~~~ Start the background service and ask for approvals ~~~
        if (CogAndroidHelper.svcStartReqChecksFromAnyContext ( CogAndroidHelper.ServiceStartType.APPSTART, null ) == false)
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onCreateAsync - Failed to start background service");

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onCreateAsync - Finished");

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
    {
        // Must match the request code used in onCreate.
        if(requestCode == PermissionActivity.GET_PERMISSIONS) //Permission activity
        {
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResult - permissions result is " + resultCode);
            if(resultCode == RESULT_OK)
            {
                // Invoke the method with a temporary wake lock
                final AsyncMethodTempWake amcOnActivityResultState = new AsyncMethodTempWake("DAResltAsync", this.getApplicationContext(), this, "onActivityResultAsync");
                amcOnActivityResultState.acquireTempWakeLock();

                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResult - Initialising busy overlay");
                CogAndroidHelper.initialiseBusyOverlay();

                // Launch our processing stuff on a new thread
                CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onActivityResult - Launching async method call thread");
                amcOnActivityResultState.start();

                // Multi window mode exists from API 24 (N). isInMultiWindowMode is called through
                // reflection, and any failure is only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResult - Initialising multi window overlay");

                    // setup the multi-window mode listener
                    initMultiWindowOverlay();

                    // check we are currently in multi window mode
                    try
                    {
                        Method m = this.getClass().getMethod("isInMultiWindowMode");
                        // A null result would fail on unboxing and be caught below.
                        Boolean in_mwm = (Boolean) m.invoke(this);
                        if (in_mwm)
                        {
                            if (m_MultiWindowOverlay != null)
                                m_MultiWindowOverlay.show();
                        }
                    }
                    catch (Exception exp)
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResult -  Error checking multi-window mode: ["+exp.getMessage()+"]");
                    }
                }

                amcOnActivityResultState.releaseTempWakeLock();
            }
            else
                finish();

        }
        else if (requestCode == CameraDialog.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && m_nativeControl != null)
        {
            // Request code 100 goes to the native control only while one exists; otherwise it
            // falls through to Cordova's handling.
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResult - camera result is " + resultCode);
            m_nativeControl.onFinish(resultCode);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode,data);   // handle standard stuff
        }
    }

    public void onActivityResultAsync (Context context)
    {
        // Wait for the disabled and root checks in onCreateAsync; startup stops here if they failed.
        try { m_startupChecksDone.await(); } catch (InterruptedException e) { return; }
        if (!m_startupChecksPassed)
            return;

        // The whole startup sequence is serialized, so overlapping onActivityResultAsync threads
        // (for example, repeated permission results) run it only once.
        synchronized (m_bootstrappedAndRunSyncLock)
        {
            if (m_bootstrappedAndRun == false) {

                // Posts to the UI thread, so it can be called from this background thread.
                showStartupOverlay();

                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResultAsync - Starting/binding background service");

                // ~~~ Start the minimal background service, which will bind core functionality to the service ~~~
                if (startAndBindService(CogAndroidHelper.ServiceStartType.APPGOTPERMS) == false)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onActivityResultAsync - Failed to start/bind background service, application will abort");
                    // startAndBindService has already scheduled finish(). m_bootstrappedAndRun
                    // stays false.
                    return;
                }

                // ~~~ Bootstrap the native layer (once per process) ~~~
                if (!s_bootstrapped) {
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResultAsync - Bootstrapping the native layer");
                        s_bootstrapped = CogAndroidHelper.nativeBootstrapApp();
                        if (s_bootstrapped == false)
                        {
                            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onActivityResultAsync - Failed to bootstrap native layer, showing toast and finishing activity after short delay");
                            runOnUiThread(() -> Toast.makeText(this, getString(R.string.failed_to_start), Toast.LENGTH_LONG).show());
                            runOnUiThread(() -> {
                                new android.os.Handler().postDelayed(
                                        this::finish,
                                        3500);
                            });
                            return;
                        }
                    } else {
                        CLogger.LogInsecureAlwaysCopyToADB(300, 0, "DefaultActivity::onActivityResultAsync - Skipping native layer bootstrap as already done");
                    }
                    // onPauseAsync and onResumeAsync skip the foreground cogparam until
                    // s_bootstrapped is true, so the current m_foregroundState is pushed here once
                    // bootstrapping is done.
                    asyncUpdateAppForegroundReqsBootstrap();
                    // and now run the application
                    try {

                        // run the RunDefaultPackage entry in the package xml file
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onActivityResultAsync -  Now running default package");
                        String error = CogAndroidHelper.runDefaultPackage();
                        if(error != null && error.length()>0) {
                            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onActivityResultAsync -  Error running default package: [" + error + "]");
                            // try to continue?
                    }

                } catch (Exception err) {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onActivityResultAsync - Exception running default package, err=" + err.getMessage());
                    // ...try to continue ?
                }
                // Set even when runDefaultPackage returned an error or threw, so the package is
                // never run twice by this activity.
                m_bootstrappedAndRun = true;

                // and now we are ready to send up some native messages and/or receive a package run request
                SafeHubController.registerBroadcastReceiver(this);  // register the broadcast receiver...

                try
                {
                    // Failures are only logged and do not undo the startup.
                    CogAndroidHelper.runNativeFunc("logApplicationExitInfo", new JSONArray());
                }
                catch (Exception e)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(300, 0, "DefaultActivity::onActivityResultAsync - Exception calling logApplicationExitInfo");
                }
            }
        }
    }

    private boolean startAndBindService(CogAndroidHelper.ServiceStartType startType)
    {
        boolean startAndBindError = false;

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::startAndBindService - Starting service (if not already running) and requesting checks");

        // The service is started and its checks requested first. Binding is attempted only if that
        // call succeeds.
        if (CogAndroidHelper.svcStartReqChecksFromAnyContext(startType, null))
        {
            try
            {
                // are we already bound to the service ?
                synchronized (m_connectionSyncLock) {
                    // onResumeAsync calls this on every resume. The null check keeps it to a
                    // single binding, which lasts until onDestroy unbinds it.
                    if (m_connection == null) {
                        // no, so do it now ...

                        // Create connection, which will be called when the service binding is completed (request done later in this method)
                        ServiceConnection newServiceConnection = new ServiceConnection() {
                            public void onServiceConnected(ComponentName className, IBinder service) {

                                CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onServiceConnected(BackgroundSvc) - Binding connection to background service is CONNECTED");
                            }

                            public void onServiceDisconnected(ComponentName className) {
                                CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onServiceDisconnected(BackgroundSvc) - Binding connection to background service has been DISCONNECTED");
                            }
                        };

                        // Request binding for the service to our main entry point
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::startAndBindService - Binding connection to background service");
                        Intent intent = new Intent(this, BackgroundService.class);
                        // BIND_AUTO_CREATE creates the service if it is not running, and
                        // BIND_IMPORTANT raises its priority for the binding.
                        bindService(intent, newServiceConnection, Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
                        // Assigned only after bindService returns, so if binding throws,
                        // m_connection stays null and the next call tries again.
                        m_connection = newServiceConnection;
                    }
                }
            } catch (Exception e) {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::startAndBindService - Failed to bind to background service, err=" + e.getMessage());
                startAndBindError = true;
            }
        } else {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::startAndBindService - Failed to start background service and request checks for " + startType.name() );
            startAndBindError = true;
        }

        // On any failure the user sees a toast and the activity finishes after 3500 ms. Callers
        // must stop their own work when this returns false.
        if(startAndBindError) {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::startAndBindService - Showing toast and finishing activity after short delay");
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.failed_to_start), Toast.LENGTH_LONG).show());
            runOnUiThread(() -> {
                new android.os.Handler().postDelayed(
                        this::finish,
                        3500);
            });
        }

        return !startAndBindError;
    }

    private void bindAppPausedSvc()
    {
        try {
            if (m_connectionAppPaused == null)
            {
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::bindAppPausedSvc - Binding to app paused service");

                // Create connection, which will be called when the service binding is completed (request done later in this method)
                ServiceConnection newServiceConnection = new ServiceConnection() {
                    public void onServiceConnected(ComponentName className, IBinder service) {

                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onServiceConnected(AppPausedSvc) - Binding connection to app paused service is CONNECTED");
                        // Create messenger
                        m_appPausedMessenger = new Messenger(service);

                        // Now that messenger is available, send outstanding message if pending
                        if (m_pendingAppPausedMsg != -1) {
                            // m_appPausedMessenger is set before this call, so notifyAppPausedSvc
                            // takes its send branch instead of storing the message again. The
                            // pending slot is then cleared.
                            notifyAppPausedSvc(m_pendingAppPausedMsg);
                            m_pendingAppPausedMsg = -1;
                        }
                    }

                    public void onServiceDisconnected(ComponentName className) {
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onServiceDisconnected(AppPausedSvc) - Binding connection to app paused service has been DISCONNECTED");
                        // Both the connection and the messenger are cleared, so the next
                        // notifyAppPausedSvc binds again and keeps its message pending until the
                        // new connection arrives.
                        unbindAppPausedService();
                        m_appPausedMessenger = null;
                    }
                };

                // Request binding for the service to our main entry point
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::bindAppPausedSvc - Binding connection to app paused service");
                Intent intent = new Intent(this, AppPausedService.class);
                bindService(intent, newServiceConnection, Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
                m_connectionAppPaused = newServiceConnection;
            }
        }
        catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::bindAppPausedSvc - Failed to bind to app paused service, err="+e.getMessage());
        }
    }

    private void unbindAppPausedService()
    {
        try {
            if (m_connectionAppPaused != null) {
                unbindService(m_connectionAppPaused);
                m_connectionAppPaused = null;
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::unbindAppPausedService - Unbound from app paused service");
            }
        }
        catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::unbindAppPausedService - Failed to unbind from app paused service, err=" + e.getMessage());
        }
    }

    /**
     * Called on the UI thread from onPause with 1 and from onResume with 2. Binding is
     * asynchronous, so the first call normally stores the message in m_pendingAppPausedMsg, and
     * onServiceConnected sends it later.
     */
    private void notifyAppPausedSvc(int messageID)
    {
        // Bind to app paused service so that we can notify it of state changes
        // (if we are already bound we just leave the connection as is)
        bindAppPausedSvc();

        // If we have a messenger then send the message
        if ((m_appPausedMessenger != null) && (m_connectionAppPaused != null))
        {
            // Send the appropriate message
            Message msg = Message.obtain(null, messageID);
            try {
                m_appPausedMessenger.send(msg);
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::notifyAppPausedSvc - Message "+messageID+" sent to notify AppPausedService");
            } catch (RemoteException e) {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::notifyAppPausedSvc - Failed to notify AppPausedService, err - " + e.getMessage());
            }
        }
        // If we are not yet bound, remember the last notification message to send, as we will not send it until we're bound
        else
        {
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::notifyAppPausedSvc - Cannot notify AppPausedService as Messenger is not available yet, will notify when it is available for message "+messageID);
            m_pendingAppPausedMsg = messageID;
        }
     }

     /**
      * Posted to the UI thread, so it can be called from any thread. It does nothing if the
      * spinner was never created.
      */
     public void hideStartupOverlay() { runOnUiThread ( () -> {
         if (startupSpinner != null)
         {
             CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::hideStartupOverlay - Hiding the progress dialog");
             startupSpinner.dismiss();
         }
     } ); }

     /**
      * The spinner is created once and reused. It cannot be cancelled by touch or back.
      */
     public void showStartupOverlay() { runOnUiThread ( () -> {
         if (startupSpinner == null)
         {
            // initialise progress dialog
             CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::showStartupOverlay - creating the progress dialog");
            startupSpinner = new ProgressDialog(this);
            startupSpinner.setMessage(getString(R.string.startup_text));
            startupSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            startupSpinner.setIndeterminate(true);
            startupSpinner.setCanceledOnTouchOutside(false);
            startupSpinner.setCancelable(false);
         }
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::showStartupOverlay - Showing the progress dialog");
        startupSpinner.show();
     } ); }

     /**
      * The lock serializes the updates from onActivityResultAsync, onPauseAsync and onResumeAsync.
      * Each update sends whatever m_foregroundState holds at that moment, so a quick pause
      * followed by a resume can make both threads send true.
      */
     private void asyncUpdateAppForegroundReqsBootstrap()
    {
        // Update the DEVICE_APP_FOREGROUND cogparam (go directly to native layer
        // as bootstrapping of core is complete and we are on a background thread)
        try
        {
            synchronized (m_foregroundCogParamSyncLock)
            {
                CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity - Updating DEVICE_APP_FOREGROUND cogparam with state="+m_foregroundState);
                JSONArray params = new JSONArray();
                // Parameters in order: scope "SYS", the cogparam name, then the boolean state.
                params.put ( "SYS" );
                params.put ( "DEVICE_APP_FOREGROUND" );
                params.put ( m_foregroundState );
                CogAndroidHelper.runNativeFunc("CogParamNotify", params);
            }
        }
        catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity - Failed to set DEVICE_APP_FOREGROUND CogParam, err="+e.toString());
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle outState )
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saved as a double and read back in onCreate only for logging.
        double m_pid = CogAndroidHelper.getPID();
        outState.putDouble("mypid", m_pid);
    }

    @Override
    protected void onPause()
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onPause - Entered");

        final AsyncMethodTempWake amcOnPauseState = new AsyncMethodTempWake("DAPauseAsync", this.getApplicationContext(), this, "onPauseAsync");
        amcOnPauseState.acquireTempWakeLock();

        // Notify the app paused service that app is paused
        notifyAppPausedSvc(AppPausedService.MSG_NOTIFY_APP_PAUSED);

        // record foreground state as false, then asynchronously
        // set the cogparm on the background thread
        m_foregroundState = false;

        // Launch the wake state hanlding on a new thread, continues with a temporary wake lock
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onPause - Launching async method call thread");
        amcOnPauseState.start();

        if (m_nativeControl != null)
            m_nativeControl.onPause();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);

        // Pause the web view explicitly
        if(appView != null)
        {
            // The cast relies on makeWebViewEngine returning SeleneSystemWebViewEngine, whose view
            // is a WebView. The same cast is used in onResume and initMultiWindowOverlay.
            WebView webView = (WebView) appView.getEngine().getView();
            if (webView != null)
                webView.onPause();
        }

        // Release the wifi lock as soon as we minimise the app
        try
        {
            if(m_wifiLock != null)
                m_wifiLock.release();
        }
        catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onPause - exception releasing CogWifiLock, err=" + e.getMessage());
        }

        // Paired with registerBroadcastReceivers in onResume, so the receivers are registered only
        // while the activity is in the foreground.
        CogAndroidHelper.deRegisterBroadcastReceivers();

        super.onPause();  // call this after onPause work on cordova so we don't let cordova work with a destroyed activity
        amcOnPauseState.releaseTempWakeLock();
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onPause - Finished");
    }

    public void onPauseAsync (Context context)
    {
        // A snapshot is taken so the start and end log lines report the same value. Before
        // bootstrapping, the cogparam is instead sent by onActivityResultAsync.
        boolean bootstrapped = s_bootstrapped;
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onPauseAsync - Entered (bootstrapped="+bootstrapped+")");

        if (bootstrapped)
            asyncUpdateAppForegroundReqsBootstrap();

        // Pause for a second before finishing
        try
        {
            // Keeps this thread alive for one second before the memory figure is logged.
            Thread.sleep(1000);
        }
        catch(Exception e)
        {
            // at least we tried...
        }

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onPauseAsync - Finished (bootstrapped="+bootstrapped+") after 1 second pause, appMem: "+ CogAndroidHelper.getProcessMemory(true));
    }

    @Override
    protected void onResume()
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onResume - Entered");

        final AsyncMethodTempWake amcOnResumeState = new AsyncMethodTempWake("DAResmeAsync", this.getApplicationContext(), this, "onResumeAsync");
        amcOnResumeState.acquireTempWakeLock();

        super.onResume();

        // record foreground state as true, then asynchronously
        // set the cogparm on the background thread, if appropraite
        m_foregroundState = true;
        CogAndroidHelper.registerBroadcastReceivers();

        // Launch the wake state hanlding on a new thread, continues with a temporary wake lock
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onResume - Launching async method call thread");
        amcOnResumeState.start();

        if (m_nativeControl != null)
            m_nativeControl.onResume();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        if(appView != null)
        {
            // invoke web views onResume method
            WebView webView = (WebView) appView.getEngine().getView();
            if (webView != null)
                webView.onResume();
        }

        try
        {
            // The wifi lock is created once and reused. It is acquired on every resume and
            // released in onPause.
            if(m_wifiLock == null)
                m_wifiLock = new CogWifiLock(this.getApplicationContext());

            if(m_wifiLock != null)
                m_wifiLock.acquire();
        }
        catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onResume - exception creating/acquiring CogWifiLock, err=" + e.getMessage());
        }

        // Bind to app paused service and notify it that we're resumed
        notifyAppPausedSvc(AppPausedService.MSG_NOTIFY_APP_RESUMED);

        amcOnResumeState.releaseTempWakeLock();
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onResume - Finished");
    }

    public void onResumeAsync (Context context)
    {
        boolean bootstrapped = s_bootstrapped;
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onResumeAsync - Entered (bootstrapped="+bootstrapped+")");

        // Before bootstrapping, only the one second sleep runs here. Starting and binding the
        // service is then left to onActivityResultAsync.
        if (bootstrapped)
        {
            // ~~~ Start the background service and ask for approvals (we do this even if the activity was alive previously) ~~~
            CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onResumeAsync - Starting/binding background service");
            // The service start and checks are requested on every resume. Binding is skipped when
            // this activity is already bound.
            if (startAndBindService(CogAndroidHelper.ServiceStartType.APPRESUME) == false)
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onResumeAsync - Failed to start/bind background service, application will abort");
                return;
            }

            try
            {
                // Serializes the timing check signal across overlapping resume threads.
                synchronized (m_appReqCheckSyncLock)
                {
                    // Notify application business logic that it has been put to the foreground (provided it is already bootstrapped)
                    CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onResumeAsync - Signal application timing checks");
                    JSONArray params = new JSONArray();
                    params.put ( "AppResume" );
                    CogAndroidHelper.runNativeFunc("SignalTimingCheck", params);
                }
            }
            catch (Exception e)
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity - Failed to signal application timing checks, err="+e.toString());
            }

            asyncUpdateAppForegroundReqsBootstrap();

            CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onResumeAsync - Updating installed plugins");
            // Runs only once bootstrapping is done, on every resume.
            PluginManager.instance().updateInstalledPlugins();
        }

        // Pause for a second before finishing
        try
        {
            Thread.sleep(1000);
        }
        catch(Exception e)
        {
            // at least we tried...
        }

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onResumeAsync - Finished (bootstrapped="+bootstrapped+") after 1 second pause, appMem: "+ CogAndroidHelper.getProcessMemory(true));

    }

    @Override
    public void onLowMemory() {
        // only log that this has happened
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onLowMemory - appMem: " + CogAndroidHelper.getProcessMemory(true));
        super.onLowMemory();
    }

    @Override
    protected void onRestart()
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart()
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onStart");
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop()
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onStop");
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onTrimMemory(int level)
    {
        // Invoke the activity methods on a new thread, which 'continues' with a temporary wake lock
        final AsyncMethodTempWake amcOnTrimMemoryState = new AsyncMethodTempWake("DATrMemAsync", this.getApplicationContext(), this, "onTrimMemoryAsync");
        amcOnTrimMemoryState.acquireTempWakeLock();

        try
        {
            String msgDetail = CogAndroidHelper.levelToString(level);
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, String.format(Locale.ENGLISH,"DefaultActivity::onTrimMemory level:%d - OS Note:%s", level, msgDetail));
            // The native trim runs synchronously on the UI thread, and only after bootstrapping.
            // Any exception is logged so that super.onTrimMemory still runs.
            if (s_bootstrapped) {
                CogAndroidHelper.triggerTrimMemory();
            } else {
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onTrimMemory - Skipped as not bootstrapped");
            }
        }
        catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "DefaultActivity::onTrimMemory - exception calling triggerTrimMemory, err="+e.getMessage());
        }

        super.onTrimMemory(level);

        // Launch the async processing in a new thread
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onTrimMemory - Launching async method call thread");
        amcOnTrimMemoryState.start();
        // Released straight after start, so the wake lock covers only the thread launch.
        amcOnTrimMemoryState.releaseTempWakeLock();

    }

    public void onTrimMemoryAsync (Context context)
    {
        boolean bootstrapped = s_bootstrapped;

        // Pause for a second before finishing
        try
        {
            Thread.sleep(1000);
        }
        catch(Exception e)
        {
            // at least we tried...
        }

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onTrimMemoryAsync - Finished (bootstrapped="+bootstrapped+") after 1 second pause, appMem: "+ CogAndroidHelper.getProcessMemory(true));
    }

    @Override
    public void onDestroy()
    {
        try
         {
             CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onDestroy - Entered, appMem: " + CogAndroidHelper.getProcessMemory(true));

             // The native control is destroyed before the superclass teardown.
             if (m_nativeControl != null) {
                 //even if we close the native control when we go to background, if the activity is destroyed the control should also be closed
                 CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onDestroy - Destroying native control");
                 m_nativeControl.onDestroy();
                 m_nativeControl = null;
             }

             if(m_wifiLock != null)
             {
                 CLogger.LogInsecureAlwaysCopyToADB( 500, 0, "DefaultActivity::onDestroy - Releasing wifi lock (if any)");
                 m_wifiLock.release();
             }

             // Unbind from AppPausedService
             unbindAppPausedService();

             // remove the receiver
             SafeHubController.unRegisterBroadcastReceiver(this);

             // Flag the lifecycle state of the activity
             lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
         } catch (Exception e) {
         }


         // The background service binding made in startAndBindService is released here, only if it
         // was made.
         try
         {
             if (m_connection != null)
             {
                 unbindService(m_connection);
                 m_connection = null;
                 CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onDestroy - Unbound from background service");
             }
         }catch(Exception e){
         }

        // Every step of onDestroy swallows its exceptions, so the process kill at the end is
        // always reached. Static state such as s_bootstrapped therefore does not outlive this
        // activity.
        try {
            super.onDestroy();
            CLogger.LogInsecureAlwaysCopyToADB( 500, 0, "DefaultActivity::onDestroy - Finished, KILLING our process NOW");
        } catch (Exception e) {
            // suppressed
        }

        // Kill our own process
        android.os.Process.killProcess ( android.os.Process.myPid() );
     }

    @Override
    public void onBackPressed()
    {
        // The task is sent to the background without finishing the activity, so onDestroy and the
        // process kill are not triggered by back.
        CLogger.LogInsecureAlwaysCopyToADB( 500, 0, "DefaultActivity::onBackPressed");
        // don't call super, instead exit the app to background - use this method instead of
        // capturing keyevents in dispatchKeyEvent, so we don't 'derail' any of
        // cordova's behaviour under the hood
        moveTaskToBack(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // If there is an overlay showing drop the keyevent because we know the overlays in use have disabled the complete app
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && m_MultiWindowOverlay != null &&
                m_MultiWindowOverlay.isVisible())
                return true;

        // If there is an active native control present, and the user presses the 'Back' button, treat it as though they have pressed the sys_cancel_button
        if ((m_nativeControl != null) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "About to call native control's cancel handler");
            m_nativeControl.userClose();
            return true;
        }

        // Camera key events in both directions go to the native control while one exists.
        if ((m_nativeControl != null) && (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA))
        {
            CLogger.LogInsecureAlwaysCopyToADB( 500, 0, "KEYCODE_CAMERA has been caught." );
            m_nativeControl.handleKeyEvent( event );
            return true;
        }

        return super.dispatchKeyEvent( event );
    }

    public CordovaWebView getAppView(){ return appView; }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine()
    {
        // onPause, onResume and initMultiWindowOverlay cast the engine's view to WebView, which
        // relies on this engine.
        CordovaWebViewEngine webViewEngine = new SeleneSystemWebView.SeleneSystemWebViewEngine(this, preferences);
        return webViewEngine;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DefaultActivity::onMultiWindowModeChanged - " + (isInMultiWindowMode ? "" : "NOT ") + "In Multi Window Mode");

        if(isInMultiWindowMode) {

            CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onMultiWindowModeChanged - Show Multi Window Overlay");

            // Null when the API level is below N, when permissions were never granted, or when
            // creating the overlay failed.
            if(m_MultiWindowOverlay != null)
                m_MultiWindowOverlay.show();
        }

        else
        {
            CLogger.LogInsecureAlwaysCopyToADB(600, 0, "DefaultActivity::onMultiWindowModeChanged - Hide Multi Window Overlay");

            if(m_MultiWindowOverlay != null)
                m_MultiWindowOverlay.hide();
        }

    }

    private void initMultiWindowOverlay()
    {
        // Created once and laid over the web view's parent FrameLayout. If any step fails the
        // overlay stays null, and show and hide are then skipped.
        if(m_MultiWindowOverlay == null) {
            try {
                if ( appView != null ) {
                    WebView wv = (WebView) appView.getEngine().getView();
                    if ( wv != null ) {
                        FrameLayout layout = (FrameLayout) wv.getParent();
                        if (layout == null) {
                            CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "DefaultActivity::initMultiWindowOverlay: layout is null");
                        }
                        else {
                            // this string must be in english (not translatable because there is a CSS style specific to this overlay
                            // that is on ciq (but not present in any SDK)
                            m_MultiWindowOverlay = new MessageOverlay(	this.getApplicationContext(),
                                    "%%C.MSGOVERLAY.DISABLESPLITSCREEN%%", "CiQ Mobile does not support split screen mode.\r\n" +
                                    "Please return to full screen mode to continue using this application."
                            );
                            layout.addView(m_MultiWindowOverlay);
                        }
                    }
                }
            } catch (Exception e) {
                CLogger.LogInsecureAlwaysCopyToADB( 100, 0, "DefaultActivity::initMultiWindowOverlay: Exception: "+e.getMessage());
            }
        }
    }

    /**
     * Returns null before onCreate has created the registry.
     */
    @Override
    public Lifecycle getLifecycle(){ return lifecycleRegistry; }

    /**
     * Returns true when a new control was shown, and also when an existing, still attached control
     * is kept; in that case no new control is created. Returns false only when
     * BaseView.getInstance yields null.
     */
    public Boolean instantiateNativeControl(Class<? extends BaseView> controlClass, JSONObject myData, String controlID){
        CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "instantiateNativeControl - About to instantiate native control");

        // checkNativeControl returns true when there is no usable old control. Only then is the
        // old control replaced.
        if(m_nativeControl != null && !checkNativeControl()){
            CLogger.LogInsecureAlwaysCopyToADB( 500, 0, "m_nativeControl is not null when instantiating the new control. A control is already present.");
            return true;
        }

        m_nativeControl = BaseView.getInstance(controlClass, this, myData, controlID);

        if (m_nativeControl != null)
            showNativeControl();
        else{
            CLogger.LogInsecureAlwaysCopyToADB( 100, 0, "instantiateNativeControl - Failed to instantiate native control, letting the platform to handle it");
            return false;
        }

        return true;
    }

    /**
     * Returns true when there is no control, when getView throws (the control is dropped), or when
     * its view is null or no longer under the content view (the control is removed). Returns false
     * when it is still attached or the check itself threw.
     */
    private Boolean checkNativeControl(){
        CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "checkNativeControl - checking visibility");
        if(m_nativeControl == null)
            return true;
        View controlView = null;

        try {
            controlView = m_nativeControl.getView();
        }catch(Exception e){
            CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "checkNativeControl - exception occured, discarding existing control (which is probably bad)");
            m_nativeControl = null;
            return true;
        }

        try{
            ViewGroup layout = (ViewGroup) findViewById( android.R.id.content);
            // indexOfChild returns -1 when the control's view is not a direct child of the content
            // view.
            if (controlView == null || (layout != null && layout.indexOfChild(m_nativeControl.getView()) == -1)) {

                removeNativeControl();
                return true;
            }
        }catch(Exception e){
            CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "checkNativeControl - Exception occured closing old control.");
        }
        CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "checkNativeControl - Old control is still active or something went wrong.");
        return false;
    }

    public void showNativeControl(){
        CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "showNativeControl - About to show native control");
        // Runs on the UI thread, and m_viewSyncLock orders it against removeNativeControl.
        runOnUiThread(()->{

            synchronized (m_viewSyncLock)
            {
                if (this.m_nativeControl != null)
                {
                    ViewGroup layout = (ViewGroup) findViewById(android.R.id.content);
                    if (layout != null)
                    {
                        // A view that already has a parent cannot be added again (addView would
                        // throw), so an attached view is only logged.
                        if(this.m_nativeControl.getView().getParent() == null){

                            this.m_nativeControl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            this.m_nativeControl.setFocusable(true);
                            this.m_nativeControl.setFocusableInTouchMode(true);
                            layout.addView(this.m_nativeControl.getView());
                        }else {
                            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "showNativeControl - m_nativeControl has a parent before adding the view. Possibly already showing a control?");
                        }
                    }
                    else
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(100, 0, "showNativeControl - Failed to show native control as layout is null");
                    }
                }
            }
        });
    }

    public void removeNativeControl() {
        CLogger.LogInsecureAlwaysCopyToADB( 600, 0, "removeNativeControl - About to remove native control");
        // The control is taken now, so a removal queued twice cleans it up once. A control that
        // closes while it is being built is not set yet, so it is taken when the removal runs.
        final BaseView taken;
        synchronized (m_viewSyncLock)
        {
            taken = this.m_nativeControl;
            this.m_nativeControl = null;
        }
        runOnUiThread( ()->{
              synchronized (m_viewSyncLock)
            {
                BaseView control = taken;
                if (control == null)
                {
                    control = this.m_nativeControl;
                    this.m_nativeControl = null;
                }
                if (control != null)
                {
                    ViewGroup layout = (ViewGroup)findViewById(android.R.id.content);
                    if (layout != null)
                    {
                        layout.removeView(control.getView());
                        // Let the user's orientation setting apply again.
                        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_USER );
                    }
                    else
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(100, 0, "removeNativeControl - Failed to remove native control as layout is null");
                    }
                    // Cleanup happens even when the content layout could not be found.
                    control.cleanup();
                }
                else
                {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Native control is null when trying to remove it.");
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
