/*
 * Robolectric tests of CopilotService's lifecycle and of licence activation around it. Creating
 * the service and idling the main looper must fire startup and then licensing, and mark CopilotMgr
 * active; destroying it must fire shutdown and clear that flag. Both listener types write into one
 * shared string, so the order is checked across them.
 */
package com.elrorio.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrorio.cpik.CopilotListener;
import com.elrorio.cpik.CopilotMgr;
import com.elrorio.cpik.licensing.License;
import com.elrorio.cpik.licensing.LicenseActivationResponse;
import com.elrorio.cpik.licensing.LicenseListener;
import com.elrorio.cpik.licensing.LicenseMgr;
import com.elrorio.cpik.licensing.LicenseStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CopilotServiceTest {
    /**
     * Shared by both listeners, so one string records the order of every callback; each entry ends
     * with a space, as the expected strings do.
     */
    private final StringBuilder m_events = new StringBuilder();
    private final CopilotListener m_copilotListener = new CopilotListener() {
        @Override
        public void onCPStartup() {
            m_events.append("startup ");
        }

        @Override
        public void onCPShutdown() {
            m_events.append("shutdown ");
        }
    };
    private final LicenseListener m_licenseListener = new LicenseListener() {
        @Override
        public void onLicensingReady() {
            m_events.append("licensing ");
        }
    };
    /**
     * Null until startService; tearDown destroys it only if the test has not already done so and
     * cleared it.
     */
    private ServiceController<CopilotService> m_service;

    private void startService() {
        m_service = Robolectric.buildService(CopilotService.class).create();
        // Callbacks posted to the main looper run here, before the assertions read m_events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (m_service != null)
            m_service.destroy();
        // Registrations are kept by the listener classes, not by this test instance, so they are
        // removed after each test to keep them out of the next.
        CopilotListener.unregisterListener(m_copilotListener);
        LicenseListener.unregisterListener(m_licenseListener);
    }

    @Test
    public void serviceReportsStartupThenLicensingAndShutdownOnDestroy() {
        CopilotListener.registerListener(m_copilotListener);
        LicenseListener.registerListener(m_licenseListener);

        startService();
        assertEquals("startup licensing ", m_events.toString());
        assertTrue(CopilotMgr.isActive());

        m_service.destroy();
        // Cleared so tearDown does not destroy the service a second time.
        m_service = null;
        assertEquals("startup licensing shutdown ", m_events.toString());
        assertFalse(CopilotMgr.isActive());
    }

    @Test
    public void licenceServerRefusesActivation() throws Exception {
        License key = new License("CPIK-KEY");
        // Before any service is created, activation fails with the not-started response.
        assertEquals(LicenseActivationResponse.FAILED_COPILOT_NOT_STARTED, LicenseMgr.activateLicense(key));

        startService();
        // Once the service is running, activation is refused instead, the key stays unactivated
        // and licensing is still not ready.
        assertEquals(LicenseActivationResponse.FAILED_ACTIVATION_REFUSED, LicenseMgr.activateLicense(key));
        assertNotEquals(LicenseStatus.ACTIVATED, LicenseMgr.getLicenseStatus(key));
        assertFalse(LicenseMgr.isLicensingReady());
    }
}
