package com.melleno.selene;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;

public class PushToken
{
    private static final int MODULE = 100035;


    // Sender (authorised entity = project number) and scope used for the token
    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";
    private static final String TOKEN_SCOPE = "FCM";


    // Token generation thread
    private static final Object        s_tokenGenerationSyncLock     = new Object();
    private static Boolean             s_tokenGenerationFlag         = false;
    private static CThread             s_tokenGenerationThread       = null;


    // Firebase objects
    private static FirebaseInstanceId  s_firebaseInstanceId          = null;
    private static String              s_lastValidFcmToken           = null;


    // Bootstrap generation of tokens
    public static boolean generateTokenReqsBootstrap()
    {
        try
        {
            // Check if we have Google Play Services
            boolean hasGooglePlayServices = IsGooglePushAvailable(new JSONArray());
            if(hasGooglePlayServices == false)
            {
                CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken - No Google Play Services currently available");
                return(false);
            }

            // Trigger token (re)generation on a background thread
            synchronized (s_tokenGenerationSyncLock)
            {
                // Get Firebase instance id if we don't yet have it
                if (s_firebaseInstanceId == null)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken - Getting FCM instance ID");
                    s_firebaseInstanceId = FirebaseInstanceId.getInstance();
                    if (s_firebaseInstanceId == null)
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken - Failed to get FCM instance ID");
                        return (false);
                    }
                }

                // Set the regeneration flag and trigger thread running if not currently running
                s_tokenGenerationFlag = true;
                if (s_tokenGenerationThread != null && s_tokenGenerationThread.isAlive())
                {
                    CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken - Token generation thread is already running (generation flag has been set)");
                    return (true);
                }
                s_tokenGenerationThread = new CThread("FCMPushToken", new TokenGeneration());
                s_tokenGenerationThread.start();
                CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken - Started token generation thread (generation flag has been set)");
                return (true);
            }
        }catch(UnsupportedOperationException e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "PushToken - FCM is NOT supported in this device, exception is: " + e.getMessage());
        }catch(Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "PushToken - Exception occurred : " + e.getMessage());
        }
        return(false);
    }


    public static boolean reregisterPush(JSONArray args)
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "PushToken - Native layer requested re-registration, triggering of token (re)generation");
        return(generateTokenReqsBootstrap());
    }


    // Check if Google Push is available
    public static boolean IsGooglePushAvailable(JSONArray empty)
    {
        try
        {
            // Check if Google play services are currenty installed
            {
                JSONArray apkName = new JSONArray();
                apkName.put("com.google.android.gsf");
                if (CogAndroidHelper.AppInstalled(apkName) == true)
                {
                    return (true);
                }
            }
            CLogger.LogInsecureAlwaysCopyToADB(300, 0, "PushToken - Google Play Services NOT available");
        }
        catch(Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "PushToken - Exception whilst determining if Google Play Services is available: " + e.getMessage());
        }
        return (false);
    }



    // Get a token
    private static class TokenGeneration implements Runnable
    {
        @Override
        public void run()
        {
            // Put in a big loop to handle flags being set when we are processing
            boolean runAgain = false;
            synchronized (s_tokenGenerationSyncLock)
            {
                runAgain = s_tokenGenerationFlag;
                s_tokenGenerationFlag = false;
            }
            while (runAgain == true)
            {
                //
                // Keep a 'last valid' FCM token so we can detect whether a newly fetched token
                // actually differs from the one in use. Retry initialising it on each run if
                // it could not be obtained previously.
                //
                if (s_lastValidFcmToken == null)
                {
                    try
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken(thread) - Initialising 'last valid' FCM token from Firebase");
                        s_lastValidFcmToken = s_firebaseInstanceId.getToken(SENDER_ID, TOKEN_SCOPE);
                        if ( s_lastValidFcmToken != null )
                        {
                            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken(thread) - Initialised 'last valid' FCM token");
                        }
                        else
                        {
                            CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken(thread) - Whilst initialising 'last valid' FCM token Firebase getToken returned 'null'");
                        }
                    }catch(Exception e)
                    {
                        CLogger.Log(300, MODULE, "PushToken(thread) - Exception whilst initialising 'last valid' FCM token");
                        CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken(thread) - Actual exception whilst initialising 'last valid' FCM token, err=" + e );
                    }
                }

                // Delete any existing token
                try
                {
                    CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken(thread) - Deleting existing token (if any)");
                    s_firebaseInstanceId.deleteToken(SENDER_ID, TOKEN_SCOPE);
                }catch(Exception e)
                {
                    CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken(thread) - Exception whilst deleting token");
                    CLogger.Log(300, MODULE, "PushToken(thread) - Actual exception whilst deleting token, err=" + e );
                }

                // Get current token
                String fcmToken = null;
                try
                {
                    CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken(thread) - Getting FCM token");
                    fcmToken = s_firebaseInstanceId.getToken(SENDER_ID, TOKEN_SCOPE);
                }catch(Exception e)
                {
                    CLogger.Log(300, MODULE, "PushToken(thread) - Exception whilst generating token");
                    CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken(thread) - Actual exception whilst generating token, err=" + e );
                    fcmToken = null;
                }

                // Did we get a token ?
                if ( fcmToken == null )
                {
                    CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken(thread) - FCM getToken returned 'null' so no token available to use");
                    fcmToken = "";
                }

                //
                // If we have a token check if it's changed from the last 'valid' token we were using, if it has
                // not changed then we WILL NOT USE IT, otherwise it becomes the new 'last valid' token
                //
                else
                {
                    if (s_lastValidFcmToken != null && fcmToken.equals(s_lastValidFcmToken) == true)
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "PushToken(thread) - FCM getToken returned token which is the same as the 'last valid' token, token has not been regenerated so we will not use the new token'");
                        fcmToken = "";
                    }
                    else
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken(thread) - Storing new  FCM token as 'last valid' token");
                        s_lastValidFcmToken = fcmToken;
                    }
                }

                // Return token
                CLogger.Log(500, MODULE, "PushToken(thread) - Updating stored cloud push id, FCM token=" + fcmToken );
                pushSetId(fcmToken);

                // Check if we need to do another run
                synchronized (s_tokenGenerationSyncLock)
                {
                    // Check if we need to run again
                    runAgain = s_tokenGenerationFlag;
                    s_tokenGenerationFlag = false;
                    if (runAgain == true)
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken(thread) - Generating tokens again (as generation flag is set)");
                    }
                    else
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "PushToken(thread) - Finished");
                        s_tokenGenerationThread = null;
                    }
                }
            }
        }
    }


    // Asset manager
    native static void pushSetId(String pushId);
}
