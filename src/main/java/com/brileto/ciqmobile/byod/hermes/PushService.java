package com.brileto.ciqmobile.byod.hermes;

import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * Receives FCM tokens and data messages and forwards each as a start request to the background
 * service; no message content is acted on here.
 */
public class PushService extends FirebaseMessagingService
{
    private static final int MODULE = 0x000186C3;

    public PushService()
    {
    }

    @Override
    public void onCreate()
    {
        // Runs before super.onCreate(), so the helper is set up before the base class starts and
        // before any callback in this service.
        CogAndroidHelper.initForContext(this, CogAndroidHelper.ContextType.FIREBASEMSGSVC);

        super.onCreate();
    }

    @Override
    public void onNewToken(String defaultToken)
    {
        // Only logs and requests a service start; the token value itself is never passed on.
        CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "FCM::onNewToken - Received new default token, notifying background service");

        // A null payload is passed because the service only needs to know the token changed.
        if (!CogAndroidHelper.svcStartReqChecksFromAnyContext(CogAndroidHelper.ServiceStartType.PUSHNEWTOKEN, null))
        {
            CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "FCM::onNewToken - Failed to start background service and request checks for PUSHNEWTOKEN");
            return;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        try
        {
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE, "FCM::onMessageReceived - Received message id=" + message.getMessageId());

            // Map of our raw data tags we're sending
            Map<String, String> tagsMap = message.getData();
            // An empty but non-null map passes this check and forwards an empty JSON object.
            if (tagsMap == null)
            {
                CLogger.LogInsecureAlwaysCopyToADB(100,
                        MODULE,
                        "FCM::onMessageReceived - Message data is empty, msgId=" +
                        message.getMessageId());

                return;
            }

            // Create a JSON object to store the tags in to send to the background service
            JSONObject tags = new JSONObject();
            try
            {
                // Each value is stored as a string under its original key, so the service gets a
                // flat JSON object of the message's data tags.
                for(String key : tagsMap.keySet())
                    tags.put(key, tagsMap.get(key));
            }
            catch(Exception e)
            {
                // The ADB copy leaves out the error text; only CLogger.Log gets e.getMessage().
                CLogger.LogInsecureAlwaysCopyToADB(100,
                        MODULE,
                        "FCM::onMessageReceived - Exception extracting keys, msgId=" +
                        message.getMessageId());

                CLogger.Log(100,
                        MODULE,
                        "FCM::onMessageReceived - Exception extracting keys, msgId=" +
                        message.getMessageId() +
                        ", err=" +
                        e.getMessage());

                // A partial tag set is dropped rather than forwarded.
                return;
            }

            // Start our selene service and then send this message, if the service doesn't exist it will be fired up
            // THIS IS ASYNC MESSAGE PASSING AND HAS NO CALLBACK, SO IF THIS FAILS WE WON'T KNOW, BUT EXCEPTION HANDLING
            // ON THAT SIDE SHOULD CATCH IT, BUT IF FOR SOME REASON IT DESTROYS THE SERVICE THEN WE LOSE IT, BE AWARE !!
            if (!CogAndroidHelper.svcStartReqChecksFromAnyContext(CogAndroidHelper.ServiceStartType.PUSHMSGRECV, tags.toString()))
            {
                // The message is not retried or queued, so it is lost once this returns.
                CLogger.LogInsecureAlwaysCopyToADB(100,
                        MODULE,
                        "FCM::onMessageReceived - Failed to start background service and request checks for " +
                        "PUSHMSGRECV, msgId=" +
                        message.getMessageId());

                return;
            }
            // Success here only means the start request was made, not that the service handled the
            // data.
            CLogger.LogInsecureAlwaysCopyToADB(500,
                    MODULE,
                    "FCM::onMessageReceived - Successfully sent data to background service " +
                    "(starting service if not running), msgId=" +
                    message.getMessageId());
        }
        catch(Exception e)
        {
            // Catches everything so no exception escapes into the messaging service; the message
            // is dropped after logging.
            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE, "FCM::onMessageReceived - Exception caught, msgId=" + message.getMessageId());
            CLogger.Log(100, MODULE, "FCM::onMessageReceived - Exception caught, msgId=" + message.getMessageId() + ", err=" + e.getMessage());
        }
    }

    // No need for a callback - we won't do anything with this
    @Override
    public void onDeletedMessages()
    {
        CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "FCM::onDeletedMessages - Received deleted messages event");
    }

    // No need for a callback - we won't do anything with this
    @Override
    public void onSendError(String messageId, Exception exception)
    {
        CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "FCM::onSendError - Received error for message id=" + messageId + ", err=" + exception.getMessage());
    }
}
