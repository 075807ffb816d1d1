/*
 * A single static method makes a fixed run of calls to CogAndroidHelper.registerPlatformMethod,
 * with no branches, loops or fields of its own, so wherever the entries end up is held by
 * CogAndroidHelper. Entries are grouped by the class that owns each method: printing and the web
 * view, map shapes, Bluetooth, push, notifications, key store, audio, speech, SafeHub, GPS, the
 * helper itself, network events, telematics and CoPilot. None of these entries are registered by
 * this code until registerCogFuncs has run.
 */
package com.melleno.selene.gen;

import com.melleno.selene.AssetDataContentProvider;
import com.melleno.selene.CoPilot;
import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.CogAudio;
import com.melleno.selene.CogBluetooth;
import com.melleno.selene.CogGPS;
import com.melleno.selene.CogKeyStore;
import com.melleno.selene.CogPrint;
import com.melleno.selene.CogSpeech;
import com.melleno.selene.NetworkEvents;
import com.melleno.selene.Notifications;
import com.melleno.selene.PushToken;
import com.melleno.selene.SafeHubController;
import com.melleno.selene.SeleneSystemWebView;
import com.melleno.selene.controls.googleMapSDK.CircleManager;
import com.melleno.selene.controls.googleMapSDK.MapSDKView;
import com.melleno.selene.controls.googleMapSDK.MarkerManager;
import com.melleno.selene.telematics.DriveSync;

/**
 * Has no fields, and its one method is static, so it is used without creating an instance.
 */
public class CogFuncRegister {
    /*
    Registers the platform methods of the Android code so they can be called from JavaScript.
    Each entry gives the java class that holds the method, the method name, the params it gets and a level value.
     */

