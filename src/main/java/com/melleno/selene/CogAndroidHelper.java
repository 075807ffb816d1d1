package com.melleno.selene;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.preference.PreferenceManager;

import com.brileto.ciqmobile.byod.hermes.PluginPackageBroadcastReceiver;
import com.melleno.selene.gen.CogFuncRegister;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.tananaev.adblib.AdbBase64;
import com.tananaev.adblib.AdbConnection;
import com.tananaev.adblib.AdbCrypto;
import com.tananaev.adblib.AdbStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.whitelist.WhitelistPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CogAndroidHelper
{
    private static class CogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
    {
        @Override
        public void uncaughtException(Thread t, Throwable e)
        {
            //  Log here
            CLogger.LogStackTrace(0, "CogUncaughtExceptionHandler - Uncaught exception caught:", e);

            //  Do any handling here - at present we we'll just call the current static reference to the default uncaughtexception handler
            s_defaultUEH.uncaughtException(t, e);
        }
    };

    private static class ADBReadAsync extends AsyncMethodTempWake
    {
        private KeyPair keyPair;

        public ADBReadAsync(Context ctx, KeyPair keyPair)
        {
            super("ADBReadAsync", ctx, "onReadAsync");
            this.keyPair = keyPair;
        }

        public void onReadAsync(Context ctx) {
            //  All in a try block as we need to ensure the connection and streams are closed properly
            CLogger.Log(600, 0, "rAsyncReadADB - Attempt to start the ADB connection for reading Logcat messages");
            AdbConnection connection = null;
            try
            {
                //  This connection works only via a TCP/IP bridge
                connection = AdbConnection.create(new Socket("localhost", 5555),
                  AdbCrypto.loadAdbKeyPair(new AdbBase64() {
                      @Override
                      public String encodeToString(byte[] data) {
                          return Base64.encodeToString(data, Base64.DEFAULT);
                      }
                  }, keyPair));

                connection.connect();

                String logDistDirectory = getCriticalFailDirectory();
                //  string to hold logcat output
                final StringBuilder log = new StringBuilder();
                final Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH-mm-ss");
                String formattedDate = dateFormat.format(date);
                CLogger.Log(500, 0, "ADBReadAsync - Running the logcat command to get the logs");
                AdbStream stream = connection.open("shell:logcat -v time -d");
                while (!stream.isClosed()) {
                    byte[] data;
                    try {
                        data = stream.read();
                    } catch (IOException e) {
                        //  The shell command has finished and the stream closed
                        if (stream.isClosed()) {
                            break;
                        }
                        throw e;
                    }
                    String logcatOutput = new String(data);
                    for(String line : logcatOutput.split("\\r?\\n")) {
                        if (!line.isEmpty()) {
                            log.append((line + "\n"));
                        }
                    }
                }

                FileWriter fileWriter = new FileWriter(logDistDirectory + "/ADBLog-" + formattedDate + ".log");
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                try {
                    bufferedWriter.write(log.toString());
                } finally {
                    bufferedWriter.close();
                    fileWriter.close();
                }
            }
            catch (InterruptedException e) {
                //  Interrupted thread - close the connection
                try {
                    connection.close();
                } catch (IOException e2) {
                    CLogger.Log(100, 0, "ADBReadAsync - Failed to close the ADB connection: " + e2.getMessage());
                }
            }
            catch (Exception e) {
                CLogger.Log(100, 0, "ADBReadAsync -Failed to output the ADB logs to the file: " + e.getMessage());
            }
            finally {
                //  Always release the connection (and its socket and streams)
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (IOException e2) {
                        CLogger.Log(100, 0, "ADBReadAsync - Failed to close the ADB connection: " + e2.getMessage());
                    }
                }
            }
        }
    }

    //  Load the native bootstrap library before anything else
    static
    {
        System.loadLibrary("bootstrap");
    }

    //  Define enumeration for context types
    public enum ContextType
    {
        UNKNOWN, RECEIVER, PROVIDER, BACKGROUNDSVC, APPLICATION, MEMORYMANAGEMENT, FIREBASEMSGSVC, APPPAUSEDSVC
    };

    public enum ServiceStartType
    {
        UNKNOWN, BOOT, APPSTART, APPGOTPERMS, APPRESUME, WAKEALARM, MEMORYMGMT, PUSHMSGRECV, PUSHNEWTOKEN
    };

    private static final Object s_initForContextSyncLock   = new Object();
    private static final Object s_webviewSyncLock          = new Object();
    private static final Object s_platformMethodRegSyncLock = new Object();
    private static final Object s_memoryInfoCacheSyncLock  = new Object();
    private static CordovaWebView s_webappview             = null;
    private static DefaultActivity s_application           = null;
    private static Context s_applicationContext            = null;
    private static PowerManager s_powerManager             = null;
    private static ActivityManager s_activityManager       = null;
    private static BusyOverlay s_busyOverlay               = null;
    private static Boolean s_donePlatformMethodReg         = false;
    private static Map<String, Method> s_methodmap         = null;
    private static boolean s_startedAtBoot                 = false;
    private static Thread.UncaughtExceptionHandler s_defaultUEH;
    private static TextToSpeech m_tts;
    private static String s_webViewUserAgent               = null;

    //  Flags used when registering platform methods
    public static int MethodFlag_Sync = 1;
    public static int MethodFlag_App  = 2;
    public static int MethodFlag_Svc  = 4;

    //  Whitelist configuration types
    public static String INTENT_WHITELIST = "Allow-Intent";
    public static String ACCESS_WHITELIST = "Access";

    //  This is how long we'll cache any memory info retrieved
    //  from android before refreshing it again (5 seconds)
    private final static int MEMORY_CACHE_UPDATE_INTERVAL_MS = 5000;

    //  Cached memory info
    private static long s_memoryInfoLastUpdatedTime = 0;
    private static ActivityManager.MemoryInfo s_memoryInfoActivityCache = null;
    private static ActivityManager.RunningAppProcessInfo s_memoryAppProcessInfoCache = null;
    private static Debug.MemoryInfo s_memoryInfoDebugCache = null;
    private static Runtime s_memoryRuntimeCache = null;
    private static long s_memoryNativeHeapAllocCache = 0;
    private static long s_memoryNativeHeapTotalCache = 0;

    private static void updateMemoryInfoCache(boolean forceUpdate)
    {
        //  Take sync lock to protect initialization and data
        synchronized (s_memoryInfoCacheSyncLock)
        {
            //  Check if we need to initialise entries
            if (s_memoryInfoActivityCache == null)
                s_memoryInfoActivityCache = new ActivityManager.MemoryInfo();

            if (s_memoryAppProcessInfoCache == null)
                s_memoryAppProcessInfoCache = new ActivityManager.RunningAppProcessInfo();

            if (s_memoryInfoDebugCache == null)
                s_memoryInfoDebugCache = new Debug.MemoryInfo();

            //  Check if current data is not currently valid
            long curTimeMs = SystemClock.elapsedRealtime();

            //  If we have no time check, or it's time to refresh our cached details, then get new values
            if (forceUpdate
                || s_memoryInfoLastUpdatedTime == 0
                || curTimeMs > (s_memoryInfoLastUpdatedTime + MEMORY_CACHE_UPDATE_INTERVAL_MS))
            {
                try
                {
                    //  First try to update the activity manager cached values
                    s_activityManager.getMemoryInfo(s_memoryInfoActivityCache);

                    //  Try to get info about this process
                    ActivityManager.getMyMemoryState(s_memoryAppProcessInfoCache);

                    //  Now try to get debug memory for this process
                    Debug.getMemoryInfo(s_memoryInfoDebugCache);

                    //  Get the runtime and get the summary memory stats we need
                    s_memoryRuntimeCache = Runtime.getRuntime();
                    s_memoryNativeHeapAllocCache = Debug.getNativeHeapAllocatedSize();
                    s_memoryNativeHeapTotalCache = Debug.getNativeHeapSize();

                    //  If no force refresh on time stamp
                    if (!forceUpdate)
                        s_memoryInfoLastUpdatedTime = curTimeMs;
                } catch (Exception e) {
                    //  Log error
                    CLogger.Log(100, 0, "Caught exception trying to get memory info: " + e.getMessage());
                }
            }

        }
    }

    //
    //  Called to actually initialise and register the native methods
    //

    public static String initPlatformMethodRegistry()
    {
        //  Ensure it's only called once
        synchronized(s_platformMethodRegSyncLock)
        {
            if (s_donePlatformMethodReg)
                return "already done";

            //  Generated function to register method code
            CogFuncRegister.registerCogFuncs();

            s_donePlatformMethodReg = true;
        }

        return "ok";
    }

    //
    //  This method is called from the generated code to register each method
    //

    public static void registerPlatformMethod(Class<?> cls, String name, String argsDescription, int flags)
    {
        boolean flagsSync, flagsApp, flagsSvc;

        //  Log message
        CLogger.Log(500, 0,  "registerPlatformMethod" + name + " with args " + argsDescription);

        //  Find matching method with correct signature
        Method method = null;
        try
        {
            method = cls.getMethod(name, new Class[] { JSONArray.class });
        }
        catch (NoSuchMethodException e) {
            //  Swallow it
        }

        //  Check found method
        if (method == null)
        {
            //  Log an exception here, it's bad
            CLogger.Log(100, 0, "registerPlatformMethod::failed to find method " + name + " in specified class");
            return;
        }

        //  Add to our lookup table
        if (s_methodmap == null)
            s_methodmap = new HashMap<String, Method>();

        s_methodmap.put(name, method);

        //  Parse the flags into booleans
        flagsSync = (flags & MethodFlag_Sync) == MethodFlag_Sync;
        flagsApp = (flags & MethodFlag_App) == MethodFlag_App;
        flagsSvc = (flags & MethodFlag_Svc) == MethodFlag_Svc;

        //  Now add it into the C++ side for table lookups
        registerPlatformFunction(name, argsDescription, flagsSync, flagsApp, flagsSvc);
    }

    //
    //  Entry point used to invoke a registered platform method by name
    //

    public static String invokePlatformMethod(String funcName, String funcArgs)
    {
        //  Check if registry not yet initialised
        if (!s_donePlatformMethodReg)
        {
            //  We can't invoke
            CLogger.Log(100, 0, "invokePlatformMethod - not yet initialised, can't invoke: "  + funcName);
            return errorString("invokePlatformMethod:: not yet initialised, can't invoke: "  + funcName);
        }

        String ret = "";
        Method m = s_methodmap.get(funcName);

        if (m == null)
        {
            //  No method registered with this name
            CLogger.Log(100, 0, "invokePlatformMethod - failed to find function: "  + funcName);
            ret = errorString("invokePlatformMethod failed to find function: "  + funcName);
        } else {
            //  Invoke the method and convert return type to string, wrap in try
            //  to allow exceptions to be trapped and logged
            try
            {
                Object o = m.invoke(null, new JSONArray(funcArgs));

                //  Check what to do
                if (o instanceof String)
                {
                    //  Return a quoted version of the string
                    ret = JSONObject.quote((String) o);
                }
                else if (o != null)
                {
                    ret = o.toString();
                }
                else
                {
                    //  Means a null object reference - this should not be possible
                    ret = errorString("invokePlatformMethod function: " + funcName + " - returned a 'null' object reference");
                    CLogger.Log(100, 0, "invokePlatformMethod - 'null' object reference returned from function: " + funcName);
                }

            }
            catch (Throwable e)
            {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                String stack = errors.toString(); // stack trace as a string
                ret = errorString("invokePlatformMethod failed for func " + funcName + " - error:"  + stack);
                CLogger.Log(100, 0, "invokePlatformMethod failed for func " + funcName + " - error:" + stack);
            }
        }

        //  Return the string
        return ret;
    }

    //
    //  Getter for logs file location
    //

    public native static String getCriticalFailDirectory();

    //
    //  Method to wipe data from any context
    //

    public native static boolean svcPerformDataWipeFromAnyContext(boolean fullRestart, int deviceWipeLevel);

    //
    //  Method to bootstrap the application
    //

    public native static boolean nativeBootstrapApp();

    //
    //  Returns the current java stack trace as a string
    //

    public static String nativeCrashHandler()
    {
        //  Generate a backtrace string, populated with calling methods from java land
        RuntimeException c = new RuntimeException();
        StringWriter errors = new StringWriter();
        c.printStackTrace(new PrintWriter(errors));
        String stack = errors.toString(); // stack trace as a string
        return stack;
    }

    //
    // Method to copy sw_shared_info.ini file to the public documents folder
    //

    public static Boolean copyIniFile(JSONArray args)
    {
      boolean foundAndCopied = false;
      if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {

        String publicStorageDir = getExternalPublicStorageDir()+"/Documents/CiQMobile";
        String privateStorageDir = getExternalStorageDir();
        //  Check whether the parent folder exists or not
        File parentDir = new File(publicStorageDir);
        if(!parentDir.exists()){
          parentDir.mkdir();
        }
        try (InputStream in = new FileInputStream(privateStorageDir+"/sw_shared_info.ini");
             OutputStream out = new FileOutputStream( publicStorageDir+"/sw_shared_info.ini")) {
          copyFile(in, out);
          foundAndCopied = true;
        } catch (IOException e) {
          //Can't get hold of the files we want to copy, so return false to the caller
          CLogger.Log(100, 0, "CogAndroidHelper:: copyIniFile - could not retrieve the source or destination file - " + e.toString() );
        }
      }
      return foundAndCopied;
      }
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
      byte[] buffer = new byte[8192];

      int bytesRead;
      while ((bytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
      }
    }

    //
    //  Method to perform common initialisation given a context, this may be called in any sort
    //  of context - as should expect several times for several different context types (all
    //  of which are set to the same app context)
    //

    public static void initForContext(Context ctx, ContextType ctxType)
    {
        //  Take sync lock
        synchronized (s_initForContextSyncLock)
        {
            //  Check if no app context yet
            if (s_applicationContext == null)
            {
                //  Set application context
                s_applicationContext = ctx.getApplicationContext();

                //  Set the name of the ProcessMain thread
                try {
                    Thread.currentThread().setName("ProcessMain");
                }
                catch (Exception ex)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0, "CogAndroidHelper - Exception whilst setting main thread name, error: " + ex.getMessage());
                }

                //  Now try to initialise the firebase app
                try {
                    FirebaseApp.initializeApp(s_applicationContext, FirebaseOptions.fromResource(s_applicationContext));
                }
                catch (Exception ex)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0, "CogAndroidHelper - Exception whilst initialising Firebase, error: " + ex.getMessage());
                }

                //  Get the default uncaught exception handler and register handler for it (so we can log it via CLogger)
                try {
                    s_defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(new CogUncaughtExceptionHandler());
                }
                catch (Exception ex)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(300, 0, "CogAndroidHelper - Exception whilst setting up handler for uncaught exception, error: " + ex.getMessage());
                }

                //  Grab the power manager from service
                try {
                    s_powerManager = (PowerManager) s_applicationContext.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                }
                catch (Exception ex)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(300, 0, "CogAndroidHelper - Exception whilst getting power manager, error: " + ex.getMessage());
                }

                //  Grab the activity manager from service
                try {
                    s_activityManager = (ActivityManager)s_applicationContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                }
                catch (Exception ex)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(300, 0, "CogAndroidHelper - Exception whilst getting power manager, error: " + ex.getMessage());
                }

                //  And set the class loader
                setClassLoader();
            }

            //  If it's an application oontext type, then we reset the started on boot flag (any service initialisation (ie. from boot) will set the flag back)
            if ((ctxType == ContextType.APPLICATION) || (ctxType == ContextType.BACKGROUNDSVC))
                s_startedAtBoot = false;

            //  Now call the initForContext methods on all the relevant helpers
            WakeAlarm.initForContext(ctx, ctxType);

            //  Initialise the wake locks
            WakeLock.initForContext(ctx, ctxType);

            //  Initalise the device idle
            DeviceIdle.initForContext(ctx, ctxType);

            //  Initialise the notifications
            Notifications.initForContext(ctx, ctxType);

            //  And the intent receiver for the shutdown
            ShutdownReceiver.initForContext(ctx, ctxType);
        }
    }

    // ---- Package Receivers ----
    public static PluginPackageBroadcastReceiver s_pluginReceiver = null;

    public static String registerBroadcastReceivers()
    {
        CLogger.Log(600, 0, "Registering Broadcast Receivers");
        //  make sure we have the app context defined
        if (s_applicationContext == null)
        {
            CLogger.Log(100, 0, "Failed Registering Broadcast Receivers - No App Context");
            return errorString("Application context undefined, can't register broadcast receivers");
        }

        if (s_pluginReceiver == null)
        {
            s_pluginReceiver = new PluginPackageBroadcastReceiver();
        }

        //  Register a handler for the Plugins
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addDataScheme("package");

        s_applicationContext.registerReceiver(s_pluginReceiver, intentFilter);

        //  Return success
        CLogger.Log(600, 0, "Done Registering Broadcast Receivers");
        return "ok";
    }


    public static String deRegisterBroadcastReceivers()
    {
        //  make sure we have the app context defined
        if (s_applicationContext == null) {
            return errorString("Application context undefined, can't deregister broadcast receivers");
        }
        s_applicationContext.unregisterReceiver(s_pluginReceiver);
        s_pluginReceiver = null;
        return "ok";
    }

    //
    //  Helper method to start the service and send start request
    //

    public static boolean svcStartReqChecksFromAnyContext(ServiceStartType svcStartType, String svcStartDetails)
    {
        //  Check application context
        if (s_applicationContext == null)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No application context available, can't start background service and request checks, svcStartType=" + svcStartType.name());
            return false;
        }

        //  Intent for starting the service
        Intent i = null;

        try
        {
            //  Create the start intent and add the start type/details
            i = new Intent(s_applicationContext, BackgroundService.class);
            i.putExtra(BackgroundService.INTENT_EXTRA_SERVICE_START_TYPE_NAME, svcStartType.name());
            if (svcStartDetails != null) {
                i.putExtra(BackgroundService.INTENT_EXTRA_SERVICE_START_DETAILS, svcStartDetails);
            }
            //  Start the service (as a foreground service on Android O and later)
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? s_applicationContext.startForegroundService(i) :
                    s_applicationContext.startService(i)) == null)
            {
                i = null;
            }

            //  Check the result
            if (i == null)
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to start background service and request checks, svcStartType=" + svcStartType.name());
            }
        }
        catch (Exception ex)
        {
            //  Log exception as error
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to start service and request checks, svcStartType=" + svcStartType.name() + ", err=" + ex.getMessage());
            i = null;
        }

        //  Return result
        return (i != null);
    }

    //
    //  Helper to invoke stopservice for background service, callable from any context
    //

    public static boolean svcStopRequestFromAnyContext()
    {
        //  Check application context
        if (s_applicationContext == null)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No application context available, can't request stop of the background service");
            return false;
        }

        boolean success = false;
        try
        {
            Intent i = new Intent(s_applicationContext, BackgroundService.class);

            if (s_applicationContext.stopService(i) == false)
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to request stopping of the background service");
            }
            else
            {
                success = true;
            }
        }
        catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Exception whilst requesting to stop the background service, err=" + e.getMessage());
        }

        return success;
    }

    //
    //  This method is called to bring the app to the foreground
    //

    public static String bringAppToForeground(JSONArray args)
    {
        //  Check application
        if (s_application != null)
        {
            //  Invoke the pending intent, which will re-launch ourselves
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "Launching default activity via application");
            Intent target = new Intent(s_application, DefaultActivity.class);
            target.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            );

            //  Now create a pending intent for this
            PendingIntent pIntent = PendingIntent.getActivity(s_application, 0, target, 0);

            try {
                //  And send the pending intent
                pIntent.send();
            } catch (Exception e) {
                //  Log an error
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to bring default activity to foreground : " + e.getMessage());
            }
        } else if (s_applicationContext != null) {
            //  Context only, let's try to see if we can bring
            //  an instance of the default activity to the foreground
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "Launching default activity via application context");
            Intent target = new Intent(s_applicationContext, DefaultActivity.class);
            target.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );

            //  And send the intent to start the activity
            try {
                //  And just use start activity from our context
                s_applicationContext.startActivity(target);
            } catch (Exception e) {
                //  Log an error
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to bring default activity to foreground : " + e.getMessage());
            }
        } else {
            //  Can't do anything with null context and no application instance
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Application and application context are null, cannot bring app to foreground");
            return errorString("No app context");
        }
        return "ok";
    }

    //
    //  Method called to set the CordovaActivity / Instance, so we can get a copy of the
    //  webview etc statically
    //

    public static void setCordovaInstance(DefaultActivity casted)
    {
        synchronized (s_webviewSyncLock) {
            //  Grab the reference to cordova activity instance
            s_application = casted;
        }
    }

    //
    //  Getter for getting registered cordovainstance
    //

    public static CordovaActivity getCordovaInstance()
    {
        return s_application;
    }

    //
    //  Now a method so we can set the cordova WebView
    //

    public static void setWebView(CordovaWebView webView)
    {
        synchronized (s_webviewSyncLock) {
            //  Grab the reference to the webview instance
            s_webappview = webView;

            if (s_webappview.getView() instanceof WebView) {
                WebSettings webSettings = ((WebView) s_webappview.getView()).getSettings();

                if (webSettings != null) {
                    s_webViewUserAgent = webSettings.getUserAgentString();
                    if (s_webViewUserAgent == null) {
                        CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to get useragent from webview");
                    }
                }
                else
                {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to get webview settings for obtaining useragent");
                }
            }
            else
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "View not an instance of WebView when attempting to query useragent");
            }
        }
    }

    //
    //  Getter for the version of the webview
    //

    private static String getWebViewVersionFromUAString(String UA)
    {
        String subStr = "Chrome";
        String versionStr = "";
        int start = UA.indexOf(subStr);
        int end;
        if(start != -1) { start += subStr.length() + 1; }
        else { start = UA.length(); }
        end = UA.indexOf(" ", start);
        if (end == -1) { end = UA.length(); }
        versionStr = UA.substring(start, end);
        return versionStr;
    }

    public static String getWebViewVersion(JSONArray args)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            PackageInfo pInfo = WebView.getCurrentWebViewPackage();
            return pInfo.versionName;
        }
        else
        {
            String currentUA = getWebViewUserAgent();
            if (!isErrorString(currentUA)) {
                return getWebViewVersionFromUAString(currentUA);
            } else {
                return "";
            }
        }
    }

    //
    //  Called to check if we was started on boot
    //

    public static Boolean WasStartedOnBoot(JSONArray args)
    {
        return s_startedAtBoot;
    }

    //
    //  Setter for the started on boot status
    //

    public static void setStartedOnBootFlag()
    {
        //  Set the flag
        s_startedAtBoot = true;
    }

    //
    //  Called to set the proxy info
    //

    public static boolean setProxy() {
      setWebViewProxy(null);
      return true;
    }
    //NOTE - THIS ONLY WORKS ICS - NOT JELLYBEAN this is a hack
    public static void setWebViewProxy(CordovaWebView appContext) {
        if(appContext == null){
            synchronized (s_webviewSyncLock) {
                appContext = s_webappview;
            }
        }
        if(appContext == null) {
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "setWebViewProxy - No Webview");
            return ;
        }
        String deviceVersion = getDeviceOSVersion();
        if (deviceVersion.isEmpty())
        {
            return ;
        }
        if(deviceVersion.startsWith("4.0.") == false)
        {
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "setWebViewProxy - Not ICS " + deviceVersion);
            return ;
        }
        String proxyInfo = CogNetwork.getProxyInfo();
        if (proxyInfo.isEmpty()) 
        {
            CLogger.LogInsecureAlwaysCopyToADB(500, 0, "setWebViewProxy - No Proxy Information ");
            return ;
        }
        
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "setWebViewProxy - Proxy Settings " + proxyInfo);

        String[] proxyParts;
        proxyParts = proxyInfo.split("@");
        if (proxyParts.length < 2) {
            return ;
        }
        String[] endParts = proxyParts[1].split(":");
        if (endParts.length < 2)
        {
            return ;
        }
        String hostName = endParts[0];
        int port = Integer.parseInt(endParts[1]);
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "setWebViewProxy - Setting Proxy Settings in WebView " + hostName + ":"+ port  );
        //Resetting it
        setProxyWebView(appContext,"",0,"");
        setProxyWebView(appContext,hostName,port,"127.0.0.1");
        return ;
    }
    //  Reads a field value via reflection, restoring its accessibility afterwards
    private static Object getFieldValueSafely(Field field, Object classInstance) throws IllegalArgumentException,
    IllegalAccessException {
        boolean oldAccessibleValue = field.isAccessible();
        field.setAccessible(true);
        Object result = field.get(classInstance);
        field.setAccessible(oldAccessibleValue);
        return result;
    }
    public static void setProxyWebView(CordovaWebView appContext, String host, int port, String bypassAddress) {
        try
        {
            Class webviewClass = Class.forName("android.webkit.WebView");
            Class webviewCoreClass = Class.forName("android.webkit.WebViewCore");
            Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            Class jWebCoreJavaBridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Field mWebViewCoreField = webviewClass.getDeclaredField("mWebViewCore");
            Object mWebViewCoreFieldInstance = getFieldValueSafely(mWebViewCoreField, appContext);
            Field mBrowserFrameField = webviewCoreClass.getDeclaredField("mBrowserFrame");
            Object mBrowserFrameInstance = getFieldValueSafely(mBrowserFrameField, mWebViewCoreFieldInstance);
            Field sJavaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
            Object sJavaBridgeInstance = getFieldValueSafely(sJavaBridgeField, mBrowserFrameInstance);
            Method updateProxyInstanceMethod = jWebCoreJavaBridgeClass.getDeclaredMethod("updateProxy", proxyPropertiesClass);
            Constructor proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(String.class, int.class, String.class);
            Object proxyPropertiesInstance = proxyPropertiesConstructor.newInstance(host, port, bypassAddress);
            updateProxyInstanceMethod.invoke(sJavaBridgeInstance, proxyPropertiesInstance);
        } catch (Exception ex) {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Error setting webview proxy " + ex.getMessage());
            return ;
        }
        CLogger.LogInsecureAlwaysCopyToADB(600, 0, "Set webview proxy " + host +":"+port);
    }
    
    //Enable remote debugging
    public static String enableRemoteDebugging(final JSONArray args) throws Exception
    {
        CLogger.Log(500, 0, "enableRemoteDebugging:" + args);
        try
        {
            final DefaultActivity activity;
            synchronized (s_webviewSyncLock) {
                activity = s_application;
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebView.setWebContentsDebuggingEnabled(args.optBoolean(0,true));
                    }
                });
            }

            return "ok";
        }
        catch (Exception e)
        {
            CLogger.Log(100, 0,  "setWebContentsDebuggingEnabled failed for " + args + " - error:"  + e );
            return errorString("setWebContentsDebuggingEnabled failed for " + args + " - error:"  + e);
        }
    }

    //
    //  Enable/Disable Screen Capture
    //
    public static String enableScreenshots(final String shouldEnableStr) {
        if (Build.VERSION.SDK_INT < 22) {
            CLogger.Log(600, 0, "enableScreenshots: Device is running KitKat or older. Screenshot policy not supported on this OS version.");
            return "unsupported os";
        }

        try {
            final boolean shouldEnable = Boolean.parseBoolean(shouldEnableStr);
            CLogger.Log(500, 0, "enableScreenshots: " + shouldEnable );
            synchronized (s_webviewSyncLock) {
                final DefaultActivity activity = s_application;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldEnable) {
                                s_application.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            } else {
                                s_application.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                            }
                        }
                    });
                }
                return "ok";
            }
        } catch (Exception e) {
            CLogger.Log(100, 0,  "enableScreenshots failed for " + shouldEnableStr + " - error:" + e);
            return errorString("enableScreenshots failed for " + shouldEnableStr + " - error:" + e);
        }
    }

     public static boolean permissionPresentInManifest(JSONArray args)
     {
         //  We get the permission from the arguments
         String permission = null;
         boolean isPresent = false;

         //  First we parse arguments
         try
         {
             permission = args.getString(0);

         } catch (JSONException e) {

             CLogger.Log(100, 0, "permissionPresentInManifest - Failed to read permission from args JSONArray. Returning false.");
             return isPresent;
         }

         return PermissionActivity.permissionInManifest(permission, getApplicationContext());
    }

    //
    //  Helper method to get the application context
    //

    public static Context getApplicationContext()
    {
        return s_applicationContext;
    }

    //
    //  Method to create a native control, given the class name, control description as JSON and options
    //

    public static Boolean createNativeControl(JSONArray args)
    {
        //  Result of creation of control (true=success)
        Boolean bResult = false;

        //  First parse the args, and wrap in try to handle any conversion problems
        try
        {
            //  Get the class (will be full class name), we'll then need to use reflection
            //  to try and load that class, and enough info to instantiate it successfully
            Class c = Class.forName(args.getString(0));

            //  Now we can instantiate the class (control) by calling the instantiate method
            //  on the current active instance of the Default Activity, supplying all required
            //  specified args
            bResult = s_application.instantiateNativeControl(c,
                                                             args.getJSONObject(1),
                                                             args.getString(2));

        } catch (Exception e ) {
            //  Log the exception here as an error
            CLogger.LogStackTrace(0, "Caught Exception in createNativeControl: ", e);
        }

        //  And return result
        return bResult;
    }

    //
    //  Method to stop a native control, called when you've created one
    //
    public static Boolean stopNativeControl(JSONArray args)
    {
        //  Wrap method call round in try in case wrong context
        try
        {
            //  Simply remove whatever is there
            s_application.removeNativeControl();
        } catch (Exception ex)
        {
            //  Log the exception as error as error
            CLogger.LogStackTrace(0, "Caught Exception in stopNativeControl, probably tried to call it without a control: ", ex);
            return false;
        }

        //  Success
        return true;
    }

    //
    //  Return the private app directory for internal use
    //

    public static String getPrivateDir() {
      //  make sure we have the app context defined
      if (s_applicationContext == null) {
          return errorString("Application context undefined, can't lookup privateDir");
      }

      //  Grab the application specific private directory for this app
      File appPrivateDir = s_applicationContext.getFilesDir();

      //  Check it was successful
      if (appPrivateDir == null) {
          return errorString("Invalid permissions to lookup privateDir");
      }

      //  And return the path as a string
      return appPrivateDir.getPath();
    }

    //
    //  Return the external storage directory
    //

    public static String getExternalStorageDir() {
      //  make sure we have the app context defined
      if (s_applicationContext == null) {
          return errorString("Application context undefined, can't lookup privateDir");
      }

      //  Grab the application specific external storage directory for this app
      File appExternalStorageDir = s_applicationContext.getExternalFilesDir(null);
      //  Check it was successful
      if (appExternalStorageDir == null) {
          return errorString("Invalid permissions to lookup externalStorageDir");
      }

      //  And return the path as a string
      return appExternalStorageDir.getPath();
    }

    //
    //  Return the public external storage directory
    //
    public static String getExternalPublicStorageDir() {

      File externalPublicStorageDir = Environment.getExternalStorageDirectory();
      //  Check it was successful
      if (externalPublicStorageDir == null) {
        return errorString("Invalid permissions to lookup external public storage dir");
      }
      //  And return the path as a string
      return externalPublicStorageDir.getPath();
    }

    //
    //  Helper to get the "public" shared directory
    //

    public static String getSharedDir()
    {
        //  make sure we have the app context defined
        if (s_applicationContext == null)
        {
            return errorString("Application context undefined, can't lookup sharedDir");
        }

        //  Grab the private dir and append /public to generate the public dir
        String privDir = getPrivateDir();
        if (isErrorString(privDir))
        {
            return errorString("failed to get private dir, can't lookup sharedDir");
        }

        //  Append the public to addition and validate it exists (creating it it not), finally
        //  then return the path to the directory
        File pubDir = new File(privDir + File.separator + "public");
        pubDir.mkdirs();
        return pubDir.getPath();
    }

    //
    //  Helper to get temp directory
    //

    public static String getTempDir()
    {
        //  Make sure we have the app context defined
        if (s_applicationContext == null)
        {
            return errorString("Application context undefined, can't lookup tempDir");
        }

        //  Grab the private dir and append /temp to generate the temp dir
        String privDir = getPrivateDir();
        if (isErrorString(privDir))
        {
            return errorString("failed to get private dir, can't lookup tempDir");
        }

        //  Create the temp directory
        File tempDir = new File(privDir + File.separator + "temp");

        //  Create the directory if it doesn't exist, and return the path
        tempDir.mkdirs();
        return tempDir.getPath();
    }
    //
    //  Check if there are incoming/outgoing calls
    //

    public static boolean getIncomingOutgoingCall()
    {
        TelephonyManager telephonyManager = (TelephonyManager) s_applicationContext.getSystemService( Context.TELEPHONY_SERVICE );
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    //
    //  This method is used to copy a file from asset source to a specified destination path
    //

    public static String copyAssetFile(String assetSource, String destPath)
    {
      //  Open the src file from assets and write-out to the destination path
      AssetManager assMan = s_applicationContext.getAssets();

      try (InputStream inStream = assMan.open(assetSource);
           //  And write the data to the output dest file
           OutputStream outStream = new FileOutputStream(destPath)) {

          //  Now copy the file
          copyFile(inStream, outStream);

          //  Flush any remaining output
          outStream.flush();

          //  Close all open files
          outStream.close();
          inStream.close();
      } catch (Exception ex)
      {
          //  Log error and return
          CLogger.Log(100, 0, "Error copying asset file " + ex.getMessage() );
          return errorString("Error copying from asset " + ex.getMessage() );
      }

      //  Return nothing on success (not the best practice)
      return "";
    }

    //
    //  Method to set webview content
    //

    public static String setWebViewContent(final String content, final String url)
    {
        //  Lock against webview, so we use the correct view and not get any wierdness
        //  whern setting values
        synchronized (s_webviewSyncLock) {
            //  Check if the web view valid
            if (s_webappview != null) {
                //  Check if url is not provided, and just set the content
                if (url.equals("")) {
                    //  Log and set the html content only
                    CLogger.LogInsecureAlwaysCopyToADB(500, 0, "Setting web view content only");
                    s_webappview.getView().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (s_webappview.getView() instanceof WebView) {
                                        ((WebView) s_webappview.getView()).loadData(content, "text/html", null);
                                    }
                                }
                            });
                    return "";
                } else {
                    //  Log and set the html content with a base url
                    CLogger.LogInsecureAlwaysCopyToADB(500, 0, "Setting web view content fakeurl");
                    s_webappview.getView().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (s_webappview.getView() instanceof WebView) {
                                        //  Set it as if we got a web page
                                        ((WebView) s_webappview.getView()).loadDataWithBaseURL(url, content, "text/html", "UTF-8", "");
                                    }
                                }
                            });
                    return url;
                }
            } else {
                //  Return that the web view is not set
                return errorString("WebView not set");
            }
        }
    }

    //
    //  Method to get webview useragent
    //

    public static String getWebViewUserAgent()
    {
        synchronized (s_webviewSyncLock) {
            return (s_webViewUserAgent == null) ? errorString("WebView useragent not available (webView=" + ((s_webappview != null) ? "yes)" : "no)")) : s_webViewUserAgent;
        }
    }

    //
    //  Method to set the webview url
    //

    public static String setWebViewUrl(JSONArray args)
    {
        //  Lock webview access
        synchronized (s_webviewSyncLock) {
            //  Check if WebView is defined
            if (s_webappview != null) {
                //  Parse and convert the andrid args to get the url
                //  (wrap in try to catch exceptions)
                String url;
                try {
                    //  Extract url string from first array element
                    url = args.getString(0);
                } catch (JSONException jx) {
                    return errorString("Failed to get url from args");
                }                
                //  Post non-blocking set of the url and log it
                CLogger.LogInsecureAlwaysCopyToADB(500, 0, "Setting web view url");
                s_webappview.getView().post(
                        new Runnable() {
                                  @Override
                                  public void run() {s_webappview.clearCache(true);
                                  s_webappview.clearHistory();
                                  s_webappview.loadUrl(url);
                                  s_webappview.getEngine().setPaused(false);
                                  }
                              });

                return url;
            } else {
                //  Return that the web view is not set
                return errorString("WebView not set");
            }
        }
    }

    //
    //  Now getting actual device attributes from android
    //

    public static String getDeviceType()
    {
        return Build.MANUFACTURER + ", " + Build.MODEL;
    }

    // Takes the /proc/meminfo file and calculates the MB of memory
    public static String getDeviceTotalMemory()
    {
        String filePath = "/proc/meminfo";
        String line;
        String[] parts;
        long initial_memory = 0;
        try
        {
            FileReader localFileReader = new FileReader(filePath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            line = localBufferedReader.readLine();
            parts = line.split("\\s+");
            initial_memory = Double.valueOf(parts[1]).longValue();
            localBufferedReader.close();
        }
        catch (IOException e)
        {
            CLogger.Log(100, 0, "Error reading memInfo: " + e.getMessage());
        }
        int memory_in_mb = (int) (initial_memory / 1024);
        return Integer.toString(memory_in_mb) + "M";
    }

    // Returns the total memory of the device in MB
    public static long getTotalMemory()
    {
        String filePath = "/proc/meminfo";
        String line;
        String[] parts;
        double initial_memory = 0;
        try
        {
            FileReader localFileReader = new FileReader(filePath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            line = localBufferedReader.readLine();
            parts = line.split("\\s+");
            initial_memory = Double.valueOf(parts[1]);
            localBufferedReader.close();
        }
        catch (IOException e)
        {
            CLogger.Log(100, 0, "Error reading memInfo: " + e.getMessage());
        }

        return (long)(initial_memory / 1024);
    }

    // Returns the total memory of the device in bytes
    public static long getTotalMemoryRaw()
    {
        //  Params here
        String filePath = "/proc/meminfo";
        String line;
        String[] parts;
        double initial_memory = 0;
        try
        {
            FileReader localFileReader = new FileReader(filePath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            line = localBufferedReader.readLine();
            parts = line.split("\\s+");
            initial_memory = Double.valueOf(parts[1]);
            localBufferedReader.close();
        }
        catch (IOException e)
        {
            CLogger.Log(100, 0, "CogAndroidHelper::getTotalMemoryRaw - Error reading memInfo: " + e.getMessage());
        }


        return (long)(initial_memory * 1024);
    }

    // Takes the activity manager available memory of a device
    public static String getDeviceAvailableMemory()
    {
        //  Grab cached values
        updateMemoryInfoCache(false);

        //  Return a string of the available memory from cache
        return ((s_memoryInfoActivityCache.availMem / 1024) / 1024) + "M";
    }

    // Returns the available memory of the device in bytes
    public static long getDeviceAvailableMemoryRaw()
    {
        //  Grab cached values
        updateMemoryInfoCache(false);

        //  Return available memory in bytes
        return s_memoryInfoActivityCache.availMem;
    }

    public static long getMemoryAvailable()
    {
        //  Grab cached values
        updateMemoryInfoCache(false);

        //  Return available memory in raw format
        return s_memoryInfoActivityCache.availMem;
    }

    public static long getMemoryThreshold()
    {
        //  Grab cached values
        updateMemoryInfoCache(false);

        //  Return low memory (threshold)
        return s_memoryInfoActivityCache.threshold;
    }

    public static boolean getMemoryLow()
    {
        //  Grab cached values
        updateMemoryInfoCache(false);

        //  Return low memory state
        return s_memoryInfoActivityCache.lowMemory;
    }

    //  Find process memory as a string format
    public static String getProcessMemory(boolean forceRefresh)
    {
        //  Update cache
        updateMemoryInfoCache(forceRefresh);

        final long numBytesInKbyte = 1024;

        //  Get the some of java heap and native heap (as these are the main
        //  contributors to memory stored here)
        final long totalJavaHeapKb = (s_memoryRuntimeCache.totalMemory() - s_memoryRuntimeCache.freeMemory()) / numBytesInKbyte;
        final long totalNativeHeapKb = s_memoryNativeHeapAllocCache / numBytesInKbyte;

        //  And the total private dirty + total PSS
        final long totalPrivateDirtyMb = (s_memoryInfoDebugCache.getTotalPrivateDirty() / numBytesInKbyte);
        final long totalPSSMb = (s_memoryInfoDebugCache.getTotalPss() / numBytesInKbyte);

        //  Get app is in our process
        String appImportance = "UNKNOWN";
        switch (s_memoryAppProcessInfoCache.importance)
        {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                appImportance = "FGNDSVC";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED:
                appImportance = "CACHED";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE:
                appImportance = "GONE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
                appImportance = "PERCEPT";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                appImportance = "SERVICE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING:
                appImportance = "TOPSLEEP";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                appImportance = "VISIBLE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                appImportance = "FOREGND";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE:
                appImportance = "CANTSAVE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                appImportance = "EMPTY";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26:
                appImportance = "PERCEPT26";
                break;
        }

        //  And if there is an importance reason
        switch (s_memoryAppProcessInfoCache.importanceReasonCode)
        {
            case ActivityManager.RunningAppProcessInfo.REASON_PROVIDER_IN_USE:
                appImportance += "-PRVINUSE";
                break;
            case ActivityManager.RunningAppProcessInfo.REASON_SERVICE_IN_USE:
                appImportance += "-SVCINUSE";
                break;
            default:
                break;
        }

        //  If there is an lru value, append it
        if (s_memoryAppProcessInfoCache.lru != 0)
        {
            appImportance += "(lru=" + s_memoryAppProcessInfoCache.lru + ")";
        }

        //  Now get current process memory
        return new String(  "" + totalPrivateDirtyMb + "M"
                            + "/" + totalPSSMb + "M"
                            + "[" + appImportance + "]"
                            + ":J" + totalJavaHeapKb + "K"
                            + ":N" + totalNativeHeapKb + "K");
    }

    public static String getProcessMemory()
    {
        return getProcessMemory(false);
    }


    //
    //  Get the PID
    //

    public static double getPID()
    {
        return android.os.Process.myPid();
    }

    //
    //  Helper function to read sys file
    //

    public static String readSystemFileCpuUsage(String file)
    {
        //  Check if we can read files
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return "";
        }

        final StringBuffer sb = new StringBuffer();
        final FileReader reader;
        FileReader tempReader = null;

        //  Create efile reader
        try {
            tempReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            //  Swallow any errors and return nothing (blank string)
            e.printStackTrace();
        }

        //  Check if reader created successfully
        if (tempReader == null)
        {
            return "";
        }

        //  Assign reader
        reader = tempReader;

        //  Read the file into temp buffer
        try {
            final BufferedReader bufferedReader  = new BufferedReader(reader);

            final int BUFF_LEN = 4096;
            final char[] readBuff = new char[BUFF_LEN];

            for (int readSize = 0; (readSize = bufferedReader.read(readBuff)) > 0;)
                sb.append(readBuff, 0, readSize);

            bufferedReader.close();
        } catch (IOException e) {
            //  Swallow exceptions
            e.printStackTrace();
        }

        //  Retrun as a string
        return sb.toString();
    }

    private static int sLastCpuCoreCount = -1;

    public static String readSystemFileCpuFreq()
    {
        //  Read frequencies
        double ret = 0.0d;
        double temp_freq;
        double temp_max_freq;
        int maxFreq = 0;
        int curFreq = 0;
        double total_time = 0.0;

        //  Work out how many cores we have
        int core_count = calcCpuCoreCount();

        //  Iterate through all cores, and check frequency percentage
        for (int i = 0; i < core_count; ++i)
        {
            try {
                // Get the maximum frequency.
                maxFreq = readIntegerFile("/sys/devices/system/cpu/cpu"
                                                        + i
                                                        + "/cpufreq/cpuinfo_max_freq");
                if (maxFreq == 0)
                    throw new ArithmeticException("maximum frequency of core " + i + " is 0");

                // Get the current frequency.
                curFreq = readIntegerFile("/sys/devices/system/cpu/cpu"
                                                        + i
                                                        + "/cpufreq/scaling_cur_freq");

                //  Work out raw value
                temp_freq = ((double)curFreq / (double)maxFreq) * 100.0;
                total_time += temp_freq;
            } catch (ArithmeticException err) {
               CLogger.Log(100, 0, "CogAndroidHelper:: readIntegerFile returned 0: " + err.toString());
            }
        }

        //  Calculate frequency average
        ret = total_time / core_count;
        return new Double(Math.round(ret)).toString();
    }

    private static int readIntegerFile(String f) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)), 1000);
            String value = br.readLine();
            br.close();
            return Integer.parseInt(value);
        } catch (Exception err)  {
            return 0;
        }
    }

    /**
     * Method for return number of cores available in this device
     *
     * @return The number of cores, or the number of available processors if the cpu directory can't be read
     */
    private static int calcCpuCoreCount() {
        final int lastCoreCount = sLastCpuCoreCount;

        //  If we already have a core count, return our result
        if (lastCoreCount >= 1) {
            return lastCoreCount;
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });

            sLastCpuCoreCount = files.length;

        } catch (Exception e) {
            sLastCpuCoreCount = Runtime.getRuntime().availableProcessors();
        }
        return sLastCpuCoreCount;
    }

    //
    //  Used for device battery level percentage
    //

    public static double getDeviceBatteryLevel()
    {
        Intent batteryIntent = s_applicationContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

         return ((double) (level * 100)) / scale;
    }

    //
    //  Used to test whether the device is plugged in or not
    //

    public static boolean getDeviceBatteryPlugStatus()
    {
        Intent batteryIntent = s_applicationContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean bUsbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean bACCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;

        return bUsbCharge || bACCharge;
    }

    //
    //  Used to test whether the battery is charging
    //

    public static boolean getDeviceBatteryCharging()
    {
        Intent batteryIntent = s_applicationContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        return isCharging;
    }

    //
    //  Method to get device battery optimisation status
    //

    public static String getDeviceBatteryOptimisation()
    {
        //  Can't procecss maybe?
        if (s_powerManager == null) return "UNKNOWN";

        //  Check whether we are ignoring battery optimisations
        String weIgnoreOptimisations = "Unknown";
        String ourStandbyBucket = "Unknown";

        //  Check whether we have standby info
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            try {
                UsageStatsManager usageStatsManager = (UsageStatsManager) s_applicationContext.getSystemService(Context.USAGE_STATS_SERVICE);
                Method m = usageStatsManager.getClass().getMethod("getAppStandbyBucket");
                int numberStandbyBucket = (Integer) m.invoke(usageStatsManager);

                ourStandbyBucket = String.valueOf(numberStandbyBucket);
            } catch (Exception e) {
                ;   //  Swallow this
            }
        } else {
            ourStandbyBucket = "n/a";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                //  Check with power manager if we're ignoring battery optimisations
                Method m = s_powerManager.getClass().getMethod("isIgnoringBatteryOptimizations", String.class);

                //  Now invoke the method
                boolean isIgnoring = (Boolean) m.invoke(s_powerManager, s_applicationContext.getPackageName());

                //  Grab isn ignoring
                weIgnoreOptimisations = isIgnoring ? "Yes" : "No";
            } catch (Exception e) {
                ;   //  Swallow this
            }
        } else {
            weIgnoreOptimisations = "n/a";
        }

        //  Now check the optimisation state (on newer devices) - precedence is idle, power save or NONE
        String optimisationFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && s_powerManager.isPowerSaveMode() ? "PWRSAVE" : "NONE";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            try {
                //  Check with power manager
                Method m = s_powerManager.getClass().getMethod("isDeviceIdleMode");

                //  Now invoke the method
                boolean isIgnoring = (Boolean) m.invoke(s_powerManager);

                //  Check if on doze mode
                if (isIgnoring) {
                    optimisationFlags = "IDLEDOZE";
                }
            } catch (Exception e) {
                ;   //  Do nothing with errors here
            }
        }


        //  Return device optimisation
        return optimisationFlags + "(weIgnore=" + weIgnoreOptimisations + ", ourStandbyBucket=" + ourStandbyBucket + ")";
    }

    //
    //  Now method to get whether GPS is enabled
    //

    public static boolean getDeviceGPSEnabled()
    {
      final LocationManager manager = (LocationManager) s_applicationContext.getSystemService( Context.LOCATION_SERVICE );

      return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ;
    }

    //
    //  Now method to get whether AirPlaneMode is enabled
    //

    public static boolean getAirPlaneMode()
    {
        return  Settings.System.getInt(s_applicationContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    @SuppressWarnings("deprecation")
    public static boolean setAirPlaneMode(boolean turnOn)
    {
        //  Grab if airplane mode is on before we start
        boolean isEnabled =  Settings.System.getInt(s_applicationContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

        //  work out if we need to do anything
        if ((isEnabled && turnOn) || (!isEnabled && !turnOn))
        {
            //  already expected value
            return true;
        }

        //  grab result
        boolean bResult = Settings.System.putInt(s_applicationContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, (turnOn ? 1 : 0)) ;

        //  Check success
        if (!bResult)
        {
            return false;
        }

        //  Notify change of state
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", !isEnabled);
        s_applicationContext.sendBroadcast(intent);

        //  set key success
        return true;
    }

    public static boolean setAirPlaneModeOn()
    {
       return setAirPlaneMode(true);
    }

    public static boolean setAirPlaneModeOff()
    {
        return setAirPlaneMode(false);
    }


    //  Device OS version
    public static String getDeviceOSVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    //  Device Mobile network operator details
    public static String getDeviceMobileNetworkOperator(JSONArray args)
    {
        if (s_applicationContext != null) {
            TelephonyManager telManger = (TelephonyManager) s_applicationContext.getSystemService(Context.TELEPHONY_SERVICE);

            int simState = telManger.getSimState();

            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                default:
                    break;

                case TelephonyManager.SIM_STATE_READY:
                    return telManger.getNetworkOperatorName();
            }
        }

        return "N/A";
    }

    public static Integer getBuildSDKVersion(JSONArray args)
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    //
    //  Method to broadcast events
    //
    public static String broadcastEvent(String action)
    {
        //  make sure we have the app context defined
        if(s_applicationContext == null) {
            return errorString("Application context undefined, can't lookup broadcastEvent");
        }
        //  Create and broadcast the souser intent
        Intent mintent = new Intent(action);
        s_applicationContext.sendBroadcast(mintent);
        return "Fired broadcast event";
    }

    public static String getDeviceId()
    {
        String android_id = Settings.Secure.getString(s_applicationContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return android_id;
    }

    //
    //  This method is used to query whether an application is/not present on the device
    //

    public static Boolean AppInstalled(JSONArray args)
    {
        //  assume not installed
        boolean bInstalled = false;

        //  Check the application context has been set
        if (s_applicationContext == null)
            throw new Error("Application context undefined");

        //  Check 1 arg
        if (args.length() != 1)
            throw new Error("invalid number of arguments");

        String appPack;

        //  Get string
        try
        {
            appPack = args.getString(0);
        }
        catch (JSONException jx)
        {
            throw new Error("failed to get app package string");
        }

        //  Check application context has been set
        if (s_applicationContext != null)
        {
            //  Get list of installed apps, and iterate all looking for the one in question
            PackageManager pManger = s_applicationContext.getPackageManager();
            List<ApplicationInfo> packages = pManger.getInstalledApplications(0);
            for (ApplicationInfo pk : packages)
            {
                //  compare the apps
                if (appPack.equals(pk.packageName))
                {
                    //  Installed
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }

    public static Boolean IsGoodMDMInstalled(JSONArray args)
    {
        //  Assume we have no MDM
        boolean goodMDMInstalled = false;

        return goodMDMInstalled;
    }

    //
    //  Helper to launch coPilot
    //

    public static Integer LaunchCoPilotIntent(JSONArray args)
    {
        //  Check context set
        if (s_applicationContext == null)
            throw new Error("Application context undefined");

        //  Set variable to store coPilot package string
        String coPilotPackage;

        //  Get string from array
        try
        {
            coPilotPackage = args.getString(0);
        }
        catch (JSONException jx)
        {
            throw new Error("failed to get app package string");
        }

        Intent startCoPilot = new Intent(Intent.ACTION_MAIN);
        startCoPilot.setClassName(coPilotPackage, "com.elrorio.copilot.CopilotActivity");
        startCoPilot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                           Intent.FLAG_ACTIVITY_CLEAR_TOP);
        s_applicationContext.startActivity(startCoPilot);
        return 0;
    }

    public static Boolean LaunchGoogleMapsIntent(JSONArray args)
    {
        //  Check context set
        if (s_applicationContext == null)
            throw new Error("Application context undefined");

        //  Variable to store the navigation string
        final String coPilotNavString;

        //  Check 1 arg
        if (args.length() != 1)
            throw new Error("invalid number of arguments");

        //  Get the nav data
        JSONObject navData = new JSONObject(); 
        try
        {
            navData = args.getJSONObject(0);
        }
        catch (JSONException jx)
        {
            //  Fall back to an empty nav object
        }        
        
        //  Fill in valid nav fields
        try
        {
            String nav = "";
            if (navData.has("lat") && navData.has("long"))
            {
                //  Set the nav data to lat and long
                nav = navData.getDouble("lat") + "," + navData.getDouble("long");
            }  else {
                if (navData.has("housenum"))
                    nav = navData.getString("housenum") + " ";
                if (navData.has("address"))
                    nav += navData.getString("address");
                if (navData.has("city"))
                    nav += "," + navData.getString("city");
                if (navData.has("postcode"))
                    nav += "," + navData.getString("postcode");
            }

            //  Check if it's not blank, and format appropriately
            if (nav.length() != 0)
                coPilotNavString = "google.navigation:q=" + URLEncoder.encode(nav, "UTF-8");
            else
                coPilotNavString = "google.navigation:fd=true";
        }
        catch (Exception ex)
        {
            throw new Error("failed to construct nav string");
        }

        //  Show nav to maps
        Uri uri = Uri.parse(coPilotNavString);

        //  Create intent here
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(s_applicationContext.getPackageManager()) != null)
        {
                s_applicationContext.startActivity(mapIntent);
        }
        else
        {
          throw new Error (" Failed to find google maps activity");
        }

        //  Return success
        return true;
    }

    public static Boolean LaunchGenericNav(JSONArray args)
    {
        //  Check context set
        if (s_applicationContext == null)
            throw new Error("Application context undefined");

        //  Check 1 arg
        if (args.length() != 1)
            throw new Error("invalid number of arguments");

        //  Get the nav data
        JSONObject navData = new JSONObject(); 
        try
        {
            navData = args.getJSONObject(0);
        }
        catch (JSONException jx)
        {
            //  Fall back to an empty nav object
        }

        //  Check if has lat and long and reqire
        if ((!navData.has("lat")) || (!navData.has("long")))
        {
            throw new Error("invalid config object - must have keys 'lat' and 'long'");
        }

        //  Generate the nav string
        final String navString;
        
        //  Try to get the lat and long
        try
        {
            //  URI will be in form geo:<lat>,<long>
            navString = "geo:" + navData.getDouble("lat") + "," + navData.getDouble("long");
        }
        catch (JSONException je)
        {
            throw new Error("failed to construct nav string");
        }

        //  parse nav to intent
        Uri uri = Uri.parse(navString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        s_applicationContext.startActivity(mapIntent);

        //  Return success
        return true;
    }

    private static HashMap<Integer, ArrayList<byte[]>> memInfo = new HashMap<>();

    public static Integer MemoryCreatePlatformLeakById(JSONArray args) {
        try {
            int id = args.getInt(0);
            int leak_type = args.getInt(1);
            int leak_size = args.getInt(2);
            int num_blocks = args.getInt(3);
            ArrayList<byte[]> leaks = new ArrayList<>();
            for (int i = 0; i < num_blocks; i++) {
                leaks.add(new byte[leak_size]);
            }
            memInfo.put(id, leaks);
            return id;
        } catch (JSONException ex){
            return -1;
        }
    }

    public static Boolean MemoryRemovePlatformLeakById(JSONArray args) {
        try {
            int id = args.getInt(0);
            return memInfo.remove(id) != null;
        } catch (JSONException ex){
            return false;
        }
    }

    public static Boolean PluginUpdatePlatform(JSONArray args)
    {
        //  Call out to platform to process the plugin updates
        return PluginManager.instance().updateInstalledPlugins();
    }

    public static Boolean PluginCanExecPlatform(JSONArray args)
    {
        //  Get the arguments (Plugin name, Plugin command)
        String plugName;
        String plugCmd;

        //  Pull from array
        try
        {
            plugName = args.getString(0);
            plugCmd = args.getString(1);
        }
        catch (JSONException jx)
        {
            throw new Error("failed to get args");
        }

        //  Query via the plugin manager
        return PluginManager.instance().canExecutePlugin(plugName, plugCmd);
    }

    public static  String PluginExecPlatform(JSONArray args)
    {
        //  Get the arguments (Plugin name, Plugin command)
        String plugName;
        String plugCmd;
        String plugData;

        //  Pull from array
        try
        {
            plugName = args.getString(0);
            plugCmd = args.getString(1);
            plugData = args.getString(2);
        }
        catch (JSONException jx)
        {
            throw new Error("failed to get args");
        }

        //  Query via the plugin manager
        return PluginManager.instance().executePlugin(plugName, plugCmd, plugData);
    }

    public static  String PluginCallAttachedPlatform(JSONArray args)
    {
        //  Get the arguments (Plugin name, Plugin command)
        String plugName;
        String plugCmd;
        String plugData;

        //  Pull from array
        try
        {
            plugName = args.getString(0);
            plugCmd = args.getString(1);
            plugData = args.getString(2);
        }
        catch (JSONException jx)
        {
            throw new Error("failed to get args");
        }

        //  Query via the plugin manager
        return PluginManager.instance().callPlugin(plugName, plugCmd, plugData);
    }

    public static String PluginAttachPlatform(JSONArray args)
    {
        //  Get the arguments (Plugin name)
        String plugName;

        //  Pull from array
        try
        {
            plugName = args.getString(0);

        }
        catch (JSONException jx)
        {
            throw new Error("failed to get args");
        }

        //  Query via plugin manager and start
        return PluginManager.instance().attachPlugin(plugName);
    }

    public static Boolean PluginDetachPlatform(JSONArray args)
    {
        //  Get the arguments (Plugin name)
        String plugName;

        //  Pull from array
        try
        {
            plugName = args.getString(0);
        }
        catch (JSONException jx)
        {
            throw new Error("failed to get args");
        }

        //  Query via the plugin manager and stop
        PluginManager.instance().detachPlugin(plugName);
        return true;
    }

    public  static Integer getPlatformTimeZoneOffset(JSONArray args)
    {
        final Date date = new Date(System.currentTimeMillis());

        TimeZone timezone = TimeZone.getDefault();

        int daylightAdd = 0;
        if (timezone.inDaylightTime(date))
            daylightAdd = timezone.getDSTSavings();

        int offsetMs = timezone.getRawOffset();

        return daylightAdd / (1000 * 60) + offsetMs / (1000 * 60);
    }

    //  Method to close the application
    public static Boolean CloseApplication(JSONArray args)
    {
        CordovaActivity currInstance = getCordovaInstance();

        //  Check instance
        if (currInstance == null)
        {
            //  Kill the process
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "CogAndroidHelper::CloseApplication - failed to get cordova instance, can't finish application so using KILLING our process NOW");
            android.os.Process.killProcess(android.os.Process.myPid());
            return false;
        }

        //  Go ahead the general finish
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "CogAndroidHelper::CloseApplication - going to call finish on main activity (this will end up K");
        currInstance.finish();
        return true;
    }

    //  Method to close the service
    public static Boolean CloseService(JSONArray args)
    {
        //  We use the service stop helper to try to do this
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "CogAndroidHelper::CloseService - requesting service stop");
        return svcStopRequestFromAnyContext();
    }

    //  Prefix used to mark error strings
    public static String ERROR_PREFIX = "\uE032";

    //  Helper to indicate an error string
    public static String errorString(String err)
    {
        return ERROR_PREFIX + err;
    }

   //  Helper to indicate if a string is an error string
   public static boolean isErrorString(String err)
   {
       return err.startsWith(ERROR_PREFIX);
   }

    //
    //  Method for setting absolute wake-interval from now
    //

    public static int wakeAlarmInMs(int elapsedMs)
    {
        return WakeAlarm.wakeInMs(elapsedMs);
    }

    //
    //  This method is for cancelling in-preregress wake alarm/alarms
    //

    public static void cancelWakeAlarm(int wakeId)
    {
        WakeAlarm.cancelWake(wakeId);
    }

    //
    //  Wake-lock management methods
    //

    public static boolean requestWakeLock()
    {
        return WakeLock.requestWakeLock();
    }

    public static boolean releaseWakeLock()
    {
        return WakeLock.releaseWakeLock();
    }

    //  Helper method to test braodcasting of platform methods
    public static Object PlatformTestFunc(JSONArray args) throws Exception
    {
        //  Do the dummy call test here
        return runNativeFunc("TestFunc", args);
    }

    //  On android this is any camera-based image
    public static String PlatformCopyPictureToDeviceGallery(JSONArray args) throws Exception
    {
        //  The file is located in our private storage
        if (s_applicationContext == null)
        {
            throw new Error("Application context undefined");
        }

        //  Parse the arguments for the filename
        String source;
        try
        {
            source = args.getString(0);
        }
        catch (JSONException jx)
        {
            throw new Error("failed to get args");
        }

        //  Validate source
        if (source.equals(""))
        {
            throw new Error("Invalid arguments - expecting source file as first parameter");
        }

        //  Create the destination picture folder
        File srcPictureDir = s_applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String pictureFolder = srcPictureDir.toString() + "/SmartWorker";
        File smartWorkerPictureDir = new File(pictureFolder);
        smartWorkerPictureDir.mkdirs();

        //  Now for a filename that is based on current date/time
        Calendar cal = Calendar.getInstance();
        String dest_filename = String.format("%04d", cal.get(Calendar.YEAR));
        dest_filename = dest_filename + String.format("%02d", cal.get(Calendar.MONTH) + 1);
        dest_filename = dest_filename + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
        dest_filename = dest_filename + "_";
        dest_filename = dest_filename + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
        dest_filename = dest_filename + String.format("%02d", cal.get(Calendar.MINUTE));
        dest_filename = dest_filename + String.format("%02d", cal.get(Calendar.SECOND));
        dest_filename = dest_filename + "_";
        dest_filename = dest_filename + String.format("%02d", cal.get(Calendar.MILLISECOND));

        //  Find the dot extension
        String[] parts = source.split("\\.");
        String extension = parts[parts.length - 1];

        //  Find a suitable file location to write to (append numbers if similar timed photos are taken)
        File dest;
        String dest_filename_full;
        int i = 0;
        do
        {
            //  And the full filename
            String suffix = "";
            if (i > 0)
                suffix = "_" + String.format("%d", i);
            dest_filename_full = pictureFolder + "/" + dest_filename + suffix + "." + extension;

            //  Set the destination file
            dest = new File(dest_filename_full);
            i++;
        } while (dest.exists());


        //  set up streams (and allow try/catch
        //  Open the source file and output destination and write to dest
        try (InputStream inStream = new FileInputStream(source);
             OutputStream outStream = new FileOutputStream(dest_filename_full))
        {

            //  Now copy the file
            copyFile(inStream, outStream);

            //  Flush any remaining output
            outStream.flush();

            //  Close all open files
            outStream.close();
            inStream.close();
        } catch (Exception ex) {
            //  Log error and return
           CLogger.Log(100, 0, "Error copying from picture file " + ex.getMessage() );
           return errorString("Error copying from picture file " + ex.getMessage() );
        }

        //  Now register the image with the media store
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, dest_filename_full);

        //  Now add to the content system
        Context appContext = getApplicationContext();

        //  And add to the easy image capture
        appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        //  Return destination filename
        return dest_filename_full;
    }

    //
    // Helper to get the white list config and apply it
    //

    private static void parseWhitelistConfig(JSONObject whiteListConfig, String whitelistType) {
        if (whiteListConfig != null) {
            try {
                JSONArray items = whiteListConfig.getJSONArray(whitelistType);
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        addWhiteListItem(items.getJSONObject(i), whitelistType);
                    }
                } else {
                CLogger.Log(100, 0, "CogAndroidHelper::parseWhitelistConfig - No whitelist array entry found.");
                }

            } catch (JSONException e) {
                CLogger.Log(100, 0, "CogAndroidHelper::parseWhitelistConfig - Failed to process the json configuration, "+ e.getMessage());
            }
        }
    }

    private static void addWhiteListItem(JSONObject whiteListItem, String whitelistType) {
        synchronized (s_webviewSyncLock) {
            //  checks whether the webview is NOT null else throw the exepction
            if (s_webappview == null) {
                throw new Error("Cordova WebView is undefined");
            }
            //  get the whitelist plugin from the cordova
            WhitelistPlugin whiteListPlugin = (WhitelistPlugin) s_webappview.getPluginManager().getPlugin("Whitelist");
            try {
                //  Get the origin property that needs to be added to the white list
                String origin = whiteListItem.getString("origin");
                //  Don't allow everything
                if ("*".equals(origin)) {
                    CLogger.Log(100, 0, "CogAndroidHelper::addWhiteListItem - Cannot set an " + whitelistType.toString()  +" whitelist with a global wildcard.");
                } else {
                    try {
                        if (whitelistType.equals( INTENT_WHITELIST)) {
                            CLogger.Log(500, 0, "CogAndroidHelper::addWhiteListItem - Adding an intent whitelist entry, origin is: " + origin.toString() );
                            whiteListPlugin.getAllowedIntents().addWhiteListEntry(origin, false);
                        } else if (whitelistType.equals(ACCESS_WHITELIST)) {
                            origin = origin.replace("\\", "");
                            URL url = new URL(origin);
                            origin = String.format("%s://%s", url.getProtocol(), url.getAuthority());
                            CLogger.Log(500, 0, "CogAndroidHelper::addWhiteListItem - Adding a network request whitelist entry, origin is: " + origin.toString());
                            whiteListPlugin.getAllowedRequests().addWhiteListEntry(origin, false);
                        }
                    } catch (Exception e) {
                        CLogger.Log(100, 0, "CogAndroidHelper::addWhiteListItem - error processing origin: "+ origin.toString() + ", err: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                CLogger.Log(100, 0, "CogAndroidHelper::addWhiteListItem - error adding whitelist item: " + e.getMessage());
            }
        }
    }

   public static Boolean SetWhiteList(JSONArray args) throws Exception
   {
       Boolean returnVal = false;
       CLogger.Log(600, 0, "CogAndroidHelper::SetWhiteList - Setting the whitelist config");
       JSONArray params;
       try
       {
           //  Grab first argument
           String totalFilePath =  args.getString(0);
           String relativeFilePath = args.getString(1);
           //Initializing the json arguments
           params = new JSONArray();
           params.put(totalFilePath);
           params.put(relativeFilePath);
       } catch (JSONException e) {
           CLogger.Log(100, 0, "CogAndroidHelper::SetWhiteList - Failed to initialise JSONArray with the url argument, "+ e.getMessage());
           return returnVal;
       }
       //Getting the load data file
       String allLoadData;
       JSONObject whiteListData;
       allLoadData = (String) runNativeFunc("LoadTextFileRel", params);
       //parsing the json content
       try {
           whiteListData = new JSONObject(allLoadData);
       } catch (final JSONException e) {
           CLogger.Log(100, 0, "CogAndroidHelper::SetWhiteList - Failed to get the whitelist configuration, "+ e.getMessage());
           return returnVal;
       }
       //  Check if Intent whitelist is defined
       if (whiteListData.has(INTENT_WHITELIST)) {
           parseWhitelistConfig(whiteListData, INTENT_WHITELIST);
       }
       //  Check if Access whitelist is defined
       if (whiteListData.has(ACCESS_WHITELIST)) {
           parseWhitelistConfig(whiteListData, ACCESS_WHITELIST);
       }
       return true;
   }

    public static Boolean AddWhiteListAccess(JSONArray args) throws Exception
    {
        CLogger.Log(500, 0, "CogAndroidHelper::AddWhiteListAccess - Adding additional whitelist entries");
        //Getting the load data file
        JSONObject whiteListData = new JSONObject();
        try {
            whiteListData = args.getJSONObject(0);
        } catch (JSONException e) {
            CLogger.Log(600, 0, "CogAndroidHelper::AddWhiteListAccess - Adding additional whitelist entries failed. "+ e.getMessage());
            return false;
        }
        CLogger.Log(500, 0, "CogAndroidHelper::AddWhiteListAccess - Items:" + whiteListData.toString());
        //  Now add the bespoke whitelist
        addWhiteListItem(whiteListData, ACCESS_WHITELIST);
        return true;
    }

    public static String performEval(String jscript)
    {
        DefaultActivity d;
        synchronized (s_webviewSyncLock) {
            d = s_application;
        }

        if (d == null) {
            return errorString("Cannot run javascript - droidgap is null");
        }

        CLogger.Log(600, 0, "CogAndroidHelper::performEval run javascript " + jscript);

        CordovaWebView view = d.getAppView();
        if (view != null)
            view.sendJavascript(jscript);

        return "ok";
    }

    public static int JSON_OPT_DISABLE_CONV     = 0;
    public static int JSON_OPT_ENABLE_PARSE     = 1;
    public static int JSON_OPT_EXT_DATATYPES    = 2;
    public static int JSON_OPT_PARSE_COGTYPE    = 4;
    public static int JSON_OPT_WRITE_COGTYPE    = 8;
    public static int JSON_OPT_ADV_RECOVERY     = 16;
    public static int JSON_OPT_NO_ACCURATE_NUM  = 32;
    public static int JSON_OPT_DISPATCHER_DEFAULT = (JSON_OPT_ENABLE_PARSE | JSON_OPT_PARSE_COGTYPE | JSON_OPT_WRITE_COGTYPE);
    static public native String runNativeFuncWithOpts(String func, String args, int jsonOpts);
    static public Object runNativeFuncWithOpts(String func, JSONArray args, int jsonOpts) throws Exception {
        String ret = errorString("No Data");
        try
        {
            ret = runNativeFuncWithOpts(func, args.toString(), jsonOpts);
        }
        catch (Exception e)
        {
            throw new Exception("Failed to run func " + func + " : " + e.toString());
        }

        if(isErrorString(ret))
        {
            throw new Exception(ret);
        }
        JSONTokener tok= new JSONTokener(ret);
        try
        {
            return tok.nextValue();
        } catch (JSONException e) {
            throw new Exception("Failed to parse result");
        }
    }

    public static Object runNativeFunc(String func, JSONArray args) throws Exception
    {
        return runNativeFuncWithOpts(func, args, JSON_OPT_DISPATCHER_DEFAULT);
    }

    public native static double getCogTimeMilliseconds(boolean lastResortSystemTime);

    static public native void runJSCallback(String callbackId, String args);

    static public native void triggerTrimMemory();

    //
    //  Native interface for supporting signalling and triggering of wakelocks
    //

    public native static void signalTimingChecksFromAnyContext(boolean abNativeOnly, String asExtra, int areason);

    //
    //  Helpers for other activities
    //

    static String setScreenKeepAlive(String included)
    {
        final boolean keepAlive = included.equals("true");
        final CordovaActivity c = getCordovaInstance();

        //
        //  Common pattern to lock current thread until UI thread
        //  does it's thing
        //
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            c.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (keepAlive) {
                        c.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        c.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    latch.countDown();
                }
            });
            latch.await();
        }
        catch (InterruptedException e)
        {
            /* probably not relevant, proceed... */
        }

        //  Return whether screen keep alive is set
        return getScreenKeepAlive() ? "true" : "false";
    }

    static boolean getScreenKeepAlive()
    {
        final CordovaActivity c = getCordovaInstance();

        final int flags = c.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    static void initialiseBusyOverlay() {
        synchronized (s_webviewSyncLock) {
            CLogger.Log(600, 0, "initialiseBusyOverlay");

            try {
                if (s_webappview != null) {
                    WebView engineView = (WebView)s_webappview.getEngine().getView();
                    if (engineView != null) {
                        FrameLayout layout = (FrameLayout) engineView.getParent();
                        if (layout == null) {
                            CLogger.Log(600, 0, "initialiseBusyOverlay: layout is null");
                        } else {
                            s_busyOverlay = new BusyOverlay(s_applicationContext);
                        }
                    }
                }
            } catch (Exception e) {
                CLogger.Log(100, 0, "initialiseBusyOverlay: Exception: " + e.getMessage());
            }
        }
    }

    static boolean showBusyOverlay() {
        CLogger.Log(600, 0, "showBusyOverlay");

        synchronized (s_webviewSyncLock) {
            final DefaultActivity s_droidgap = s_application;
            if (s_droidgap != null) {
                s_droidgap.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        synchronized (s_webviewSyncLock) {
                            if (s_busyOverlay != null) {
                                if (s_busyOverlay.getParent() == null) {
                                    BusyOverlay overlay = getBusyOverlay();
                                    if (overlay != null) {
                                        WebView engineView = (WebView) s_webappview.getEngine().getView();
                                        FrameLayout layout = (FrameLayout) engineView.getParent();
                                        layout.addView(s_busyOverlay);
                                    }
                                }
                            }
                        }
                    }

                });
                return true;
            }
            return false;
        }
    }

    static boolean hideBusyOverlay() {
        CLogger.Log(600, 0, "hideBusyOverlay");

        final DefaultActivity s_droidgap = s_application;
        if (s_droidgap != null) {
            s_droidgap.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    synchronized (s_webviewSyncLock) {
                        if (s_busyOverlay != null) {
                            if (s_busyOverlay.getParent() != null) {
                                BusyOverlay overlay = getBusyOverlay();
                                if (overlay != null) {
                                    WebView engineView = (WebView) s_webappview.getEngine().getView();
                                    FrameLayout layout = (FrameLayout) engineView.getParent();
                                    layout.removeView(overlay);


                                }
                            }
                        }
                    }
                }

            });
            return true;
        }

        return false;
    }


    static BusyOverlay getBusyOverlay()
    {
        synchronized (s_webviewSyncLock) {
            return s_busyOverlay;
        }
    }

    static boolean hideStartupOverlay()
    {
        synchronized (s_webviewSyncLock) {
            s_application.hideStartupOverlay();
        }
        return true;
    }

    static boolean showStartupOverlay()
    {
        synchronized (s_webviewSyncLock) {
            s_application.showStartupOverlay();
        }
        return true;
    }

    //  Generates a random UUID string
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static Boolean PlatformLaunchMFA(JSONArray args) {

        CordovaActivity currInstance = getCordovaInstance();

        //  Check instance
        if (currInstance == null)
        {
            CLogger.Log(100, 0, "CogAndroidHelper::PlatformLaunchMFA : Application context does not exist");
            return false;
        }
        //  Launch using chrome custom tabs
        String mfaHref;
        try {
            //  Grab first argument
            mfaHref =  args.getString(0);
            CLogger.Log(500, 0, "CogAndroidHelper::PlatformLaunchMFA: Launch MFA : " + mfaHref);
        } catch (JSONException e) {
            CLogger.Log(100, 0, "CogAndroidHelper::PlatformLaunchMFA - Failed invalid url parameter, " + e.getMessage());
            return false;
        }
        try
        {
            CLogger.Log(600, 0, "CogAndroidHelper::PlatformLaunchMFA: Launch MFA creating building using chrome tabs");
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            int resourceColor = getApplicationContext().getResources().getColor(R.color.cognito_blue);
            builder.setToolbarColor(resourceColor);
            CLogger.Log(600, 0, "CogAndroidHelper::PlatformLaunchMFA : Launch MFA building using chrome tabs");
            final CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            CLogger.Log(600, 0, "CogAndroidHelper::PlatformLaunchMFA : Launch MFA launching using chrome tabs");
            customTabsIntent.launchUrl(currInstance, Uri.parse(mfaHref));
            CLogger.Log(600, 0, "CogAndroidHelper::PlatformLaunchMFA: Launch MFA done using chrome tabs");
            return true;
        }
        //This occurs when chrome stubs are not available
        catch (ActivityNotFoundException e){
            CLogger.Log(500, 0, "CogAndroidHelper::PlatformLaunchMFA : Failed to launch using chrome tabs - error was " + e.getMessage() + " - going to use web activity intent" );
        }
        return false;
    }

    public static String LaunchAppByUri(final String appUri) {
        CLogger.Log(600, 0, "LaunchAppByUri: " + appUri);
        //  make sure we have the app context defined
        if (s_applicationContext == null)
            throw new Error("Application context undefined");

        //  Now pointer to actual file
        String realAppUri = appUri;

        //  Check for sdcard,and
        if (realAppUri.toLowerCase().startsWith("sdcard://"))
        {
            realAppUri = findFileOnExternalStorage(realAppUri);
            if (realAppUri.isEmpty()) {
                return "false";
            }
            CLogger.Log(600, 0, "LaunchAppByUri: Found file as " + realAppUri);
        }

        //  Wrap in try to trap any exceptions on browsin file
        try {
            //  Now launch file, using intent for it
            CLogger.Log(600, 0, "LaunchAppByUri: Opening file " + realAppUri);
            Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(realAppUri));
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //  Start the intent
            s_applicationContext.startActivity(target);
        } catch (Exception e) {
            CLogger.Log(600, 0, "LaunchAppByUri: Exception while opening file " + realAppUri + " - " + e.toString());
            return "false";
        }

        //  No exception, launch was successful
        return "true";
    }

    private static String findFileOnExternalStorage(final String exUri)
    {
        //  Only supported from android 19 and later
        if (android.os.Build.VERSION.SDK_INT < 19)
            return "";

        //  Handle the path for generating filename
        String pathResult = exUri;
        if (pathResult.toLowerCase().startsWith("sdcard://"))
        {
            pathResult = pathResult.substring(9);
        }
        if (!pathResult.startsWith("/"))
            pathResult = "/" + pathResult;

        //  Step through the multimple paths, trying to find the file
        for (File aPath : s_applicationContext.getExternalFilesDirs(null)) {
            try {
                //  replace the end part of the file if there
                String baseDir = aPath.getCanonicalPath();
                String replStr = "/Android/data";
                int idx = baseDir.indexOf(replStr);
                if (idx > 0) {
                    baseDir = baseDir.substring(0, idx);
                }
                baseDir += pathResult;

                //  Try to find the file
                File v = new File(baseDir);
                if (v.exists() && !v.isDirectory()) {
                    return "file://" + baseDir;
                }
            } catch (Exception e) {
                ;
            }

        }

        //  The file not found on any filesystem, return the empty string
        return "";
    }

    public static String translateString(String in, String defVal) {
        try {
            JSONArray params = new JSONArray();
            params.put(in);
            params.put(defVal);
            return( (String) runNativeFunc("Translate", params));
        }
        catch (Exception ex) {
            CLogger.Log(100, 0, "translateString - failed to translate string -  exception: " + ex.toString());
            return defVal;
        }
    }

    public static Boolean retrieveADBLogs(JSONArray args) throws Exception
    {
        //  Generate the keys for estabishing the connection
        KeyPair keyPair = null;
        CLogger.Log(600, 0, "CogAndroidHelper::retrieveADBLogs: Generating the keys for estabishing the connection");
        try {
            KeyPairGenerator rsaKeyGen = KeyPairGenerator.getInstance("RSA");
            rsaKeyGen.initialize(2048);
            keyPair = rsaKeyGen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            CLogger.Log(100, 0, "Failed to generate a keyPair for reading ADB logs: " + e.getMessage());
            return false;
        }

        //  Start the ADB thread
        if (keyPair != null)
        {
            //  Kick off reading the logcat data via an ADB connection over a TCP bridge
            CLogger.Log(600, 0, "CogAndroidHelper::retrieveADBLogs: Launching ADBReadAsync");

            //  Launch the async logcat reading task
            ADBReadAsync readADBLog = new ADBReadAsync(getApplicationContext(), keyPair);
            readADBLog.start();
        }

        return true;
    }

    public static String SCREEN_ROTATION_AUTO = "auto";
    public static String SCREEN_ROTATION_PORTRAIT = "portrait";
    public static String SCREEN_ROTATION_LANDSCAPE = "landscape";

    public static Boolean SetScreenRotationMode(JSONArray args)
    {
        String mode;
        try {
            //  Get the mode from the args
            mode = args.getString(0);
        } catch (Exception ex) {
            CLogger.Log(100, 0, "SetScreenRotationMode: Failed to set the screen rotation mode, error was : " + ex.toString());
            return false;
        }

        //  Setting the orientation accordingly selected mode
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
             if(mode.equals(SCREEN_ROTATION_PORTRAIT)) orientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        else if(mode.equals(SCREEN_ROTATION_LANDSCAPE)) orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;

        //  Set orientation on the activity
        DefaultActivity activity = s_application;
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        } else {
            return false;
        }

        return true;
    }

    public static Boolean ReserveScreenSpace(JSONArray args)
    {
        int percent;
        try {
            percent = args.getInt(0);
        } catch (Exception ex) {
            CLogger.Log(100, 0, "ReserveScreenSpace: Failed to reserve the screen space, error was : " + ex.toString());
            return false;
        }

        try {
            CLogger.Log(600, 0, "ReserveScreenSpace: Reserving Space: " + percent+"%");
            synchronized (s_webviewSyncLock) {
                if (s_webappview != null) {
                    final DefaultActivity s_droidgap = s_application;
                    if (s_droidgap != null) {
                        s_droidgap.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CLogger.Log(600, 0, "ReserveScreenSpace: Reserving Space on UI thread: " + percent + "%");
                                    WebView engineView = (WebView) s_webappview.getEngine().getView();
                                    FrameLayout layout = (FrameLayout) engineView.getParent();
                                    if (layout == null) {
                                        CLogger.Log(600, 0, "ReserveScreenSpace: layout is null");
                                    } else {
                                        if (percent == 0) {
                                            CLogger.Log(600, 0, "ReserveScreenSpace: resetting reserved space");
                                            layout.setPadding(0, 0, 0, 0);
                                        } else {
                                            CLogger.Log(600, 0, "ReserveScreenSpace: setting reserved space to " + percent + "%");
                                            final DisplayMetrics displayMetrics = s_application.getApplicationContext().getResources().getDisplayMetrics();
                                            final int screenHeightDP = (int) (displayMetrics.heightPixels / displayMetrics.density);
                                            int height = pxFromDp(s_applicationContext, screenHeightDP);

                                            //  Top padding is the reserved share of the screen, adjusted for the system bars
                                            final int y = (((height * percent) / 100) - getNotificationBarHeight() + getNavigationBarHeight());
                                            CLogger.Log(600, 0, "ReserveScreenSpace: setting reserved space to " + height + " pixels");

                                            layout.setPadding(0, y, 0, 0);
                                        }
                                    }
                                    dumpViews("ReserveScreenSpace", s_webappview.getEngine().getView().getRootView());

                                } catch (Exception e) {
                                    CLogger.Log(600, 0, "ReserveScreenSpace: Exception on UI Thread: " + e.getMessage());
                                }
                            }

                        });
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            CLogger.Log(100, 0, "ReserveScreenSpace: Exception: " + ex.getMessage());
            return false;
        }
    }

    public static Boolean DebuggerCheck(JSONArray args)
    {
        return android.os.Debug.isDebuggerConnected();
    }

    public static Boolean SecurityCheck(JSONArray args)
    {
        // first get a reference to the current application context
        Context context = getApplicationContext();
        if(context != null)
        {
            try
            {
                // then the application info for that context
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                // we'll know we're debuggable if the flag is set (note: check bit-field)
                boolean isDebuggable = 0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);
                if (isDebuggable) {
                    return true;
                }

            } catch (PackageManager.NameNotFoundException e) {
                //  Donothing
            }
        }
        return false;
    }

    public static Integer getNotificationBarHeight()
    {
        Rect rectangle = new Rect();
        Window window = s_application.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Get the height of the system navigation bar
     * @return The height of the navigation bar (or 0 if not present at the bottom)
     */
    public static int getNavigationBarHeight()
    {
        Point navBarSize = getNavigationBarSize(s_applicationContext);
        return (navBarSize.x < getRealScreenSize(s_applicationContext).x) ? 0 : navBarSize.y;
    }

    /**
     * Get the size of the system navigation bar
     * @param context
     * @return The size of the navigation bar (or an empty point if not present)
     */
    public static Point getNavigationBarSize(Context context)
    {
        Point usableScreenSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        if (usableScreenSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - usableScreenSize.x, usableScreenSize.y);
        }

        if (usableScreenSize.y < realScreenSize.y) {
            return new Point(usableScreenSize.x, realScreenSize.y - usableScreenSize.y);
        }

        return new Point();
    }

    private static Float displayDensity = null;
    public static int pxFromDp(final Context context, final int dp) {
        if (displayDensity == null) {
            displayDensity = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * displayDensity + 0.5f);
    }

    public static void DeviceAnalyticsUpdateMetric(String metricName, long metricValue)
    {
        //  Wrap the execution in a try block to catch any exceptions
        try
        {
            JSONArray params = new JSONArray();
            params.put(metricName);
            params.put(metricValue);

            //  Update the metric via the platform method call
            runNativeFunc("DeviceAnalyticsUpdateMetric", params);
        }
        catch (Exception ex)
        {
            CLogger.Log(100, 0, "Caught exception trying to update device analytics metric: " + ex.getMessage());
        }
    }

    public static void DeviceAnalyticsSendEvent(String subSystem, String type, String additionalInfo)
    {
        //  Wrap the execution in a try block to catch any exceptions
        try
        {
            JSONArray params = new JSONArray();
            params.put(subSystem);
            params.put(type);
            params.put(additionalInfo);

            //  Raise the event via the platform method call
            runNativeFunc("DeviceAnalyticsRaiseEvent", params);
        }
        catch (Exception ex)
        {
            CLogger.Log(100, 0, "Caught exception trying to raise device analytics event: " + ex.getMessage());
        }

    }

    private static void dumpViews(final String dumpTitle, final View v)
    {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                CLogger.Log(600, 0, dumpTitle);
                WindowManager wm = s_application.getWindowManager();
                Display display = wm.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int y = point.y;
                int x = point.x;
                CLogger.Log(600, 0, "Screen Height: " + y + ", Width: " + x);
                dumpViewInfo("+", v);
            }
        }, 5000);

    }

    private static void dumpViewInfo(String margin, View v)
    {
        dumpViewData(margin, v);

        if (v instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) v;
            String newMargin = margin + "-";
            for (int i = 0; i < group.getChildCount(); i++)
            {
                dumpViewInfo(newMargin, group.getChildAt(i));
            }
        }
    }

    private static void dumpViewData(String margin, View v)
    {
        if(v != null)
        {
            String className = v.getClass().getName();
            int top = v.getTop();
            int height = v.getHeight();
            CLogger.Log(600, 0, margin + " " + className + "Top: " + top + ", Height: " + height + ", TY: " + v.getTranslationY());
        }
    }

    /**
     * Get the real size of a screen, regardless of system decoration
     * (e.g. status or navigation bar)
     * @param context {@link Context}
     * @return {@link Point} with size info
     */
    public static Point getRealScreenSize(Context context)
    {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();
        final Point size = new Point();
        defaultDisplay.getRealSize(size);

        return size;
    }

    /**
     * Get the width and height of the visible area for the current app (excludes the notification window and software navigation buttons)
     * @param context
     * @return a Point with the width and height of the visible are for the current app
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static String levelToString(int level) {
        StringBuilder sb = new StringBuilder();

        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE: sb.append("We are in the Least Recently Used list. We are near the end of the list and at a high risk of being killed. We need to release some memory, but its probably too late.");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE: sb.append("We are in the Least Recently Used list. We are in the near the middle of the list and at a medium risk of being killed. We should try to release some memory.");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND: sb.append("We are in the Least Recently Used list. We are at the front of the list and not at a high risk of being killed. We should try to release some memory.");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN: sb.append("The UI for this process is hidden. This is a good time to release UI memory.");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: sb.append("We are in the foreground. The device is running very very low on memory. There is no risk for this process. The device may start closing background processes.");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW: sb.append("We are in the foreground. The device is running very low on memory. There is no risk for this process.");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE: sb.append("We are in the foreground. The device is running low on memory. There is no risk for this process.");
                break;
            default: sb.append("We don't know what this level means exactly. It might be new.");
        }

        sb.append(String.format(Locale.ENGLISH, " -- Available Memory: %s, threshold memory %sM.", getDeviceAvailableMemory(), getMemoryThreshold() >> 20));

        return sb.toString();
    }

    static public native void sendRestartMessage();

    //
    //  Version Management-related methods
    //

    public static boolean installPlatformVersion(JSONArray args)
    {
        String downloadLocation = null;
        //  Grab download location
        try
        {
            downloadLocation = args.getString(0);
        }
        catch (JSONException ex)
        {
            CLogger.Log(100, 100065, "installPlatformVersion - Failed to get download location for installing");
            VersionManager.sendPlatformUpdateFailureEvent("Failed to get download location for installing");
        }

        //  Check if empty or null
        if(downloadLocation == null || downloadLocation.isEmpty())
        {
            //  Can't install
            CLogger.Log(100, 100065, "installPlatformVersion - Download location information is not available. Aborting update. Download Location: " + downloadLocation);
            VersionManager.sendPlatformUpdateFailureEvent("Download location or Version information are not available");
            return false;
        }

        try {
            CLogger.Log(500, 100065, "installPlatformVersion - going to install platform version from download location : " + downloadLocation);

            //  Initialise from the application context
            VersionManager vDownloader = new VersionManager(getApplicationContext(), downloadLocation);

            //  Method here to kick off the new version downloader
            vDownloader.updatePlatform();
        }
        catch(Exception ex)
        {
            CLogger.Log(100, 100065, "installPlatformVersion - Failed to install new platform version - " + downloadLocation + ", error : " + ex.toString());
            VersionManager.sendPlatformUpdateFailureEvent("Exception caught - Failed to install new platform version");
            return false;
        }

        return true;
    }

    //
    //  Methods for processing disabling device
    //

    public static boolean disableApp()
    {
        //  Set the disabled flag, then clear the app cache and private dir

        //  Set disabled in shared prefs
        if (getApplicationContext() != null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("disabled", true);
            editor.commit();
        }

        //  Clear cache dir
        try {
            final File cache = getApplicationContext().getCacheDir();
            if (cache != null) {
                clearDirContent(cache);
            }
        } catch (Exception ex) {
            CLogger.Log(100, 0, "Error removing cacheDir: " + ex.toString());
        }

        //  Clear private dir
        try {
            clearDirContent(new File(getPrivateDir()));
        } catch (Exception ex) {
            CLogger.Log(100, 0, "Error removing privateDir: " + ex.toString());
        }

        //  And return success
        return true;
    }

    public static boolean showDisableToast(JSONArray args)
    {
        //  Access main activity
        DefaultActivity activity = s_application;

        //  Check activity defined
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //  Create long toast notification message
                    Toast.makeText(CogAndroidHelper.getApplicationContext(), CogAndroidHelper.getApplicationContext().getString(R.string.disabled_device), Toast.LENGTH_LONG).show();
                }
            });

            //  Success
            return true;
        }

        //  No activity to show the toast on
        return false;
    }


    public static boolean isForegroundAppRunning(JSONArray args)
    {
        boolean isForegroundAppRunning = false;
        Context context = getApplicationContext();
        //  If we have no context assume that the app is not running.
        if(context == null){
            CLogger.Log(300, 0, "isForegroundAppRunning - Context is null, so assuming app is not running.");
            return isForegroundAppRunning;
        }

        //  pull the current running processes
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = manager.getRunningAppProcesses();
        //  If we have no processes assume that the app is not running
        if (procs == null){
            CLogger.Log(300, 0, "isForegroundAppRunning - No running app processes detected, so assuming app is not running.");
            return isForegroundAppRunning;
        }

        for(ActivityManager.RunningAppProcessInfo info : procs){
            if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                //Check if the process is in the foreground
                if(info.processName.equals("com.brileto.ciqmobile.byod.hermes")){
                    //App is currently running in the foreground
                    isForegroundAppRunning = true;
                }
            }
        }

        return isForegroundAppRunning;
    }

    //
    //  Method to recursively delete a directory and its content
    //

    public static boolean clearDirContent(File dir)
    {
        if (dir!= null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = clearDirContent(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir!= null && dir.isFile())
        {
            return dir.delete();
        } else {
            return false;
        }
    }

    public  static Boolean logApplicationExitInfo(JSONArray args) throws Exception
    {
        //  Retrieving the details about the application exit reason and their termination properties
        Context context = getApplicationContext();
        if(context == null)
        {
            CLogger.Log(300, 0, "logApplicationExitInfo - Application context is null, so cannot get application exit info.");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<ApplicationExitInfo> historicalProcessExitReasons;
            try {
                historicalProcessExitReasons = ((ActivityManager) s_applicationContext.getSystemService(Context.ACTIVITY_SERVICE)).getHistoricalProcessExitReasons(s_applicationContext.getPackageName(), 0, 5);
                if (historicalProcessExitReasons != null && historicalProcessExitReasons.size() != 0)
                {
                    //  Logging the application exit info properties
                    CLogger.Log(500, 0, "logApplicationExitInfo- Recent App Exit Infos :");
                    for (ApplicationExitInfo applicationExitInfo : historicalProcessExitReasons){
                        CLogger.Log(500, 0, applicationExitInfo.toString());
                    }
                }
            } catch (Exception e) {
                CLogger.Log(300, 0, "logApplicationExitInfo - Exception getting application exit infos, err: "+ e.getMessage());
                return false;
            }
        }
    return true;
    }

    static public native byte[] GenerateIndexHtml(String platformDir);
    static public native String getEncodingTypeFromUrl(String url);
    static public native String getMimeTypeFromUrl(String url);
    static public native byte[] LoadTextFileRel(String commonFileName);
    //
    //  This method can be called to signal a system application close
    //

    static public native void appCloseRequestFromAnyContext(int returnCode);

    //  Native method to add an upload
    static public native void addUpload(String type, int xres, String yres, String taskuuid, int bitrate, String id, String description, int datasize, String uploadurl, boolean streamUpload, boolean useAWSEncryption);
    static public native void svcTimeChangedFromAnyContext(int newmins);

    static public native String runDefaultPackage();
    static public native void registerPlatformFunction(String jsFunctionName , String jsFnDescription, boolean busySync, boolean needsApp, boolean needsSvc);
    
    //
    //  Native method to set the class loader
    //

    public native static void setClassLoader();

    static public void init() {
    }

}
