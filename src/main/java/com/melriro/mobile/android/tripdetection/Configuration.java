/*
 * Holds trip-detection setup: identity strings, a map of feature ids to integer values where a
 * positive value means enabled, a map of ids to display names, telemetry events and factories for
 * external record providers. Built-in feature defaults are, when a Context is given, overridden by
 * ints saved in the private "gta" SharedPreferences under each feature's display name, and the
 * Context-taking add and remove methods write back there. Names must exist before defaults are
 * loaded with a Context, since saved values are looked up by name. Any removal is undone whenever
 * it leaves no start/stop detector and no debug mode enabled.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntDef;

import com.melriro.mobile.android.common.Factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Configuration
 * -------------------------------------
 * Setup configurations for trip detection.
 */

public class Configuration {

    public static boolean ALLOW_MOCK_LOCATION = false;
    /**
     * Id 0 is a real key in both feature maps, so 0 does not mean no feature.
     */
    public static final int GPS_TRIGGER_ALARM = 0;

    /**
     * Only some ids are listed; the Bluetooth, connectivity, speed-stop, activity, transition and
     * debug ids fall outside it, yet the maps accept them all. flag=false because ids are distinct
     * codes: 4 and 8 look like bits, but 9 to 19 are sequential and cannot be ORed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            Configuration.FEATURE_DISTRACTED_DRIVER_RECOGNITION,
            Configuration.FEATURE_DISTRACTED_DRIVER_GRAVITY,
            Configuration.FEATURE_HIGH_RATE_SENSORS,
            Configuration.FEATURE_LINEAR_ACCELERATION,
            Configuration.FEATURE_MAGNETOMETER,
            Configuration.FEATURE_AWARENESS_API_MONITOR,
            Configuration.FEATURE_GEOFENCE_MONITOR,
            Configuration.FEATURE_START_STOP_DETECTOR,
            Configuration.FEATURE_START_STOP_DETECTOR_AND_GPS,
            Configuration.GPS_TRIGGER_ALARM,
    }, flag=false)
    public @interface Feature{}

    @Deprecated
    public static final int FEATURE_DISTRACTED_DRIVER_RECOGNITION = 1;
    public static final int FEATURE_DISTRACTED_DRIVER_GRAVITY = 2;
    public static final int FEATURE_HIGH_RATE_SENSORS = 4;
    public static final int FEATURE_LINEAR_ACCELERATION = 8;
    public static final int FEATURE_MAGNETOMETER = 9;
    public static final int FEATURE_AWARENESS_API_MONITOR = 11;
    public static final int FEATURE_START_STOP_DETECTOR_AND_GPS = 12;
    public static final int FEATURE_START_STOP_DETECTOR = 13;
    @Deprecated
    public static final int FEATURE_BLUETOOTH_MONITOR = 14;
    public static final int FEATURE_CONNECTIVITY_MONITOR = 15;
    public static final int FEATURE_EXPERIMENTAL_SPEED_STOP = 16;
    public static final int FEATURE_ACTIVITY_MONITOR = 17;
    public static final int FEATURE_START_TRANSITION_ACTIVITY = 18;
    public static final int FEATURE_STOP_TRANSITION_ACTIVITY = 19;
    public static final int FEATURE_GEOFENCE_MONITOR = 10;
    /**
     * A single high bit far above the other ids, stored and checked like any other entry.
     */
    public static final int FEATURE_DEBUG_MODE = 1 << 30;

    @Deprecated
    public Notification tripRecordingNotification;
    @Deprecated
    private final boolean persistTripOnDisk = false;
    @Deprecated
    public final int highRateSensorsFrequency = 10; 
    @Deprecated
    public boolean useNewStartDetector = false;

    /**
     * Defaults to 100 and is read and written only through its accessors here.
     */
    private float minimumDistanceBeforeAdvertisingTrips = 100.0f;