    public static void registerCogFuncs(){
        // The method name and parameter list are plain strings, so the compiler never checks them
        // against the target class. Renaming a Java method or changing its parameters needs a
        // matching edit to its entry here. Parameter names are comma separated, with or without a
        // space after each comma.
        CogAndroidHelper.registerPlatformMethod(CogPrint.class,"RenderPrintImage","data, filename, config",3);
        // These two web view entries are tied to SeleneSystemWebView itself, while the later
        // entries under the system web view heading are all registered against CogAndroidHelper.
        CogAndroidHelper.registerPlatformMethod(SeleneSystemWebView.class,"AddPredictiveField","controlName",3);
        CogAndroidHelper.registerPlatformMethod(SeleneSystemWebView.class,"SetCurrentField","controlName",3);
        // Every map entry uses level 3 and the GMSDK prefix. For circles only the add entry lacks
        // an id, and the remove and set entries take the id as their first parameter.
        CogAndroidHelper.registerPlatformMethod(CircleManager.class,"GMSDK_addCircle","lat,long,radius,fillColour,strokeColour",3);
        CogAndroidHelper.registerPlatformMethod(CircleManager.class,"GMSDK_Circle_removeCircle","id",3);
        CogAndroidHelper.registerPlatformMethod(CircleManager.class,"GMSDK_Circle_setPosition","id,lat,long",3);
        CogAndroidHelper.registerPlatformMethod(CircleManager.class,"GMSDK_Circle_setRadius","id,radius",3);
        // Markers follow the same shape as circles: add takes a position, title and icon, and the
        // other two entries take the id first.
        CogAndroidHelper.registerPlatformMethod(MarkerManager.class,"GMSDK_addMarker","lat,long,title,icon",3);
        CogAndroidHelper.registerPlatformMethod(MarkerManager.class,"GMSDK_Marker_removeMarker","id",3);
        CogAndroidHelper.registerPlatformMethod(MarkerManager.class,"GMSDK_Marker_setPosition","id,lat,long",3);
        // Position, zoom, tilt and bearing are all set through this one entry on MapSDKView rather
        // than through separate ones.
        CogAndroidHelper.registerPlatformMethod(MapSDKView.class,"GMSDK_setTransform","lat,long,zoom,tilt,bearing",3);
        // Every Bluetooth entry uses level 1. Connect takes a uuid and an address, server start
        // takes only a uuid, and the disconnect, write and device name entries take the address,
        // with write adding the data.
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothGetState","",1);
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothGetDevices","",1);
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothConnect","uuid, adress",1);
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothDisconnect","address",1);
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothWriteData","address, data",1);
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothStartServer","uuid",1);
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothStopServer","",1);
        CogAndroidHelper.registerPlatformMethod(CogBluetooth.class,"PlatformBluetoothGetConnectedDeviceName","address",1);
        // The two PushToken entries use different levels, 5 for reregistration and 1 for the
        // availability check, so the level is set per method rather than per class.
        CogAndroidHelper.registerPlatformMethod(PushToken.class, "reregisterPush","",5);
        CogAndroidHelper.registerPlatformMethod(PushToken.class, "IsGooglePushAvailable","",1);
        // All nine notification entries use level 5. notifyTrafficState passes a have flag ahead
        // of each of its upload and download values, and notifyUser does the same for its counter.
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyUser","message, title, haveCounter, counter, alwaysAlert",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyAuth","isAuthed, id, haveCred",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifySubtitle","text",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyMsgSync","val",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyTrafficState","haveupload, upload, havedownload, download",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyCogPushWarning","val",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyCloudPushWarning","val",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyCloudPushRegInProgress","val",5);
        CogAndroidHelper.registerPlatformMethod(Notifications.class, "notifyNetworkStateChange","connected",5);
        // The key store entries take no parameters and, like every entry without any, pass an
        // empty string as the list.
        CogAndroidHelper.registerPlatformMethod(CogKeyStore.class, "PurgeKeystore","",5);
        CogAndroidHelper.registerPlatformMethod(CogKeyStore.class, "ListKeystoreToDebug","",5);
        CogAndroidHelper.registerPlatformMethod(CogAudio.class, "PlatformPlayAudio","path",1);
        CogAndroidHelper.registerPlatformMethod(CogAudio.class, "PlatformStopAudio","",1);
        // All five speech entries use level 3. SetupSpeech takes a locale, while GetDefaultLocale
        // and GetLocales take none.
        CogAndroidHelper.registerPlatformMethod(CogSpeech.class, "SetupSpeech","locale",3);
        CogAndroidHelper.registerPlatformMethod(CogSpeech.class, "GetDefaultLocale","",3);
        CogAndroidHelper.registerPlatformMethod(CogSpeech.class, "CancelSpeech","",3);
        CogAndroidHelper.registerPlatformMethod(CogSpeech.class, "Speak","speech",3);
        CogAndroidHelper.registerPlatformMethod(CogSpeech.class, "GetLocales","",3);
        // The two SafeHub entries are the only ones registered at level 2. Start takes an interval
        // and a location, and stop takes nothing.
        CogAndroidHelper.registerPlatformMethod(SafeHubController.class, "safeHubStartSafeCheck","interval,location",2);
        CogAndroidHelper.registerPlatformMethod(SafeHubController.class, "safeHubStopSafeCheck","",2);
        // configureGPS takes six parameters, the most of any entry in this list, starting with an
        // instance name.
        CogAndroidHelper.registerPlatformMethod(CogGPS.class, "configureGPS","instanceName, enabled, minTime, minDistance, reqNMEA, getLastKnown",5);
        CogAndroidHelper.registerPlatformMethod(AssetDataContentProvider.class, "parseAssetFileData","",5);
        // From here on, CogAndroidHelper is both the class whose registerPlatformMethod is called
        // and the owner of the methods being registered.
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "copyIniFile","",5);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "bringAppToForeground","param",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "getWebViewVersion","",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "WasStartedOnBoot","",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "enableRemoteDebugging","enabled",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "permissionPresentInManifest","",5);
        //systemWebView calls
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "createNativeControl","",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "stopNativeControl","",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "setWebViewUrl","url",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "getDeviceMobileNetworkOperator","",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "getBuildSDKVersion","",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "AppInstalled","appName",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "IsGoodMDMInstalled","",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "LaunchCoPilotIntent","appName",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "LaunchGoogleMapsIntent","config",1);
        // The memory entries come as a pair: create takes an index, type, size and num, and
        // removal takes a single id.
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "MemoryCreatePlatformLeakById","index, type, size, num",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "MemoryRemovePlatformLeakById","id",1);
        // Plugins
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PluginUpdatePlatform","",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PluginCanExecPlatform","plugin, func",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PluginExecPlatform","plugin, func, args",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PluginCallAttachedPlatform","plugin, func, args",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PluginAttachPlatform","plugin",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PluginDetachPlatform","plugin",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "getPlatformTimeZoneOffset","",1);
        // Closing the application uses level 3 while closing the service uses level 5, again
        // chosen per method.
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "CloseApplication","",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "CloseService","",5);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PlatformTestFunc","funcName, args",1);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PlatformCopyPictureToDeviceGallery","source",1);
        // The white list entries and PlatformLaunchMFA each take a url, and SetWhiteList also
        // takes an app name.
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "SetWhiteList","appName,url",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "AddWhiteListAccess","url",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "PlatformLaunchMFA","url",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "retrieveADBLogs","",1);
        // The screen entries take a single value each: an orientation for rotation and a percent
        // for reserved space.
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "SetScreenRotationMode","orientation",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "ReserveScreenSpace","percent",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "DebuggerCheck","",5);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "SecurityCheck","",5);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "installPlatformVersion","downloadLocation",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "showDisableToast","",3);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "isForegroundAppRunning","",5);
        CogAndroidHelper.registerPlatformMethod(CogAndroidHelper.class, "logApplicationExitInfo","",1);
        // Network event listening is started and stopped through a matched pair of level 5 entries
        // with no parameters.
        CogAndroidHelper.registerPlatformMethod(NetworkEvents.class, "startListeningForNetEvents","",5);
        CogAndroidHelper.registerPlatformMethod(NetworkEvents.class, "stopListeningForNetEvents","",5);
        CogAndroidHelper.registerPlatformMethod(DriveSync.class, "telematicsEnrol","",5);
        CogAndroidHelper.registerPlatformMethod(DriveSync.class, "telematicsEnable","",5);
        CogAndroidHelper.registerPlatformMethod(DriveSync.class, "telematicsDisable","",5);
        CogAndroidHelper.registerPlatformMethod(DriveSync.class, "telematicsOnJwtSigned","",5);
        // telematicsOnEnrolled is the only entry at level 4 and the only DriveSync entry that
        // takes a parameter. The other telematics entries all use level 5.
        CogAndroidHelper.registerPlatformMethod(DriveSync.class, "telematicsOnEnrolled","data",4);
        CogAndroidHelper.registerPlatformMethod(DriveSync.class, "telematicsStartTrip","",5);
        CogAndroidHelper.registerPlatformMethod(DriveSync.class, "telematicsStopTrip","",5);
        // Every CoPilot entry uses level 3. The licence entry takes the licence, feature and
        // disable keys, and the rest take either nothing or a single config or profile value.
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "setCpikLicense","licenceKey,featureKeys,disableKeys",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "startCPIKService","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "stopCPIKService","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "getCPIKState","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikDeferredUpdate","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikForceMapUpdate","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikCheckMapInstall","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikCheckMapUpdate","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikDeleteMap","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikLaunch","",3);
        // Navigation, optimisation, geocoding and the advanced ETA entry each pass their inputs as
        // one config value rather than as separate parameters.
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikNavigate","config",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikOptimize","config",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikGeocodeAddress","config",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikClearMaps","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikSetRoutingProfile","profile",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikGetActiveRoutingProfile","",3);
        CogAndroidHelper.registerPlatformMethod(CoPilot.class, "cpikAdvancedEtaCalc","config",3);
    }

}
