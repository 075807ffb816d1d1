package com.melleno.selene;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The page's analytics bridge (window.AnalyticsWebInterface): events and metrics logged by the
 * page go to the app's device analytics.
 */
public class AnalyticsWebInterface
{
    private final Context m_context;

    public AnalyticsWebInterface(Context context)
    {
        m_context = context;
    }

    // jsonParams is the event's parameter object as JSON text
    @JavascriptInterface
    public void logEvent(String name, String jsonParams)
    {
        CLogger.Log(600, 0, "AnalyticsWebInterface::logEvent - " + name);
        CogAndroidHelper.DeviceAnalyticsSendEvent("WebView", name, jsonParams == null ? "" : jsonParams);
    }

    @JavascriptInterface
    public void updateMetric(String name, long value)
    {
        CLogger.Log(600, 0, "AnalyticsWebInterface::updateMetric - " + name + "=" + value);
        CogAndroidHelper.DeviceAnalyticsUpdateMetric(name, value);
    }
}