    private int mFeatures = 0;
    /**
     * Feature id to value. getDefaultFeatures fixes the key set, and the add methods change only
     * keys already present.
     */
    protected HashMap<Integer, Integer> mFeaturePairs;
    /**
     * Feature id to display name; the names double as SharedPreferences keys.
     */
    private HashMap<Integer, String> mFeatureNames;
    private Set<TelemetryEvent> telemetryEvents;
    private List<Factory<ExternalRecordProvider>> externalRecordProviders;

    //1 = DDR, 2 - DDR Gravity, 4 - High rate sensors, 8 - Linear Acceleration,
    //9 - Calibrated Mag, 12 - NEW Start-Stop Detector, 10 - Geofence Adaptor,
    //11 - Awareness API, 13 - old start/stop, 0 - GPS wakeup START/Stop, 14 - BLE
    public Configuration(Context context){
        // vehicleID is assigned only in this constructor; the others leave it null until the
        // public field is set.
        UUID = "TestUUID-ANDROID_GTA";
        userName = "TestUserName-ANDROID_GTA";
        userID = "TestUserID-ANDROID_GTA";
        vehicleID = "TestVehicleID-ANDROID_GTA";

        // Feature names are needed to read the saved feature values
        mFeatureNames = getFeatureNames();

        mFeaturePairs = getDefaultFeatures(context);

        // Both maps hold 17 ids, so an id added to one builder but not the other fails here; the
        // other constructors skip this check.
        if (mFeaturePairs.size() != mFeatureNames.size())
            throw new RuntimeException("Developer issue -- The list of features available to the " +
                    "client app has an inconsistency -- Check the list of features and the list of " +
                    "feature names");

        telemetryEvents = new HashSet<>();
        externalRecordProviders = new ArrayList<>();

    }

    public Configuration(Context context, String UUID, String userName, String userID){

        this.UUID = UUID;
        this.userName = userName;
        this.userID = userID;

        mFeatureNames = getFeatureNames();

        mFeaturePairs = getDefaultFeatures(context);

        externalRecordProviders = new ArrayList<>();
        telemetryEvents = new HashSet<>();

    }

    public Configuration(String UUID, String userName, String userID){

        this.UUID = UUID;
        this.userName = userName;
        this.userID = userID;

        mFeatureNames = getFeatureNames();

        // With a null Context only the built-in defaults are used and nothing is read from
        // preferences.
        mFeaturePairs = getDefaultFeatures(null);
        telemetryEvents = new HashSet<>();
        externalRecordProviders = new ArrayList<>();

    }

    public Configuration(String UUID,
                         String userName,
                         String userID,
                         Set<TelemetryEvent> telemetryEvents,
                         List<Factory<ExternalRecordProvider>> externalRecordProviders ) {

        this.UUID = UUID;
        this.userName = userName;
        this.userID = userID;
        // The caller's set and list are stored as given, so later changes by the caller show
        // through the getters.
        this.telemetryEvents = telemetryEvents;
        this.externalRecordProviders = externalRecordProviders;

        // Runs before the names are built, which works only because a null Context skips the name
        // lookups.
        mFeaturePairs = getDefaultFeatures(null);
        mFeatureNames = getFeatureNames();
    }


    public final String UUID;
    public final String userName;
    public final String userID;
    public String vehicleID;

    public String getUUID() {
        return UUID;
    }

    public String getUserID() {
        return userID;
    }

