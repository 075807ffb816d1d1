/*
 * Keeps GpsStatus listeners working under Robolectric for an app whose target SDK is 30 or lower.
 * When the target is above R, add and remove go straight to Robolectric's own shadow. Otherwise
 * each listener gets a GnssStatus.Callback that turns GNSS events into GPS_EVENT codes, and that
 * callback is registered with the real LocationManager on the main looper. m_transports ties each
 * listener to its callback, so removal unregisters the same object and a repeated add registers
 * nothing new.
 */
package com.melleno.selene;

import android.content.pm.ApplicationInfo;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android's LocationManager blocks the GpsStatus listener only for apps that target SDK 31 or
 * later, and feeds it from the GNSS status; Robolectric's shadow refuses it on any API level above
 * 30. This shadow keeps Android's rule for the app (target SDK 30).
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager
{
    /**
     * The real LocationManager this shadow stands behind; registering through it sends the wrapper
     * callbacks down the normal GNSS status path.
     */
    @RealObject private LocationManager m_real;
    /**
     * Listener to wrapper callback; a concurrent map because listeners may be added and removed
     * from other threads than the looper's.
     */
    private final Map<GpsStatus.Listener, GnssStatus.Callback> m_transports = new ConcurrentHashMap<>();

    private static boolean blocked()
    {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Above R means target SDK 31 or later, the levels at which Android refuses the GpsStatus
        // listener.
        return info.targetSdkVersion > Build.VERSION_CODES.R;
    }

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener)
    {
        if (blocked())
            return super.addGpsStatusListener(listener);
        // Each GNSS event maps to one GpsStatus event code; the time to first fix and the
        // satellite status object are dropped, since the legacy listener only receives a code.
        GnssStatus.Callback transport = new GnssStatus.Callback()
        {
            @Override public void onStarted() { listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED); }
            @Override public void onStopped() { listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED); }
            @Override public void onFirstFix(int ttffMillis) { listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX); }
            @Override public void onSatelliteStatusChanged(GnssStatus status) { listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS); }
        };
        // A listener already present keeps its first wrapper: the new one is discarded and true is
        // returned without a second registration.
        if (m_transports.putIfAbsent(listener, transport) != null)
            return true;
        return m_real.registerGnssStatusCallback(transport, new Handler(Looper.getMainLooper()));
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener)
    {
        if (blocked())
        {
            super.removeGpsStatusListener(listener);
            return;
        }
        // A listener that was never added gives null here, so nothing is unregistered.
        GnssStatus.Callback transport = m_transports.remove(listener);
        if (transport != null)
            m_real.unregisterGnssStatusCallback(transport);
    }
}
