/*
 * Activates the navigation library's licences when its licensing layer reports ready, but only
 * while the CoPilot singleton still says licensing is required. First the licensing timeout is
 * cancelled and the enterprise key is activated. Next, each active disable key is deactivated, and
 * then each feature key is activated. Only when every step succeeds is the required flag cleared,
 * so a failure leaves licensing required.
 */
package com.melleno.selene;

import com.elrorio.cpik.licensing.License;
import com.elrorio.cpik.licensing.LicenseActivationResponse;
import com.elrorio.cpik.licensing.LicenseException;
import com.elrorio.cpik.licensing.LicenseListener;
import com.elrorio.cpik.licensing.LicenseMgr;
import com.elrorio.cpik.licensing.LicenseStatus;

import java.util.List;

class CpikLicenseListener extends LicenseListener {

    private static int MODULE = 100039;
    // Serialises the processing of onLicensingReady.
    private final Object m_onLicensingReadyLock = new Object();
    /**
     * The key lists are kept as passed in; a null list makes its loop in onLicensingReady throw a
     * NullPointerException.
     */
    private List<String> m_featureKeys = null;
    private List<String> m_disableKeys = null;
    private String m_enterpriseKey = null;

    public CpikLicenseListener(String enterpriseKey, List<String> featureKeys, List<String> disableKeys) {
        m_enterpriseKey = enterpriseKey;
        m_featureKeys = featureKeys;
        m_disableKeys = disableKeys;
    }

    /**
     * Process activation of the keys to enable CPIK usage.
     */
    @Override
    public void onLicensingReady() {
        synchronized (m_onLicensingReadyLock) {
            // The check runs under the lock, so once a call has cleared the flag, later calls do
            // nothing.
            if (CoPilot.getInstance().requiresLicensing()) {

                CLogger.Log(500, MODULE, "CPIK - CpikLicenseListener::onLicensingReady()");

                // Licensing is ready so the licensing timeout can be cancelled
                CoPilot.getInstance().cancelLicensingTimeout();

                try {
                    License license = new License(m_enterpriseKey);
                    // The status is read again after activateLicense, and a licence that is still
                    // not active becomes a LicenseException carrying the response, so both
                    // failures reach the same catch.
                    if (LicenseMgr.getLicenseStatus(license) != LicenseStatus.ACTIVATED) {
                        LicenseActivationResponse response = LicenseMgr.activateLicense(license);
                        if (LicenseMgr.getLicenseStatus(license) != LicenseStatus.ACTIVATED)
                            throw new LicenseException("Activation refused: " + response);
                    }
                } catch (LicenseException e) {
                    CLogger.Log(100, MODULE, "Failed to activate CPIK Main Licence, error : " + e.toString());
                    // Returning here skips all key processing and leaves licensing required,
                    // although the timeout is already cancelled.
                    return;
                }
                // Disable keys are handled before feature keys, so a key in both lists ends up
                // activated.
                for (String featureKey : m_disableKeys) {
                    try {

                        License license = new License(featureKey);
                        if (LicenseMgr.getLicenseStatus(license) == LicenseStatus.ACTIVATED) {
                            LicenseMgr.deactivateLicense(license);
                        }
                    } catch (LicenseException e) {
                        // A failed deactivation does not stop the processing
                        CLogger.Log(100, MODULE, "Failed to deactivate CPIK Feature Licence.  We will ignore this and continue anwyay.  Error: " + e.toString());
                    }
                }

                for (String featureKey : m_featureKeys) {
                    try {
                        License license = new License(featureKey);
                        if (LicenseMgr.getLicenseStatus(license) != LicenseStatus.ACTIVATED) {
                            LicenseActivationResponse response = LicenseMgr.activateLicense(license);
                            if (LicenseMgr.getLicenseStatus(license) != LicenseStatus.ACTIVATED)
                                throw new LicenseException("Activation refused: " + response);
                        }
                    } catch (LicenseException e) {
                        // A failed activation terminates the processing
                        CLogger.Log(100, MODULE, "Failed to activate CPIK Feature Licence.  We will ignore this and continue anwyay.  Error: " + e.toString());
                        // Unlike a deactivation failure, this return leaves the remaining feature
                        // keys untouched and licensing still required.
                        return;
                    }
                }

                // Reached only when the enterprise key and every feature key are active.
                CoPilot.getInstance().clearRequiresLicensing();

            }
        }
    }
}
