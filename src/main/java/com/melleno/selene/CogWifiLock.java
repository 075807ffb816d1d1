/*
 * Wraps one high-performance wifi lock made from the application context. acquire and release
 * check isHeld, so calling either one twice is harmless. If the wifi service is missing or
 * creating the lock throws, the lock stays null and both calls do nothing.
 */
package com.melleno.selene;

import android.content.Context;
import android.net.wifi.WifiManager;

// Keeps the wifi radio awake while the UI is in the foreground
//
public class CogWifiLock
{
    private WifiManager.WifiLock m_wifiLock = null;

    public CogWifiLock(Context context)
    {
        try
        {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null)
            {
                m_wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "selene:CogWifiLock");
                // Without reference counting, one release undoes any number of earlier acquires.
                m_wifiLock.setReferenceCounted(false);
            }
        }
        catch (Exception e)
        {
            CLogger.Log(100, 0, "CogWifiLock::CogWifiLock - Exception creating wifi lock, err=" + e.getMessage());
        }
    }

    public void acquire()
    {
        if (m_wifiLock != null && !m_wifiLock.isHeld())
        {
            m_wifiLock.acquire();
            CLogger.Log(600, 0, "CogWifiLock::acquire - Wifi lock acquired");
        }
    }

    public void release()
    {
        if (m_wifiLock != null && m_wifiLock.isHeld())
        {
            m_wifiLock.release();
            CLogger.Log(600, 0, "CogWifiLock::release - Wifi lock released");
        }
    }
}
