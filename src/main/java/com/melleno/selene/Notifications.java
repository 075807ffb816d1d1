/*
 * Builds and keeps up to date the single ongoing notification shown by the background service,
 * plus a simpler one for the app-paused service. initForContext must run first to store the
 * context and notification manager. backgroundSvcStartForeground then creates the one instance,
 * registers the tap receiver and puts the service in the foreground with the first notification.
 * Each static notify call passes its JSONArray to a synchronized instance method that updates the
 * stored state fields and then redraws through refreshBackgroundServiceNotification. Tapping
 * either notification broadcasts an intent that the nested receiver handles by dropping the user
 * notification and relaunching the activity.
 */
package com.melleno.selene;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Notifications {

    /**
     * Context used for resources, receiver registration and pending intents; set by
     * initForContext, which therefore has to run before any other static method here.
     */
    private static Context s_context;
    /**
     * Used to post notifications and create channels; while it is null, both startForeground
     * helpers log and return without doing anything.
     */
    private static NotificationManagerCompat s_notificationManager;
    /**
     * Registered in backgroundSvcStartForeground and set back to null after unregistering in
     * backgroundSvcStopForeground, so the null check there prevents a second unregister.
     */
    private static NotificationTappedReceiver s_notificationTappedReceiver;

    // Cache of bitmaps loaded from image resources, kept for the life of the process
    private static Object s_resourceMapSyncLock = new Object();
    /**
     * Keyed by the resource id that was actually decoded, so an unknown id falls back to the blank
     * image and is stored under the blank id, not under the id that was asked for.
     */
    private static HashMap<Integer,Bitmap> s_resourceMap = new HashMap<>();

    // The notification instance - we always end up with a singleton of this
    private static Notifications s_inst;

    // Fixed ids for notification id / pending intent
    private static final int BACKGROUNDSVC_NOTIFICATION_ID = 134250805;
    /**
     * Group key shared by the service notification, the message notification and the app-paused
     * notification.
     */
    private static final String NOTIFICATION_GROUP_SERVICE = "com.melleno.selene.ServiceGroup";
    /**
     * Action of the broadcast sent when a notification here is tapped; the same string builds the
     * receiver's IntentFilter, so the sender and the filter stay matched.
     */
    private static final String NOTIFICATION_TAPPED_INTENT = "com.melleno.selene.notificationTapped";

    // Fixed id for the notification used while the main app is paused
    private static final int APPPAUSEDSVC_NOTIFICATION_ID = 67126340;

    // Delay in milliseconds before refreshing after a pause
    private static final int NOTIFICATION_REFRESH_PAUSE = 1000;

    // Resource constants for the two main service notification channls
    private static final String BACKGROUNDSVC_MESSAGE_CHANNEL_ID = "MessageChannel";
    private static final String BACKGROUNDSVC_MESSAGE_CHANNEL_NAME = "Messages";
    private static final String BACKGROUNDSVC_MESSAGE_CHANNEL_DESCRIPTION = "Message Notification";

    /**
     * Service channel, created with low importance, no vibration and no badge; the message channel
     * gets default importance, vibration and a badge.
     */
    private static final String BACKGROUNDSVC_SERVICE_CHANNEL_ID = "svcChannel";
    private static final String BACKGROUNDSVC_SERVICE_CHANNEL_NAME = "Service";
    private static final String BACKGROUNDSVC_SERVICE_CHANNEL_DESCRIPTION = "Service Notification";

    /**
     * Default title, the prefix of the "title: userName" text built in syncNotifyAuth, and part of
     * the app-paused notification text.
     */
    private static final String APP_TITLE = "Cognito iQ Mobile";

    /**
     * Chooses which layout refreshBackgroundServiceNotification draws: false gives the service
     * status layout, true gives the user message layout. showUserNotification sets it, and a zero
     * count or a tap clears it.
     */
    private boolean m_backSvcShowingUserNotification = false;

    // There are are two main persistent notifications managed by the background service
    // 1 'service' notification - default non message-received notification registered along with the service
    // 2 'message' notification - used for the user notification when its channel is enabled

    // The message builder stays null before Android O
    private NotificationCompat.Builder m_backSvcMainBuilder = null;
    /**
     * Both builders are built once and reused for every refresh, so any setting made on a builder
     * stays until a later refresh overrides it.
     */
    private NotificationCompat.Builder m_backSvcMessageBuilder = null;

    // Ids of bitmap resources for left hand image states
    private int m_curTrafficIcon = R.drawable.blank;
    /**
     * Sync icon id: the sync image while a message sync is running, blank otherwise.
     */
    private int m_curSyncIcon = R.drawable.blank;
    private boolean m_curAuthState = false;
    /**
     * Together with the network, credential, auth and registration flags, this feeds
     * determineConnectionStateIcon; each flag is changed only by its own notify call.
     */
    private boolean m_curCogPushWarn = false;
    private boolean m_curCloudPushWarn = false;
    private boolean m_curCloudPushRegInProgress = false;
    private boolean m_curNetworkState = false;
    /**
     * Drives the message icon in both layouts and the choice of small icon.
     */
    private boolean m_haveMessages = false;
    private boolean m_haveCredentials = false;

    /**
     * Stays empty until notifySubtitle supplies text.
     */
    private String m_subtitleText = "";
    private String m_titleText = APP_TITLE;

    // User notification data
    private String m_usernot_title = "";
    private String m_usernot_msg = "";
    /**
     * Consumed once: refreshBackgroundServiceNotification passes it to the builder and then clears
     * it, so the ticker shows only on the refresh that follows showUserNotification.
     */
    private String m_usernot_ticker = "";
    private boolean m_usernot_havecount = false;
    /**
     * Also consumed once; cleared after the alerting refresh so that later status refreshes stay
     * silent.
     */
    private boolean m_usernot_alert = false;
    private int m_usernot_count = 0;

    /**
     * Finds the class name of the top activity in the app's first task, using getRunningTasks
     * below API 23 and getAppTasks from 23 on. When no task or top activity is found, the name
     * stays empty and DefaultActivity is started.
     */
    private static void relaunchApp(Context ctxt) {
        ActivityManager am = (ActivityManager) ctxt.getSystemService(Context.ACTIVITY_SERVICE);
        String curActvityClassName = "";
        if (Build.VERSION.SDK_INT < 23) {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.size() > 0) {
                ComponentName rootActivity = taskInfo.get(0).topActivity;
                if (rootActivity != null)
                    curActvityClassName = rootActivity.getClassName();
            }
        }else{
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks.size() > 0) {
                ActivityManager.RecentTaskInfo recentTaskInfo = appTasks.get(0).getTaskInfo();
                if (recentTaskInfo != null) {
                    ComponentName rootActivity = recentTaskInfo.topActivity;
                    if (rootActivity != null)
                        curActvityClassName = rootActivity.getClassName();
                }
            }
        }

        // Start 'DefaultActivity' unless the top activity is a "CustomTabActivity"
        if (!curActvityClassName.contains("CustomTabActivity")) {
            CLogger.Log(500, 0, "Notification - Starting DefaultActivity");
            Intent launchActvity = new Intent(ctxt, DefaultActivity.class);
            // SINGLE_TOP reuses the activity if it is already on top; NEW_TASK is needed because
            // the start comes from a receiver context rather than an activity.
            launchActvity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchActvity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctxt.startActivity(launchActvity);
        }
    }

    // Fetch rsc id cached bitmap, instantiate if not already available
    private static Bitmap getBitmapFromResourceId(int rscId)
    {
        String rscIdName = "";
        // The lookup, decode and store all run under one lock, so two threads asking for the same
        // id decode it only once.
        synchronized (s_resourceMapSyncLock) {
            Bitmap bmpToCache = s_resourceMap.get(rscId);
            if (bmpToCache == null) {
                // Id zero skips the name lookup and goes straight to the blank image.
                if (0 != rscId) {
                    // Fetch resource name for the given id
                    rscIdName = "";
                    try {
                        rscIdName = s_context.getResources().getResourceName(rscId);
                    } catch (Resources.NotFoundException e) {
                        // Resetting the id to zero makes the next block load the blank image
                        // instead.
                        CLogger.Log(500, 0, "Notification: Unknown resource id " + rscId + " - loading blank");
                        rscId = 0;
                    }
                }

                // For example id 0, or an id that Resources cannot name, both end up decoding
                // R.drawable.blank; since that bitmap is stored under the blank id, a later call
                // with the same unknown id misses the cache and repeats the lookup.
                if (0 == rscId) {
                    // Fall back to the blank image
                    rscId = R.drawable.blank;
                    rscIdName = "<blank>";
                }

                // Actually do the work
                bmpToCache = BitmapFactory.decodeResource(s_context.getResources(), rscId);

                // Cache it... forever
                s_resourceMap.put(rscId, bmpToCache);
                // decodeResource can return null; a null is stored, but get then returns null
                // again, so the next request for that id tries to decode once more.
                CLogger.Log(500, 0, "Notification: Loaded resource " + rscIdName + ": " + (null == bmpToCache ? "no" : "yes"));
            }
            return bmpToCache;
        }
    }
    /**
     * Needs s_context to be set already. From Android O on it creates both channels and both
     * builders; below O only the main builder exists and the message builder stays null. Only
     * backgroundSvcStartForeground calls it.
     */
    private Notifications() {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            // Create channels for the main service
            String notificationChannelId = createNotificationChannel(s_context, true);
            m_backSvcMainBuilder = new NotificationCompat.Builder(s_context, notificationChannelId);

            // Create channels for message notification
            notificationChannelId = createNotificationChannel(s_context, false);
            m_backSvcMessageBuilder = new NotificationCompat.Builder(s_context, notificationChannelId);
            // The message builder is ongoing and not auto-cancelled, so a tap does not remove it;
            // the receiver switches back to the service layout instead.
            m_backSvcMessageBuilder
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setGroup(NOTIFICATION_GROUP_SERVICE)
                    .setGroupSummary(false);
        }
        else
        {
            // No channels on older versions
            m_backSvcMainBuilder = new NotificationCompat.Builder(s_context);
        }

        // Shared service settings; this builder is the group summary only below API 24.
        m_backSvcMainBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setShowWhen(false)
                .setLocalOnly(true)
                .setAutoCancel(false)
                .setGroup(NOTIFICATION_GROUP_SERVICE)
                .setGroupSummary(Build.VERSION.SDK_INT < 24);
    }


    /**
     * Picks the connection icon by checking in priority order: no credentials, no network, cloud
     * registration in progress, not authorized, then cloud warning before cog warning. For
     * example, with credentials, network and auth present, no registration running and both
     * warnings set, the result is networkwarncloud.
     */
    private int determineConnectionStateIcon()
    {
        // Kept only when every check passes and neither warning is set.
        int connectState = R.drawable.networkok;

        // If no user credentials are available, show notification saying service needs to be logged in
        if( !m_haveCredentials )
            connectState = R.drawable.networknocred;
                // If no network, show network lost notification
        else if( !m_curNetworkState )
            connectState = R.drawable.nonetwork;
        // A cloud push registration in progress takes precedence
        else if( m_curCloudPushRegInProgress )
            connectState = R.drawable.networkconnecting;
        // If not authorized, show authentication error state
        else if( !m_curAuthState )
            connectState = R.drawable.networknotauth;
        else
        {
            // Authorized, so show which type of warning applies to the
            // network connection (Cog Push or Cloud Push); Cloud push comes first
            if( m_curCloudPushWarn )
                connectState = R.drawable.networkwarncloud;
            else if( m_curCogPushWarn )
                connectState = R.drawable.networkwarncog;
        }

        return connectState;
    }

    /**
     * Builds the notification from the current state fields, posts it under
     * BACKGROUNDSVC_NOTIFICATION_ID and returns it so backgroundSvcStartForeground can hand the
     * same notification to startForeground. Every sync method calls this after changing state.
     */
    public Notification refreshBackgroundServiceNotification()
    {
        NotificationCompat.Builder builderToUse;
        RemoteViews expandedView;
        if( !m_backSvcShowingUserNotification )
        {
            CLogger.Log(700, 0, "refreshNotification: drawing Service notification");
            builderToUse = m_backSvcMainBuilder;

            // A fresh RemoteViews is built on every refresh, so only the views set here appear in
            // the result.
            expandedView = new RemoteViews(s_context.getPackageName(), R.layout.service_notification);
            expandedView.setTextViewText(R.id.notification_text, m_subtitleText);
            expandedView.setTextViewText(R.id.notification_title, m_titleText);
            Bitmap syncImage = getBitmapFromResourceId(m_curSyncIcon);
            expandedView.setImageViewBitmap(R.id.notification_sync, syncImage);
            Bitmap trafficImage = getBitmapFromResourceId(m_curTrafficIcon);
            expandedView.setImageViewBitmap(R.id.notification_dlul, trafficImage);
            expandedView.setImageViewBitmap(R.id.notification_image, getBitmapFromResourceId(R.drawable.cognito));

            // If the user has any messages, show the message icon, else make it vanish completely
            expandedView.setImageViewBitmap(R.id.notification_msg, getBitmapFromResourceId(m_haveMessages ? R.drawable.message : R.drawable.blank));

            // Finally set the connection state
            expandedView.setImageViewBitmap(R.id.notification_constate, getBitmapFromResourceId(determineConnectionStateIcon()));
            builderToUse.setContent(expandedView);
            // No defaults and alert-once keep status redraws silent; this is needed because the
            // user branch can leave full defaults on this same builder.
            builderToUse.setDefaults(0).setOnlyAlertOnce(true);
        }
        else
        {
            // Display the user notification from the stored user notification data
            CLogger.Log(700, 0, "refreshNotification: drawing User notification");

            // Initialize notification UI
            expandedView = new RemoteViews(s_context.getPackageName(), R.layout.user_notification);
            expandedView.setTextViewText(R.id.usrnotification_text, m_usernot_msg );
            expandedView.setTextViewText(R.id.usrnotification_title, m_usernot_title);
            expandedView.setImageViewBitmap(R.id.usrnotification_image, getBitmapFromResourceId(R.drawable.cognito));

            // If the user has any messages, show the message icon, else make it vanish completely
            expandedView.setImageViewBitmap(R.id.usrnotification_msg, getBitmapFromResourceId(m_haveMessages ? R.drawable.message : R.drawable.blank));

            // Connection state icon
            expandedView.setImageViewBitmap(R.id.usrnotification_constate, getBitmapFromResourceId(determineConnectionStateIcon()));

            // With no count, the count text is blanked so that it does not appear at all.
            if( m_usernot_havecount )
                expandedView.setTextViewText(R.id.usrnotification_count, "" + m_usernot_count);
            else
                expandedView.setTextViewText(R.id.usrnotification_count, "");

            // Use the message channel unless the user has disabled it
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, the message builder is used unless the user has set the message
                // channel to importance NONE, in which case the content falls back to the service
                // channel builder.
                NotificationChannel relevantNotificationChannel = s_notificationManager.getNotificationChannel(BACKGROUNDSVC_MESSAGE_CHANNEL_ID);
                builderToUse = (NotificationManagerCompat.IMPORTANCE_NONE != relevantNotificationChannel.getImportance()) ? m_backSvcMessageBuilder : m_backSvcMainBuilder;
            }
            else{
                builderToUse = m_backSvcMainBuilder;
            }

            builderToUse.setTicker(m_usernot_ticker );
            // Cleared so the ticker goes out with this one notification only.
            m_usernot_ticker = "";

            // -1 asks for every default (sound, vibration, lights) on an alert, and 0 for none.
            builderToUse.setDefaults( m_usernot_alert ? -1 : 0 );
            // Turning off alert-once on an alert lets this update sound even though the
            // notification id is already showing.
            builderToUse.setOnlyAlertOnce( !m_usernot_alert );

            // On an alert, stamp the notification with the server time
            if( m_usernot_alert )
            {
                // Cleared before building so that any later refresh does not alert again.
                m_usernot_alert = false;

                DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                // The time value is turned into a whole number of milliseconds through Double,
                // which drops any fraction.
                long serverTimestamp = new Double(CogAndroidHelper.getCogTimeMilliseconds(true)).longValue();

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(serverTimestamp);
                // The time text is set only on alerting refreshes; other refreshes build a new
                // RemoteViews and do not set it.
                expandedView.setTextViewText(R.id.usrnotification_time, dateFormat.format(cal.getTime()));
            }

            builderToUse.setContent(expandedView);
        }

        // Small icon shows whether there are messages
        builderToUse.setSmallIcon(m_haveMessages ? R.drawable.bariconmsg: R.drawable.baricon);

        // Tapping the notification broadcasts the notification tapped intent
        Intent messageIntent = new Intent(NOTIFICATION_TAPPED_INTENT);
        // A fixed request code with FLAG_UPDATE_CURRENT means each refresh updates the same
        // PendingIntent instead of creating new ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(s_context, BACKGROUNDSVC_NOTIFICATION_ID, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builderToUse.setContentIntent(pendingIntent);

        // Update the notification
        Notification newNot = builderToUse.build();
        // Both layouts post under one id, so the user and service notifications replace each other
        // rather than stacking.
        s_notificationManager.notify(BACKGROUNDSVC_NOTIFICATION_ID, newNot);
        return newNot;
    }

    /**
     * Stores the user notification data, sets the flag that selects the user layout and redraws.
     * For example, with fullAlert set, msgText "New job", haveCount true and count 3, the ticker
     * becomes "New job \t:3".
     */
    private void showUserNotification(String titleText, String msgText, boolean haveCount, int count, boolean fullAlert )
    {
        if( fullAlert )
        {
            CLogger.Log(700, 0, "showUserNotification / notifyUser - alerting enabled ");
            m_usernot_ticker = haveCount ? msgText + " \t:" + count : msgText;
            m_usernot_alert = true;
        }
        else
        {
            CLogger.Log(700, 0, "showUserNotification / notifyUser - alerting disabled ");
            m_usernot_ticker = "";
            m_usernot_alert = false;
        }

        m_usernot_title = titleText;
        m_usernot_msg = msgText;
        m_usernot_havecount = haveCount;
        m_usernot_count = count;
        m_backSvcShowingUserNotification = true;

        refreshBackgroundServiceNotification();
    }

    // Manipulates the 'current' notification: progress updates, full notifications
    // involving sound alerts and content, and hiding the user notification if the
    // count is reduced to 0
    private synchronized boolean syncNotifyUser( JSONArray args )
    {
        // Fetch parameters
        String msgText = "";
        String titleText = "";
        boolean haveCount = false;
        int count = 0;
        boolean fullAlert = false;
        // Expected order is message, title, haveCount, count, fullAlert; a missing or wrongly
        // typed entry returns false before any state changes.
        try {
            msgText = args.getString(0);
            titleText = args.getString(1);
            haveCount = args.getBoolean(2);
            count = args.getInt(3);
            fullAlert = args.getBoolean(4);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyUser - failed to get parameters");
            return false;
        }

        // A count of zero that is given explicitly means no messages are left, so the view goes
        // back to the service layout; for example haveCount true with count 0 hides the user
        // notification even when fullAlert is set.
        if( haveCount && 0 == count )
        {
            // No messages left
            m_haveMessages = false;

            // Remove the > 0 count notification if it was
            // actually displayed
            if( m_backSvcShowingUserNotification )
            {
                CLogger.Log(500, 0, "notifyUser - hiding user notification - count=" + count + " haveCount=" + haveCount + " havemessages=" + m_haveMessages );
                m_backSvcShowingUserNotification = false;
            }
            else
            {
                CLogger.Log(500, 0, "notifyUser - user notification not currently shown, so not hiding");
            }

            refreshBackgroundServiceNotification();
        }
        else if( true == fullAlert )
        {
            // A full alert always shows the user layout and alerts, whether or not it was already
            // showing.
            CLogger.Log(500, 0, "notifyUser - Showing / updating user notification - full alert");
            m_haveMessages = true;
            showUserNotification( titleText, msgText, haveCount, count, true );
        }
        else
        {
            // Without an alert, the user layout is updated only while it is showing; otherwise
            // only the message icons change.
            if( m_backSvcShowingUserNotification )
            {
                m_haveMessages = true;

                CLogger.Log(500, 0, "notifyUser - Modifing user notification");
                showUserNotification( titleText, msgText, haveCount, count, false );
            }
            else
            {
                // Notification not currently showing and no full alert was
                // requested, so only refresh the service notification
                CLogger.Log(500, 0, "notifyUser - user notification not shown, ignoring update");
                m_haveMessages = true;
                refreshBackgroundServiceNotification();
            }
        }

        return true;
    }

    /**
     * Arguments are auth state, user name and credentials flag; any parse failure returns false
     * and leaves the state unchanged.
     */
    private synchronized boolean syncNotifyAuth( JSONArray args )
    {
        boolean authState = false;
        String userName = "";
        boolean credentials = false;
        try {
            authState = args.getBoolean(0);
            userName = args.getString(1);
            credentials = args.getBoolean(2);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyAuth - failed to get parameters");
            return false;
        }

        // For example, user name "user1" gives the title "<app title>: user1".
        String titleText = APP_TITLE + ": " + userName;
        CLogger.Log(500, 0, "notifyAuth - titleText set to: " + titleText);

        m_haveCredentials = credentials;
        m_curAuthState = authState;

        // If have auth, must also assume network
        if( m_curAuthState )
        {
            // An authorized state also forces the network flag on; a negative auth never clears
            // it.
            m_curNetworkState = true;
        }
        m_titleText = titleText;
        refreshBackgroundServiceNotification();

        return true;
    }

    private synchronized boolean syncNotifySubtitle( JSONArray args )
    {
        String subtitleText = "";
        try {
            subtitleText = args.getString(0);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifySubtitle - failed to get parameters");
            return false;
        }

        m_subtitleText = subtitleText;
        refreshBackgroundServiceNotification();

        return true;
    }

    /**
     * Takes one boolean: whether a message sync is running.
     */
    private synchronized boolean syncNotifyMsgSync( JSONArray args )
    {
        boolean syncInProgress = false;
        try {
            syncInProgress = args.getBoolean(0);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyMsgSync - failed to get parameters");
            return false;
        }

        // Update sync icon
        int syncIcon = R.drawable.blank;
        if( syncInProgress )
        {
            // A sync in progress shows the sync icon and also sets the network flag, which a later
            // network change can correct.
            syncIcon = R.drawable.sync;
            // Also assume network state up and hope for correction
            m_curNetworkState = true;
        }
        m_curSyncIcon = syncIcon;

        refreshBackgroundServiceNotification();

        return true;
    }

    /**
     * Arguments are haveUpload, uploading, haveDownload and downloading; each have flag says
     * whether the direction value that follows it applies. When a direction is not supplied, its
     * current state is read back from the icon now showing.
     */
    private synchronized boolean syncNotifyTrafficState( JSONArray args )
    {
        boolean haveUpload = false;
        boolean uploading = false;
        boolean haveDownload = false;
        boolean downloading = false;
        try {
            haveUpload = args.getBoolean(0);
            uploading = args.getBoolean(1);
            haveDownload = args.getBoolean(2);
            downloading = args.getBoolean(3);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyTrafficState - failed to get traffic parameters");
            return false;
        }

        // Detemine current network icon state
        boolean curUploading;
        // For example, with the up icon showing and arguments false, false, true, true, upload
        // stays on from the icon and download turns on, so the downup icon is chosen.
        if( haveUpload )
            curUploading = uploading;
        else
            curUploading = (R.drawable.up == m_curTrafficIcon || R.drawable.downup == m_curTrafficIcon);

        boolean curDownloading;
        if( haveDownload )
            curDownloading = downloading;
        else
            curDownloading = (R.drawable.down == m_curTrafficIcon || R.drawable.downup == m_curTrafficIcon);

        // Update network icon
        int trafficIcon = R.drawable.blank;
        // With neither direction active, the icon stays blank.
        if( curUploading && curDownloading )
            trafficIcon = R.drawable.downup;
        else if( curUploading )
            trafficIcon = R.drawable.up;
        else if( curDownloading )
            trafficIcon = R.drawable.down;

        CLogger.Log(700, 0, "notifyTrafficState - curup:" + curUploading + " curdown:" + curDownloading + " haveup:" + haveUpload + " havedown:" + haveDownload + " up:" + uploading + " down:" + downloading);

        m_curTrafficIcon = trafficIcon;
        refreshBackgroundServiceNotification();

        return true;
    }

    /**
     * A cog push warning shows only when authorized and no cloud warning is set, per
     * determineConnectionStateIcon.
     */
    private synchronized boolean syncNotifyCogPushWarning( JSONArray args )
    {
        boolean cogPushWarn = false;
        try {
            cogPushWarn = args.getBoolean(0);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyCogPushWarning - failed to get parameters");
            return false;
        }

        CLogger.Log(500, 0, "notifyCogPushWarning " + cogPushWarn);
        m_curCogPushWarn = cogPushWarn;
        refreshBackgroundServiceNotification();

        return true;
    }

    /**
     * A cloud push warning takes priority over a cog push warning once authorized.
     */
    private synchronized boolean syncNotifyCloudPushWarning( JSONArray args )
    {
        boolean cloudPushWarn = false;
        try {
            cloudPushWarn = args.getBoolean(0);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyCloudPushWarning - failed to get parameters");
            return false;
        }

        CLogger.Log(500, 0, "notifyCloudPushWarning " + cloudPushWarn);
        m_curCloudPushWarn = cloudPushWarn;
        refreshBackgroundServiceNotification();

        return true;
    }

    /**
     * While a registration is in progress, the connecting icon hides the auth and warning states
     * but not the missing-credentials or no-network states.
     */
    private synchronized boolean syncNotifyCloudPushRegInProgress( JSONArray args )
    {
        boolean cloudRegInProgress = false;
        try {
            cloudRegInProgress = args.getBoolean(0);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyCloudPushRegInProgress - failed to get parameters");
            return false;
        }

        CLogger.Log(500, 0, "notifyCloudPushRegInProgress cloud registration in progress=" + cloudRegInProgress );
        m_curCloudPushRegInProgress = cloudRegInProgress;
        refreshBackgroundServiceNotification();

        return true;
    }

    /**
     * A false network state shows the no-network icon unless credentials are missing.
     */
    private synchronized boolean syncNotifyNetworkStateChange( JSONArray args )
    {
        boolean networkState = false;
        try {
            networkState = args.getBoolean(0);
        } catch (JSONException e) {
            CLogger.Log(500, 0, "notifyNetworkStateChange - failed to get parameters");
            return false;
        }

        CLogger.Log(500, 0, "notifyNetworkStateChange net status=" + networkState );
        m_curNetworkState = networkState;
        refreshBackgroundServiceNotification();

        return true;
    }

    /**
     * Redraws with unchanged state; only refreshAfterPause calls it.
     */
    private synchronized void syncNotifyRefresh()
    {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "notifyRefresh - refreshing notification");
        refreshBackgroundServiceNotification();
    }

    /**
     * Called by the tap receiver so that a tap switches the display back to the service layout.
     */
    private synchronized void syncOnRemoveUserNotification()
    {
        m_backSvcShowingUserNotification = false;
        refreshBackgroundServiceNotification();
    }


    // Static method which checks the notification 'singleton' exists,
    // and calls the internal version of the action
    public static boolean notifyUser( JSONArray args )
    {
        // Reads s_inst once into a local, so initForContext clearing the field between the check
        // and the call cannot cause a null call.
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyUser");
                return false;
            }

            if (!notInst.syncNotifyUser(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyUser: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: auth state (boolean), user name (string), credentials (boolean).
     */
    public static boolean notifyAuth( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyAuth");
                return false;
            }

            if (!notInst.syncNotifyAuth(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyAuth: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: subtitle text (string).
     */
    public static boolean notifySubtitle( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifySubtitle");
                return false;
            }

            if (!notInst.syncNotifySubtitle(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifySubtitle: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: sync in progress (boolean).
     */
    public static boolean notifyMsgSync( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyMsgSync");
                return false;
            }

            if (!notInst.syncNotifyMsgSync(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyMsgSync: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: haveUpload, uploading, haveDownload, downloading (all booleans).
     */
    public static boolean notifyTrafficState( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyTrafficState");
                return false;
            }

            if (!notInst.syncNotifyTrafficState(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyTrafficState: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: cog push warning (boolean).
     */
    public static boolean notifyCogPushWarning( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyCogPushWarning");
                return false;
            }

            if (!notInst.syncNotifyCogPushWarning(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyCogPushWarning: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: cloud push warning (boolean).
     */
    public static boolean notifyCloudPushWarning( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyCloudPushWarning");
                return false;
            }

            if (!notInst.syncNotifyCloudPushWarning(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyCloudPushWarning: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: cloud registration in progress (boolean).
     */
    public static boolean notifyCloudPushRegInProgress( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyCloudPushRegInProgress");
                return false;
            }

            if (!notInst.syncNotifyCloudPushRegInProgress(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyCloudPushRegInProgress: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Argument layout: network available (boolean).
     */
    public static boolean notifyNetworkStateChange( JSONArray args )
    {
        try
        {
            Notifications notInst = s_inst;
            if( null == notInst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't notifyNetworkStateChange");
                return false;
            }

            if (!notInst.syncNotifyNetworkStateChange(args)) {
                return false;
            }
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle notifyNetworkStateChange: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Blocks the calling thread for NOTIFICATION_REFRESH_PAUSE milliseconds (one second) and then
     * redraws from the current state.
     */
    public static void refreshAfterPause( )
    {
        try
        {
            if( null == s_inst )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification instance, can't handle 'refresh' request");
                return;
            }
            // Allow a second for state to settle before refreshing
            Thread.sleep(NOTIFICATION_REFRESH_PAUSE);
            // If the sleep is interrupted, the exception lands in the catch below and no refresh
            // happens.
            s_inst.syncNotifyRefresh();
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to handle 'refresh' request': " + e.getMessage());
        }
    }

    /**
     * The true case sets up the low-importance service channel and the false case the
     * default-importance message channel with vibration and badge; the channel id is returned for
     * the builder. It uses NotificationChannel, so callers reach it only from Android O on.
     */
    private static String createNotificationChannel(Context ctx, boolean forServNotNot) {

        // Configure the channels
        int importance = forServNotNot ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT;
        String channelId = forServNotNot ? BACKGROUNDSVC_SERVICE_CHANNEL_ID : BACKGROUNDSVC_MESSAGE_CHANNEL_ID;
        String channelName = forServNotNot ? BACKGROUNDSVC_SERVICE_CHANNEL_NAME : BACKGROUNDSVC_MESSAGE_CHANNEL_NAME;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(forServNotNot ? BACKGROUNDSVC_SERVICE_CHANNEL_DESCRIPTION : BACKGROUNDSVC_MESSAGE_CHANNEL_DESCRIPTION);
        channel.enableVibration(!forServNotNot);
        channel.setShowBadge(!forServNotNot);
        // Creating a channel whose id already exists updates its name and description but keeps
        // the importance the user has chosen, so repeated calls are allowed.
        s_notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Order matters: the instance must exist before the receiver can act on taps, and the first
     * notification is built from the new instance's default state.
     */
    public static void backgroundSvcStartForeground( Service svc )
    {
        try
        {
            if( null == s_notificationManager )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification manager available, can't create and start foreground notification for background service");
                return;
            }

            // Each call builds a fresh instance, so all earlier notification state is reset to its
            // defaults.
            s_inst = new Notifications();

            // Register receiver to handle notification tapping
            s_notificationTappedReceiver = new NotificationTappedReceiver();
            IntentFilter filter = new IntentFilter(NOTIFICATION_TAPPED_INTENT);
            // Registered before startForeground so a tap on the very first notification is already
            // handled.
            s_context.registerReceiver(s_notificationTappedReceiver, filter);

            // The same id as the refreshes use, so later notify calls update this foreground
            // notification in place.
            svc.startForeground( BACKGROUNDSVC_NOTIFICATION_ID, s_inst.refreshBackgroundServiceNotification() );
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to create and start foreground notification for background service: " + e.getMessage());
        }
    }

    public static void backgroundSvcStopForeground( Service svc )
    {
        try
        {
            if( null != s_notificationTappedReceiver ) {
                s_context.unregisterReceiver(s_notificationTappedReceiver);
                s_notificationTappedReceiver = null;
            }

            // true also removes the notification shown while the service was in the foreground.
            svc.stopForeground(true);
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to stop foreground notification for background service: " + e.getMessage());
        }
    }

    /**
     * Builds a fixed notification with the large image and a tap text; it uses the service channel
     * from Android O on and is the group summary from API 24 on.
     */
    private static Notification createAppPausedSvcNotification( Context ctx )
    {
        NotificationCompat.Builder builder;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            String channelId = createNotificationChannel(ctx, true);
            builder = new NotificationCompat.Builder(ctx, channelId);
        }
        else{
            builder = new NotificationCompat.Builder(ctx);
        }
        builder.setSmallIcon(R.drawable.baricon)
                .setOngoing(true)
                .setLocalOnly(true)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setLargeIcon(getBitmapFromResourceId(R.drawable.cognito))
                .setContentText("Tap to return to " + APP_TITLE)
                .setGroup(NOTIFICATION_GROUP_SERVICE)
                .setGroupSummary(Build.VERSION.SDK_INT >= 24);

        Intent messageIntent = new Intent(NOTIFICATION_TAPPED_INTENT);
        // A request code different from the background notification's keeps the two PendingIntents
        // separate, even though both broadcast the same tap action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(s_context, APPPAUSEDSVC_NOTIFICATION_ID, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    public static void appPausedSvcStartForeground( Service svc )
    {
        try
        {
            if( null == s_notificationManager )
            {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "No notification manager available, can't create and start foreground notification for app paused service");
                return;
            }

            // Posted under its own id, so it does not replace the background service notification.
            svc.startForeground( APPPAUSEDSVC_NOTIFICATION_ID, createAppPausedSvcNotification(s_context) );
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to create and start foreground notification for app paused service: " + e.getMessage());
        }
    }

    public static void appPausedSvcStopForeground( Service svc )
    {
        try
        {
            svc.stopForeground(true);
        } catch (Exception e)
        {
            CLogger.LogInsecureAlwaysCopyToADB(100, 0, "Failed to stop foreground notification for app paused service: " + e.getMessage());
        }
    }

    /**
     * Only the background and app-paused service contexts get set up here; every other context
     * type returns without touching static state.
     */
    public static void initForContext( Context ctx, CogAndroidHelper.ContextType ctxType )
    {
        // Only the service contexts use notifications
        if( CogAndroidHelper.ContextType.BACKGROUNDSVC == ctxType || CogAndroidHelper.ContextType.APPPAUSEDSVC == ctxType )
        {
            try
            {
                // Cleared so that the notify calls return false until backgroundSvcStartForeground
                // builds an instance for this context. The app-paused service keeps the background
                // service's state; other context types leave all static state as it is.
                if( CogAndroidHelper.ContextType.BACKGROUNDSVC == ctxType || null == s_context )
                {
                    // Clearing the instance makes all notify calls return false until the next
                    // backgroundSvcStartForeground.
                    s_inst = null;
                    s_context = ctx;
                }

                // The manager is refreshed for both service types, so the app-paused service posts
                // through its own context.
                s_notificationManager = NotificationManagerCompat.from(ctx);
                if( null != s_notificationManager )
                    CLogger.Log(700, 0, "Notification::initForContext - Got notification manager");
            } catch (Exception e) {
                CLogger.Log(100, 0, "Notification::initContext - Exception caught, err=" + e.getMessage());
            }
        }
    }

    // Here we handle the tapping of the notification
    public static class NotificationTappedReceiver extends AsyncBroadcastRecvTempWake
    {
        /**
         * Drops the user notification first, then relaunches the app; each step has its own try so
         * a failure in the first does not skip the relaunch.
         */
        @Override
        public void onReceiveAsync(Context ctxt, Intent incomingIntent) {

            CLogger.Log(500, 0, "NotificationTapped::onReceiveAsync - Entered");
            try {
                if( null != s_inst )
                    s_inst.syncOnRemoveUserNotification();
            } catch (Exception e)
            {
                CLogger.Log(100, 0, "NotificationTapped::onReceiveAsync - Exception removing user notification: " + e.getMessage());
            }

            try
            {
                // Relaunch app if necessary
                relaunchApp( ctxt );
            } catch (Exception e)
            {
                CLogger.Log(100, 0, "NotificationTapped::onReceiveAsync - Exception relaunching app: " + e.getMessage());
            }

            CLogger.Log(500, 0, "NotificationTapped::onReceiveAsync - Finished");
        }
    }
}
