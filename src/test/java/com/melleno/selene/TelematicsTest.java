package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melleno.selene.hostapp.HostAppServer;
import com.melleno.selene.nativecore.Bootstrap;
import com.melriro.mobile.android.LocalPortal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;

// DriveSync's platform functions through the bridge, against the host app, portal, gateway and DNS stand-ins
@RunWith(RobolectricTestRunner.class)
public class TelematicsTest
{
    private static int s_driver;
    private AppHost m_host;
    private String m_driver;

    @Before
    public void setUp()
    {
        m_host = new AppHost();
        m_host.start();
        m_driver = "driver-" + (++s_driver);
    }

    private String config(String signPath, String enrolPath) throws Exception
    {
        JSONObject config = new JSONObject().put("HOST-APP-API-KEY", "ikey").put("HOST-APP-USER-IDENTIFIER", m_driver)
                .put("SIGNING-ENDPOINT", HostAppServer.url(signPath));
        return new JSONArray().put(enrolPath == null ? config : config.put("ENROL-ENDPOINT", HostAppServer.url(enrolPath))).toString();
    }

    /** Whether the page got the telematics event of this type with this text in its parameter. */
    private static boolean event(String type, String parameter)
    {
        return Bootstrap.lines().stream().anyMatch(l -> l.startsWith(Bootstrap.PAGE + "JavaScript") && l.contains("\"eventType\":\"" + type + "\"")
                && l.contains(parameter));
    }

    private static boolean logged(String text)
    {
        return Bootstrap.lines().stream().anyMatch(l -> l.startsWith(Bootstrap.LOG) && l.contains(text));
    }

    private boolean deviceActive()
    {
        return LocalPortal.devices.containsValue(true);
    }

    private void enrol(String signPath) throws Exception
    {
        assertEquals("true", m_host.exec("telematicsEnrol", config(signPath, "/enrol")));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_ENROL", "{\"result\":true}"), 10000));
    }

    private void enable() throws Exception
    {
        enrol("/sign");
        assertEquals("true", m_host.exec("telematicsEnable", "[]"));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_ENABLE", "{\"result\":true}"), 20000));
    }

    @Test
    public void enrolPostsTheEnrolmentIdToTheHostApp() throws Exception
    {
        enrol("/sign");

        assertTrue(HostAppServer.enrolled.contains(m_driver));
    }

    @Test
    public void enrolWithoutAFieldOrConfigFails() throws Exception
    {
        assertEquals("false", m_host.exec("telematicsEnrol", config("/sign", null)));
        assertEquals("false", m_host.exec("telematicsEnrol", "[]"));

        assertTrue(logged("Invalid or missing Enrolment Endpoint"));
        assertTrue(logged("No Config!"));
        assertFalse(Bootstrap.lines().stream().anyMatch(l -> l.contains("addUpload")));
    }

    @Test
    public void enableActivatesTheDeviceAndEnablesTheTripManager() throws Exception
    {
        enable();

        assertTrue(deviceActive());
        assertTrue(event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"ENABLED\""));
        assertEquals("ikey", ((JSONObject) Bootstrap.param("SYS", "TELEMATICS_CONFIG")).getString("HOST-APP-API-KEY"));
    }

    @Test
    public void signingGoesThroughTheHostAppsEndpoint() throws Exception
    {
        enable();

        // The portal was called with a token the host app signed
        String token = LocalPortal.seen.stream().filter(r -> r.path.contains("/devices/")).findFirst().get().auth.substring("Bearer ".length());
        int dot = token.lastIndexOf('.');
        Signature rs256 = Signature.getInstance("SHA256withRSA");
        rs256.initVerify(HostAppServer.publicKey());
        rs256.update(token.substring(0, dot).getBytes(StandardCharsets.US_ASCII));
        assertTrue(rs256.verify(Base64.getUrlDecoder().decode(token.substring(dot + 1))));
        assertTrue(Bootstrap.lines().stream().anyMatch(l -> l.contains("/sign -> telematicsOnJwtSigned")));
    }

    @Test
    public void aFailedActivationIsRetriedAfterItsBackoff() throws Exception
    {
        LocalPortal.responder = s -> {
            boolean activate = s.query != null && s.query.startsWith("action=activate");
            if (activate)
                LocalPortal.responder = LocalPortal::serve;
            return activate ? new LocalPortal.Reply(500, "", null) : LocalPortal.serve(s);
        };
        enrol("/sign");
        m_host.exec("telematicsEnable", "[]");

        assertTrue(m_host.pumpUntil(() -> logged("Retry activating device in 10s"), 10000));
        assertFalse(deviceActive());
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_ENABLE", "{\"result\":true}"), 20000));
        assertTrue(deviceActive());
    }

    @Test
    public void aFailedSigningFailsTheActivation() throws Exception
    {
        enrol("/nosuch");
        m_host.exec("telematicsEnable", "[]");

        assertTrue(m_host.pumpUntil(() -> logged("Retry activating device in 10s"), 10000));
        assertTrue(logged("onJwtSigned() - Signing failure"));
        assertTrue(logged("Failed to activate: com.melriro.mobile.android.common.NetworkException: INVALID_TOKEN"));
        assertFalse(deviceActive());
        assertFalse(event("TELEMATICS_EVENT_ENABLE", "result"));
        m_host.exec("telematicsDisable", "[]");
    }

    @Test
    public void aStartedAndStoppedTripIsWrittenEncryptedAndUploaded() throws Exception
    {
        enable();

        assertEquals("true", m_host.exec("telematicsStartTrip", "[]"));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"STARTED\""), 10000));
        m_host.waitMs(1000);
        assertEquals("true", m_host.exec("telematicsStopTrip", "[]"));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"STOPPED\""), 10000));

        assertTrue(m_host.pumpUntil(() -> !LocalPortal.uploads.isEmpty(), 20000));
        String name = LocalPortal.uploads.keySet().iterator().next();
        String trip = new String(LocalPortal.uploads.get(name), StandardCharsets.ISO_8859_1);
        assertTrue(name, name.endsWith("_3.cryptrip"));
        assertTrue(trip.startsWith("-----BEGIN CRYPTO MESSAGE-----") && trip.trim().endsWith("-----END CRYPTO MESSAGE-----"));
    }

    @Test
    public void disableDeactivatesTheDevice() throws Exception
    {
        enable();

        assertEquals("true", m_host.exec("telematicsDisable", "[]"));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_DISABLE", "{\"result\":true}"), 10000));
        assertFalse(deviceActive());
        assertEquals(0, ((JSONObject) Bootstrap.param("SYS", "TELEMATICS_CONFIG")).length());
    }
}
