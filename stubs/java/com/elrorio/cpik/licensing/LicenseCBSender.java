// Stand-in for the navigation engine's LicenseCBSender: passes licensing callbacks to the LicenseListeners.
package com.elrorio.cpik.licensing;

public class LicenseCBSender extends SwigCallbackMgrLicense {
    public LicenseCBSender() {
    }

    @Override
    public void OnLicensingReady() {
        LicenseListener.sendLicensingReady();
    }
}
