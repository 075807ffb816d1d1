/*
 * Allows WebView requests and navigation only for one https origin and paths under it; any other
 * URL returns null, so the decision is left to other plugins or the default policy.
 */
package com.melleno.selene;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AllowSelene extends CordovaPlugin
{
    @Override
    public Boolean shouldAllowRequest(String firl)
    {
        // Match the host exactly so look-alike hosts sharing the prefix are not allowed
        if (firl.equals("https://app.vendor.example") || firl.startsWith("https://app.vendor.example/"))
            return true;
        return null;
    }

    @Override
    public Boolean shouldAllowNavigation(String firl)
    {
        if (firl.equals("https://app.vendor.example") || firl.startsWith("https://app.vendor.example/"))
            return true;
        // Same exact-origin check as shouldAllowRequest, so the two checks must be changed
        // together.
        return null;
    }

    @Override
    public boolean execute(String aAction, JSONArray aInputArray, CallbackContext aCallbackContext) throws JSONException
    {
        // Returning false tells Cordova that no action is handled by this plugin.
        return false;
    }
}
