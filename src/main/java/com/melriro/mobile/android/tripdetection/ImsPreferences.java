/*
 * Static helpers that read and write typed values in the app's default SharedPreferences. Most
 * getters and setters come in a String-key form and an int-key form; the int form resolves a
 * string resource id through Context.getString and then reads or writes under that key. Getters
 * without a default fall back to false, 0 or null. Setters write through apply(), so the in-memory
 * value changes at once and the disk write happens later.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.Locale;
import java.util.Set;

public class ImsPreferences {
    private static final String LOG_TAG = ImsPreferences.class.getSimpleName();

    /**
     * Every helper below goes through this, so all values share the single default preferences
     * file of the app's package.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True when the key holds a value of any type; a key cleared by writing a null string returns
     * false.
     */
    public static boolean hasPreference(Context context, String key){
        return getPreferences(context).contains(key);
    }

    /**
     * keyId must be a string resource id; a missing key yields false.
     */
    public static boolean getBoolean(Context context, int keyId){
        return getBoolean(context, context.getString(keyId));
    }

	public static boolean getBoolean(Context context, int keyId, boolean defaultValue){
		return getBoolean(context, context.getString(keyId), defaultValue);
	}

    public static boolean getBoolean(Context context, String key){
		return getPreferences(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue){
		return getPreferences(context).getBoolean(key, defaultValue);
	}

    /**
     * A missing key yields null, so callers can tell an absent value from an empty string.
     */
    public static String getString(Context context, int keyId) {
		return getString(context, keyId, null);
	}

    public static String getString(Context context, String key){
		return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * Returns null rather than an empty set when the key is absent.
	 */
	public static Set<String> getStringSet(Context context, String key) {
		return getPreferences(context).getStringSet(key, null);
	}

    public static String getString(Context context, int keyId, String defaultValue) {
		return getPreferences(context).getString(context.getString(keyId), defaultValue);
	}

	/**
	 * A missing key yields 0, which cannot be told apart from a stored 0; use hasPreference or the
	 * overload with a default when that matters.
	 */
	public static int getInt(Context context, String key){
		return getPreferences(context).getInt(key, 0);
	}

    public static int getInt(Context context, int keyId){
		return getPreferences(context).getInt(context.getString(keyId), 0);
	}

	public static int getInt(Context context, String key, int defaultValue){
		return getPreferences(context).getInt(key, defaultValue);
	}

    public static int getInt(Context context, int keyId, int defaultValue){
		return getPreferences(context).getInt(context.getString(keyId), defaultValue);
	}

    public static float getFloat(Context context, String key, float defaultValue){
		return getPreferences(context).getFloat(key, defaultValue);
	}

    public static float getFloat(Context context, int keyId, float defaultValue){
		return getPreferences(context).getFloat(context.getString(keyId), defaultValue);
	}

    /**
     * A missing key yields 0L, which for a timestamp reads as the epoch unless a default is
     * passed.
     */
    public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

    public static long getLong(Context context, int keyId) {
		return getPreferences(context).getLong(context.getString(keyId), 0);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

    public static long getLong(Context context, int keyId, long defaultValue) {
		return getPreferences(context).getLong(context.getString(keyId), defaultValue);
	}

    /**
     * Writes exactly as putString(context, keyId, preference) does.
     */
    public static void putPreference(Context context, int keyId, String preference) {
        putString(context, context.getString(keyId), preference);
    }

    public static void putString(Context context, int keyId, String preference) {
        putString(context, context.getString(keyId), preference);
    }

    public static void putString(Context context, String key, String preference) {
        // apply() returns before the disk write, so reads in this process see the value at once,
        // but a process killed right afterwards can lose it.
        getPreferences(context).edit().putString(key, preference).apply();
    }

    public static void putStringSet(Context context, String key, Set<String> preference) {
        getPreferences(context).edit().putStringSet(key, preference).apply();
    }

    public static void putBoolean(Context context, int keyId, boolean state) {
        putBoolean(context, context.getString(keyId), state);
    }

    public static void putBoolean(Context context, String key, boolean state) {
        getPreferences(context).edit().putBoolean(key, state).apply();
    }

    public static void putInt(Context context, int keyId, int value) {
        putInt(context, context.getString(keyId), value);
    }

	public static void putInt(Context context, String key, int value) {
    	getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putFloat(Context context, int keyId, float value) {
        putFloat(context, context.getString(keyId), value);
    }

	public static void putFloat(Context context, String key, float value) {
    	getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void putLong(Context context, int keyId, long value) {
        putLong(context, context.getString(keyId), value);
    }

    public static void putLong(Context context, String key, long value) {
    	getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putLocation(Context context, int keyId, Location value) {
        putLocation(context, context.getString(keyId), value);
    }

	/**
	 * Stores a Location as one delimited string of time, latitude, longitude and provider,
	 * separated by '|'.
	 */
	public static void putLocation(Context context, String key, Location value) {
	    if(value != null) {
            // Locale.US keeps '.' as the decimal separator, so the fields look the same under any
            // device locale; %f gives six decimals, e.g. time 1000, latitude 1.5, longitude -2.25
            // and provider gps become 1000|1.500000|-2.250000|gps.
            final String formatter = "%d|%f|%f|%s";
	        String serializedLocation = String.format(Locale.US, formatter, value.getTime(), value.getLatitude(), value.getLongitude(), value.getProvider());
            putString(context, key, serializedLocation);
        } else {
	        // A null Location writes a null string, which SharedPreferences treats as removing the
	        // key.
	        putString(context, key, null);
        }
    }
}
