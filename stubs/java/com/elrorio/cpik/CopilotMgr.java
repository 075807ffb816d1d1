// Stand-in for the navigation engine's CopilotMgr: engine state, GPS, cellular map downloads, map view.
package com.elrorio.cpik;

import android.view.View;

public class CopilotMgr {
    private CopilotMgr() {
    }

    public static boolean isActive() {
        return copilot_moduleJNI.IsActive();
    }

    public static void enableGPS() {
        copilot_moduleJNI.EnableGPS();
    }

    public static void allowCellularDataForMapDownloads(boolean allow) {
        copilot_moduleJNI.SetCellularMapDownloads(allow);
    }

    public static View getView() {
        return copilot_moduleJNI.GetView();
    }

    public static void setConfigurationSetting(ConfigurationSetting setting) {
        copilot_moduleJNI.SetSetting(setting.getName(), setting.getValue());
    }
}
