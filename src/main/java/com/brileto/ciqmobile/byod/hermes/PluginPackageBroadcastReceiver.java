package com.brileto.ciqmobile.byod.hermes;

import android.content.Context;
import android.content.Intent;

import com.melleno.selene.AsyncBroadcastRecvTempWake;
import com.melleno.selene.CLogger;
import com.melleno.selene.PluginManager;

/**
 * Reacts to package install-list broadcasts by asking PluginManager to rescan installed plugins,
 * on the async path of its base receiver.
 */
public class PluginPackageBroadcastReceiver extends AsyncBroadcastRecvTempWake
{
    /**
     * Module id that tags this receiver's log lines.
     */
    public final static int MODULE = 0x000186D0;

    @Override
    public void onReceiveAsync(Context context, Intent intent)
    {
        // Sent when installed package list changes, we want to reload the package list
        CLogger.Log(500, MODULE, "PackageBroadcastReceiver::onReceiveAsync - Installed packages have changed - reason:" + intent.getAction());

        // If this is fired when a package is changed, skip notifying mgr, as it will handle the package changed event
        if (!intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED))
            PluginManager.instance().updateInstalledPlugins();

        // Logged for every broadcast, including the changed-package case where no rescan runs.
        CLogger.Log(500, MODULE, "PluginPackageBroadcastReceiver::onReceiveAsync - Finished");
    }
}
