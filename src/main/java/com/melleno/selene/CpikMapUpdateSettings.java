package com.melleno.selene;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the CPIK_MAP_UPDATE_CONFIG object read from the SYS parameter store. Every write goes back
 * through save(), which always sends the whole object, not just the changed key.
 */
public class CpikMapUpdateSettings
{
    static final private int MODULE = 100039; //LOG MODULE
    static final private String JSON_NEXT_UPDATE = "nextUpdate";
    static final private String JSON_UPDATE_PERIOD = "updatePeriod";
    static final private String JSON_ALLOW_CANCEL = "allowCancel";
    static final private String JSON_RETRY_PERIOD = "retryPeriod";
    static final private String JSON_RETRY_COUNT = "_retryCount";
    static final private String JSON_RETRY_MAX = "retryMax";
    static final private String JSON_DEFERRED_WAITING ="_deferredWaiting";
    static final private String JSON_DEFERRED_MODE = "deferredMode";
    
    private JSONObject settings = null;
    private Date nextUpdate = null;
    private boolean hasBeenUpdated = false;
    
    private CpikMapUpdateSettings(JSONObject settings) {
        this.settings = settings;
    }
    
    /**
     * Get the day of the next map update.
     * @return Returns a date object
     */
    public Date getNextUpdate() {
        // The parsed date is cached here. calculateNextUpdate clears the cache after writing a new
        // string, so the next call reparses it. A value that fails to parse is logged and treated
        // as no date, and because the cache stays null it is parsed again on every call.
        if (nextUpdate == null) {
            try {
                String dateString = settings.optString(JSON_NEXT_UPDATE, null);
                if (dateString != null) {
                    // The date is parsed in the default time zone, so it becomes midnight local
                    // time at the start of that day.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    nextUpdate = formatter.parse(dateString);
                }
            } catch (ParseException e) {
                CLogger.Log(500, MODULE, "CpikMapUpdateSettings::getNextUpdate "
                        + " - nextUpdate in CPIK Map Update Settings is invalid");

                nextUpdate = null;
            }

        }
        
        return nextUpdate;
    }
    
    /**
     * Get the period of time in days between updates
     * @return Returns the period of time between updates
     */
    public Integer getUpdatePeriod() {
        return settings.optInt(JSON_UPDATE_PERIOD, -1);
    }
    
    /**
     * Get if a user is allowed to cancel the update
     * @return Returns true if the user is allowed to cancel the update or false is they are not allowed to cancel the update
     */
    public Boolean getAllowCancel() {
        return settings.optBoolean(JSON_ALLOW_CANCEL, true);
    }
    
    public Integer getRetryPeriod() {
        return settings.optInt(JSON_RETRY_PERIOD, 2);
    }
    
    public Integer getRetryCount() {
        return settings.optInt(JSON_RETRY_COUNT, 0);
    }
    
    public Integer getRetryMax() {
        return settings.optInt(JSON_RETRY_MAX, 3);
    }
    
    public Boolean getDeferredMode() {
        return settings.optBoolean(JSON_DEFERRED_MODE, false);
    }
    
    /**
     * Check if we should be updating or not.
     * @param dataSet The command data; a deferred or forced map update command always triggers an update
     * @return True if we should be updating or false if we shouldn't be updating
     */
    public boolean shouldWeUpdate(JSONObject dataSet) {
        if (dataSet.has(CoPilot.CPIK_CMD_DEFERREDUPDATE) || dataSet.has(CoPilot.CPIK_CMD_FORCEMAPUPDATE)) {
            return true;
        }
        
        // check if nextUpdate has been passed
        Date nextUpdateDate = getNextUpdate();
        // With no usable nextUpdate, only a deferred or forced command triggers an update.
        if (nextUpdateDate == null) {
            return false;
        }

        // The cutoff is the last millisecond of today. A nextUpdate of today parses to midnight,
        // which is before this cutoff, so the update runs on the scheduled day itself rather than
        // the day after.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime().after(nextUpdateDate);
    }
    
    /**
     * Setup the failure or set the next update date based on the update period.
     * This function can only be called once per class instance so there's no need to reload the cpik map update settings.
     * @param wantRetry True if we want to set the next update date to a retry or false to set the next update date a long period
     */
    synchronized public void setupRetryOrUpdate(boolean wantRetry) {
        // Only the first call on an instance counts, so one attempt can never bump the retry count
        // twice. getSettings always returns a fresh instance.
        if (hasBeenUpdated)
            return;

        hasBeenUpdated = true;

        Integer retryCount = getRetryCount();
        // After one or more retries, the next date is counted from today rather than from the old
        // scheduled day.
        boolean fromCurrent = retryCount > 0;

        try {
            if (!wantRetry) {
                if (retryCount != 0) {
                    settings.put(JSON_RETRY_COUNT, 0);
                }

                settings.put(JSON_DEFERRED_WAITING, false);
                calculateNextUpdate(false, fromCurrent);
            } else {
                // With retryMax 3 the count goes 1, 2, 3 on three failed attempts. The fourth
                // failure resets it to 0 and schedules a full update period from today.
                if (retryCount >= getRetryMax()) {
                    settings.put(JSON_RETRY_COUNT, 0);
                    calculateNextUpdate(false, true);
                }
                else {
                    settings.put(JSON_RETRY_COUNT, retryCount + 1);
                    calculateNextUpdate(true, true);
                }
            }
        }
        catch (JSONException e) { }
    }
        