    private HashMap<Integer, String> getFeatureNames(){
        HashMap<Integer, String> names = new HashMap<>();
        names.put(FEATURE_DISTRACTED_DRIVER_RECOGNITION, "DDR");
        names.put(FEATURE_DISTRACTED_DRIVER_GRAVITY, "DDR GRAVITY");
        names.put(FEATURE_HIGH_RATE_SENSORS, "High rate sensors");
        names.put(FEATURE_LINEAR_ACCELERATION, "Linear Acc.");
        names.put(FEATURE_MAGNETOMETER, "Calibrated Mag.");
        names.put(FEATURE_START_STOP_DETECTOR, "Old Start/Stop");
        names.put(GPS_TRIGGER_ALARM, "GPS WAKEUP Start/Stop");
        names.put(FEATURE_START_STOP_DETECTOR_AND_GPS, "New Start/Stop");
        names.put(FEATURE_GEOFENCE_MONITOR, "Geofence");
        names.put(FEATURE_AWARENESS_API_MONITOR, "Awareness API");
        names.put(FEATURE_DEBUG_MODE, "Debug Mode");
        names.put(FEATURE_BLUETOOTH_MONITOR, "Bluetooth");
        names.put(FEATURE_CONNECTIVITY_MONITOR, "WIFI");
        names.put(FEATURE_EXPERIMENTAL_SPEED_STOP, "SpeedStop");
        names.put(FEATURE_ACTIVITY_MONITOR, "ActivityMonitor");
        names.put(FEATURE_START_TRANSITION_ACTIVITY, "Transition start");
        names.put(FEATURE_STOP_TRANSITION_ACTIVITY, "Transition stop");
        return names;
    }

    /**
     * The built-in defaults enable four ids: DDR, the new start/stop detector, geofence and the
     * activity monitor. With a Context, each value is replaced by the int saved under the
     * feature's name, keeping the default when none is saved; for example, a saved "Geofence" of 0
     * turns geofence off.
     */
    private HashMap<Integer, Integer> getDefaultFeatures(Context context){
        HashMap<Integer, Integer> features = new HashMap<>();
        features.put(FEATURE_DISTRACTED_DRIVER_RECOGNITION, 1);
        features.put(FEATURE_DISTRACTED_DRIVER_GRAVITY, 0);
        features.put(FEATURE_HIGH_RATE_SENSORS, 0);
        features.put(FEATURE_LINEAR_ACCELERATION, 0);
        features.put(FEATURE_MAGNETOMETER, 0);
        features.put(FEATURE_START_STOP_DETECTOR_AND_GPS, 1);
        features.put(FEATURE_START_STOP_DETECTOR, 0);
        features.put(GPS_TRIGGER_ALARM, 0);
        features.put(FEATURE_GEOFENCE_MONITOR, 1);
        features.put(FEATURE_AWARENESS_API_MONITOR, 0);
        features.put(FEATURE_DEBUG_MODE, 0);
        features.put(FEATURE_BLUETOOTH_MONITOR, 0);
        features.put(FEATURE_CONNECTIVITY_MONITOR, 0);
        features.put(FEATURE_EXPERIMENTAL_SPEED_STOP, 0);
        features.put(FEATURE_ACTIVITY_MONITOR, 1);
        features.put(FEATURE_START_TRANSITION_ACTIVITY, 0);
        features.put(FEATURE_STOP_TRANSITION_ACTIVITY, 0);

        //Only if context != null we are going to load any saved configuration
        if (context != null){
            SharedPreferences sp = context.getSharedPreferences("gta", Context.MODE_PRIVATE);
            // put on an existing key only replaces a value, so changing the map while iterating
            // its key set is allowed here.
            for (int f : features.keySet())
                features.put(f, sp.getInt(getFeatureName(f), features.get(f)));
        }

        return features;
    }

    public float getMinimumDistanceBeforeAdvertisingTrips() {
        return minimumDistanceBeforeAdvertisingTrips;
    }

    public void setMinimumDistanceBeforeAdvertisingTrips(float minimumDistanceBeforeAdvertisingTrips) {
        this.minimumDistanceBeforeAdvertisingTrips = minimumDistanceBeforeAdvertisingTrips;
    }

