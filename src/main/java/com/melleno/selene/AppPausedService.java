package com.melleno.selene;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

// A bound service that is told when the application is paused or resumed. While the app is
// paused it runs in foreground mode (with a notification) so the process can keep running
// in the background. It stops itself when unbound.
public class AppPausedService extends Service
{
    /**
     * Created on the first bind and reused, so every client gets the same binder and handler.
     */
    private Messenger m_bindingMessenger = null;

    // Message IDs handled by the binding messenger
    public static final int MSG_NOTIFY_APP_PAUSED  = 0x001;
    /**
     * Clients send these as Message.what; any other value goes to the base Handler.
     */
    public static final int MSG_NOTIFY_APP_RESUMED = 0x002;

    @Override
    public void onCreate()
    {
        CogAndroidHelper.initForContext(this, CogAndroidHelper.ContextType.APPPAUSEDSVC);

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "AppPausedSvc::onCreate - Starting service foreground mode (creating notification)");
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "AppPausedSvc::onDestroy - Stopping service foreground mode (removing notification)");
        // Removes the notification in case the service is destroyed while still in foreground
        // mode.
        Notifications.appPausedSvcStopForeground(this);
    }

    @Override
    public IBinder onBind(Intent aIntent)
    {
        // Create the messenger if it hasn't been made yet, it handles the pause/resume messages
        // sent by the binding side
        if(m_bindingMessenger == null)
            m_bindingMessenger = new Messenger(new BindingMessageHandler(this));

        // Return the binder object that connects the caller to this service
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "AppPausedSvc::onBind - returning binder from our messenger object");
        return m_bindingMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent aIntent)
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "AppPausedSvc::onUnbind - stopping our service");
        // onUnbind runs once all clients have disconnected, so the service stops with its last
        // client.
        stopSelf();
        // False means onRebind is never called; a new bind goes through onBind again.
        return false;
    }

    // Message handling callback for our messenger object
    private static class BindingMessageHandler extends Handler
    {
        /**
         * Static nested class holding the service explicitly instead of as an implicit outer
         * reference.
         */
        private Service m_service;
        private Handler m_handlerMain;

        BindingMessageHandler(Service service)
        {
            m_service = service;
            // Foreground start and stop are posted to the main thread whatever thread this handler
            // runs on.
            m_handlerMain = new Handler(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message aMsg)
        {
            switch(aMsg.what)
            {
                // We should be running in the background when the main activity is paused
                case MSG_NOTIFY_APP_PAUSED:
                {
                    // Create a notification and run service in foreground mode
                    m_handlerMain.post(() ->
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "AppPausedSvc::handleMessage - Starting service foreground mode (creating notification)");
                        // No state is tracked, so a repeated pause or resume message repeats the
                        // call.
                        Notifications.appPausedSvcStartForeground(m_service);
                    });
                    break;
                }

                // We should not be running in the background when the activity resumes
                case MSG_NOTIFY_APP_RESUMED:
                {
                    // Remove the notification and stop service fg mode
                    m_handlerMain.post(() ->
                    {
                        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "AppPausedSvc::handleMessage - Stopping service foreground mode (removing notification)");
                        Notifications.appPausedSvcStopForeground(m_service);
                    });
                    break;
                }

                default:
                {
                    // The base Handler does nothing, so unknown message IDs are ignored.
                    super.handleMessage(aMsg);
                    break;
                }
            }
        }
    }
}