    /**
     * Example: updatePeriod 30 counted from a stored day D gives D+30. If D+30 is already past,
     * the date is recomputed once as today+30.
     */
    private void calculateNextUpdate(boolean wantRetry, boolean fromCurrent) throws JSONException {
        Integer dayPeriod = 0;
        Calendar calendar = null;

        if (wantRetry) {
            dayPeriod = getRetryPeriod();
            calendar = Calendar.getInstance();
        } else {
            if (fromCurrent) {
                dayPeriod = getUpdatePeriod();
                calendar = Calendar.getInstance();
            } else {
                dayPeriod = getUpdatePeriod();
                Date nextDate = getNextUpdate();
                if (nextDate != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(nextDate);
                }
            }
        }

        // A missing updatePeriod (default -1), a zero period, or no stored day writes an empty
        // nextUpdate. shouldWeUpdate then returns false until a forced or deferred command
        // arrives.
        if (calendar == null || dayPeriod <= 0) {
            settings.put(JSON_NEXT_UPDATE, "");
            nextUpdate = null;
        }
        else {
            calendar.add(Calendar.DAY_OF_YEAR, dayPeriod);

            // Make sure we had the right date
            Calendar now = Calendar.getInstance();
            // The recursive call passes fromCurrent true, so it recurses at most once.
            if (calendar.getTime().before(now.getTime())) {
                if (!fromCurrent)
                    calculateNextUpdate(wantRetry, true);
                else {
                    CLogger.Log(200, MODULE, "Can't calculate next update date!  Tried to add " + dayPeriod + " days and from the current date and got a date in the past! (" + calendar.getTime().toString() + ")");
                    settings.put(JSON_NEXT_UPDATE, "");
                    save();
                }
                
                // Each branch has already saved, either here or inside the recursive call, so the
                // save below is skipped.
                return;
            }
            else {
                // Clears the cache so getNextUpdate reparses the string written below.
                nextUpdate = null;
            
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String nextUpdateString = dateFormatter.format(calendar.getTime());

                settings.put(JSON_NEXT_UPDATE, nextUpdateString);                
            }
            
        }
        
        save();
    }

    public boolean getDeferredWaiting() {
        return settings.optBoolean(JSON_DEFERRED_WAITING, false);
    }

    public void setDeferredWaiting(boolean isWaiting) {
        try {
            settings.put(JSON_DEFERRED_WAITING, isWaiting);
            save();
        }
        catch (JSONException e) { }
    }

    /**
     * A failed notify is only logged. The in-memory settings keep the change.
     */
    private void save() {
        JSONArray jsonDataSet = new JSONArray();
        jsonDataSet.put("SYS");
        jsonDataSet.put("CPIK_MAP_UPDATE_CONFIG");
        jsonDataSet.put(settings);

        try {
            CogAndroidHelper.runNativeFunc("CogParamNotify", jsonDataSet);
        } catch (Exception e) {
            CLogger.Log(100, MODULE, "CPIK - CpikMapUpdateSettings::save() - "
                    + "Failed to call cogFunc \"CogParamNotify\" :: " + e.getMessage());
        }
    }
    
    /**
     * Get the current settings object - no caching is performed.
     * @return The current CpikMapUpdate settings
     */
    public static CpikMapUpdateSettings getSettings() {
        // If the call fails or returns another type, the empty object is used, so every getter
        // falls back to its default and getNextUpdate returns null.
        JSONObject settings = new JSONObject();

        JSONArray dataSet = new JSONArray();
        dataSet.put("SYS");
        dataSet.put("CPIK_MAP_UPDATE_CONFIG");

        try {
            Object result = CogAndroidHelper.runNativeFunc("CogParamValue", dataSet);
            if (result instanceof String) {
                settings = new JSONObject((String) result);
            } else if (result instanceof JSONObject) {
                settings = (JSONObject) result;
            }
        }
        catch (Exception e) {
            CLogger.Log(100, MODULE, "CPIK - CpikMapUpdateSettings::getSettings() - "
                    + "Failed to call cogFunc \"CogParamValue\" :: " + e.getMessage());
        }

        return new CpikMapUpdateSettings(settings);
    }
}