    /**
     * An unknown id returns false and adds nothing; a known id that is already enabled keeps its
     * value and returns true; otherwise its value is set to 1.
     */
    public boolean addFeature(@Feature int feature) {

        if (mFeaturePairs.containsKey(feature)){
            if (!isFeatureEnabled(feature))
                mFeaturePairs.put(feature, 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null Context returns false without changing memory. On success 1 is written under the
     * feature's name with commit, a synchronous write, even if the feature was already on.
     */
    public boolean addFeature(Context context, @Feature int feature) {

        if (context != null) {
            if (addFeature(feature)){
                SharedPreferences sp = context.getSharedPreferences("gta", Context.MODE_PRIVATE);
                sp.edit().putInt(getFeatureName(feature), 1).commit();
                return true;
            }else{
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Writes val only while the feature is disabled: a value of 1 followed by
     * addFeatureWithValue(f, 5) keeps 1, and a disabled feature given 0 stays disabled; both calls
     * return true.
     */
    public boolean addFeatureWithValue(@Feature int feature, int val) {

        if (mFeaturePairs.containsKey(feature)){
            if (!isFeatureEnabled(feature))
                mFeaturePairs.put(feature, val);
            return true;
        } else {
            return false;
        }

    }

    /**
     * The change is rolled back whenever none of new start/stop, old start/stop or debug mode is
     * enabled afterwards. With defaults (only new start/stop on),
     * removeFeature(FEATURE_START_STOP_DETECTOR_AND_GPS) sets it to 0, finds all three off,
     * restores 1 and returns false, while removing geofence returns true.
     */
    public boolean removeFeature(@Feature int feature) {

        Integer oldValue = mFeaturePairs.get(feature);

        if (isFeatureEnabled(feature))
            mFeaturePairs.put(feature, 0);
        if (!isFeatureEnabled(FEATURE_START_STOP_DETECTOR_AND_GPS) &&
            !isFeatureEnabled(FEATURE_START_STOP_DETECTOR) &&
            !isFeatureEnabled(FEATURE_DEBUG_MODE) ){

            mFeaturePairs.put(feature, oldValue);

            return false;
        }else{
            return true;
        }

    }

    public boolean removeFeature(Context context, @Feature int feature) {

        // We won't save not allowed removals
        if (context != null && removeFeature(feature)){
            SharedPreferences sp = context.getSharedPreferences("gta", Context.MODE_PRIVATE);
            sp.edit().putInt(getFeatureName(feature), 0).commit();
            return true;
        } else {
            return false;
        }
    }

    public boolean isFeatureEnabled(@Feature int feature) {

        // Unknown ids, and values of 0 or below, read as disabled.
        Integer value = mFeaturePairs.get(feature);
        if (value != null)
            return (value > 0);
        else
            return false;
    }

    public boolean isFeatureEnabled(TelemetryEvent event){
        return telemetryEvents.contains(event);
    }

    /**
     * Order follows HashMap iteration and is unspecified; toString lists features in this order.
     */
    public List<Integer> getFeatureList(){
        ArrayList<Integer> list = new ArrayList<>();
        for(Map.Entry<Integer, Integer> feature : mFeaturePairs.entrySet()){
            list.add(feature.getKey());
        }

        return list;
    }

    public String getFeatureName(int idx){
        // Returns null for an id with no name.
        return mFeatureNames.get(idx);
    }

    public List<Factory<ExternalRecordProvider>> getExternalRecordProviders() {
        return externalRecordProviders;
    }

    /**
     * Wraps the instance in a factory whose make returns that same instance on every call.
     */
    public void addExternalRecordProvider(final ExternalRecordProvider provider) {

        Factory<ExternalRecordProvider> factory = new Factory<ExternalRecordProvider>() {
            @Override
            public ExternalRecordProvider make() {
                return provider;
            }
        };

        externalRecordProviders.add(factory);
    }

    public Set<TelemetryEvent> getTelemetryEvents() {
        // Returns the stored set itself, not a copy.
        return telemetryEvents;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder("GTA Configurations: ");
        sb.append("UUID ").append(UUID).append(" userName ").append(userName)
        .append(" userID ").append(userID).append(" vehicleID ").append(vehicleID).append("\n");
        sb.append("Features:");
        for (Integer feature: getFeatureList()){
            sb.append(getFeatureName(feature)).append(" ")
                    .append(isFeatureEnabled(feature)).append("\n ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Always false, since the field is a private final false.
     */
    public boolean getPersistTripOnDisk(){
        return persistTripOnDisk;
    }

}
