/*
 * Runs the telematics functions through the bridge with AppHost.exec and checks their effects on
 * HostAppServer, LocalPortal and the page events and log lines in Bootstrap.lines(). setUp gives
 * each test a fresh AppHost, a driver id not used before in the run, and an injected RSAEncrypter
 * built from a key pair the class makes once, so that uploadedLatitudes can decrypt the trip files
 * with the matching private key. The enable helper always enrols first, and the activation,
 * signing, trip and disable tests depend on that order. Results come asynchronously, so tests poll
 * with pumpUntil and limits of 10 to 20 s.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melleno.selene.hostapp.HostAppServer;
import com.melleno.selene.nativecore.Bootstrap;
import com.melriro.mobile.android.LocalPortal;
import com.melriro.mobile.android.common.Container;
import com.melriro.mobile.android.tripdetection.AsymmetricEncrypter;
import com.melriro.mobile.android.tripdetection.Container_tripDetectionKt;
import com.melriro.mobile.android.tripdetection.RSAEncrypter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// DriveSync's platform functions through the bridge, against the host app, portal, gateway and DNS stand-ins
@RunWith(RobolectricTestRunner.class)
public class TelematicsTest
{
    /**
     * Counts up across the tests of the run, so each test enrols a driver id no earlier test used;
     * the enrolment counts in HostAppServer.enrolled depend on this.
     */
    private static int s_driver;
    /**
     * Generated on the first setUp and reused, so later tests skip making a new 2048-bit key pair.
     */
    private static KeyPair s_keys;
    private AppHost m_host;
    private String m_driver;

    @Before
    public void setUp() throws Exception
    {
        m_host = new AppHost();
        if (s_keys == null)
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            s_keys = generator.generateKeyPair();
        }
        // The test's public key stands in for the embedded one, so that the test reads the trips
        String modulus = ((RSAPublicKey) s_keys.getPublic()).getModulus().toString(16);
        // The injection is put in place, keyed by the interface's canonical name, before the app
        // starts below.
        Container_tripDetectionKt.getTripDetection(Container.Companion).getInjections()
                .put(AsymmetricEncrypter.class.getCanonicalName(), (c, args) -> new RSAEncrypter(modulus, "65537"));
        m_host.start();
        m_driver = "driver-" + (++s_driver);
    }

    private String config(String signPath, String enrolPath) throws Exception
    {
        // The user identifier is this test's driver id, so enrolments and devices can be traced
        // back to the test.
        JSONObject config = new JSONObject().put("HOST-APP-API-KEY", "ikey").put("HOST-APP-USER-IDENTIFIER", m_driver)
                .put("SIGNING-ENDPOINT", HostAppServer.url(signPath));
        // Returns a one-element JSON array; with a null enrolPath the ENROL-ENDPOINT field is left
        // out, and put otherwise adds it to the same object.
        return new JSONArray().put(enrolPath == null ? config : config.put("ENROL-ENDPOINT", HostAppServer.url(enrolPath))).toString();
    }

    /** Whether the page got the telematics event of this type with this text in its parameter. */
    private static boolean event(String type, String parameter)
    {
        // Only page lines whose text contains both the quoted eventType and the given parameter
        // count; any earlier line in Bootstrap.lines() can match.
        return Bootstrap.lines().stream().anyMatch(l -> l.startsWith(Bootstrap.PAGE + "JavaScript") && l.contains("\"eventType\":\"" + type + "\"")
                && l.contains(parameter));
    }

    private static boolean logged(String text)
    {
        return Bootstrap.lines().stream().anyMatch(l -> l.startsWith(Bootstrap.LOG) && l.contains(text));
    }

    private boolean deviceActive()
    {
        // True if any device LocalPortal knows of is marked active.
        return LocalPortal.devices.containsValue(true);
    }

    private void enrol(String signPath) throws Exception
    {
        assertEquals("true", m_host.exec("telematicsEnrol", config(signPath, "/enrol")));
        // The enrol call returns "true" at once; the enrol event with result true arrives later
        // and is what proves success.
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_ENROL", "{\"result\":true}"), 10000));
    }

    private void enable() throws Exception
    {
        enrol("/sign");
        assertEquals("true", m_host.exec("telematicsEnable", "[]"));
        // Allows 20 s, longer than the other waits, for activation to finish.
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_ENABLE", "{\"result\":true}"), 20000));
    }

    @Test
    public void enrolPostsTheEnrolmentIdToTheHostApp() throws Exception
    {
        enrol("/sign");

        assertTrue(HostAppServer.enrolled.contains(m_driver));
    }

    @Test
    public void aReEnrolCancelsThePendingEnrolRetry() throws Exception
    {
        assertEquals("true", m_host.exec("telematicsEnrol", config("/sign", "/nosuch")));
        // The enrol endpoint /nosuch fails, so the first enrolment schedules a retry before the
        // successful enrol below.
        assertTrue(m_host.pumpUntil(() -> logged("Retrying enrollment: " + m_driver), 10000));
        enrol("/sign");

        // The failed enrolment's retry was due 10 s after it: it must not post again
        assertFalse(m_host.pumpUntil(() -> Collections.frequency(HostAppServer.enrolled, m_driver) > 1, 12000));
        assertEquals(1, Collections.frequency(HostAppServer.enrolled, m_driver));
    }

    @Test
    public void enrolWithoutAFieldOrConfigFails() throws Exception
    {
        // Missing ENROL-ENDPOINT and an empty argument array are each rejected at once, with their
        // own log lines.
        assertEquals("false", m_host.exec("telematicsEnrol", config("/sign", null)));
        assertEquals("false", m_host.exec("telematicsEnrol", "[]"));

        assertTrue(logged("Invalid or missing Enrolment Endpoint"));
        assertTrue(logged("No Config!"));
        // Neither rejected call may have queued an upload at any point.
        assertFalse(Bootstrap.lines().stream().anyMatch(l -> l.contains("addUpload")));
    }

    @Test
    public void enableActivatesTheDeviceAndEnablesTheTripManager() throws Exception
    {
        enable();

        assertTrue(deviceActive());
        assertTrue(event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"ENABLED\""));
        // The enable step stores the config under the core's SYS parameters, where the API key can
        // be read back.
        assertEquals("ikey", ((JSONObject) Bootstrap.param("SYS", "TELEMATICS_CONFIG")).getString("HOST-APP-API-KEY"));
    }

    @Test
    public void signingGoesThroughTheHostAppsEndpoint() throws Exception
    {
        enable();

        // The portal was called with a token the host app signed
        String token = LocalPortal.seen.stream().filter(r -> r.path.contains("/devices/")).findFirst().get().auth.substring("Bearer ".length());
        // The token's last dot divides the signed part (header and payload) from the base64url
        // signature, which must verify with the host app's public key.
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
        // Answers 500 to the first request whose query starts with action=activate and then puts
        // back LocalPortal::serve, so only the first activation fails and the retry succeeds.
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
        // The retry comes 10 s after the failure, so the wait allows 20 s.
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_ENABLE", "{\"result\":true}"), 20000));
        assertTrue(deviceActive());
    }

    @Test
    public void aFailedSigningFailsTheActivation() throws Exception
    {
        // Enrolment still succeeds, because its enrol endpoint is /enrol; only signing through
        // /nosuch fails, and activation fails with it.
        enrol("/nosuch");
        m_host.exec("telematicsEnable", "[]");

        assertTrue(m_host.pumpUntil(() -> logged("Retry activating device in 10s"), 10000));
        assertTrue(logged("onJwtSigned() - Signing failure"));
        assertTrue(logged("Failed to activate: com.melriro.mobile.android.common.NetworkException: INVALID_TOKEN"));
        assertFalse(deviceActive());
        assertFalse(event("TELEMATICS_EVENT_ENABLE", "result"));
        // Disables telematics after the checks; its result is not checked.
        m_host.exec("telematicsDisable", "[]");
    }

    @Test
    public void aStartedAndStoppedTripRecordsTheFixesGivenAndIsUploaded() throws Exception
    {
        enable();

        assertEquals("true", m_host.exec("telematicsStartTrip", "[]"));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"STARTED\""), 10000));
        assertTrue(m_host.pumpUntil(() -> AppHost.gpsListening(m_host.app), 10000));
        m_host.waitMs(500);
        // 3 fixes at 10 m/s, recorded inside a trip started by hand.
        List<String> latitudes = drive(3, 10f);
        assertEquals("true", m_host.exec("telematicsStopTrip", "[]"));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"STOPPED\""), 10000));

        assertTrue(uploadedLatitudes().containsAll(latitudes));
    }

    @Test
    public void aDetectedTripIsUploadedWithTheFixesOfTheDrive() throws Exception
    {
        enable();

        // Activity recognition sees the phone enter a vehicle: detection checks for a drive, which
        // the activity, a speed over 6 m/s and more than 100 m driven confirm
        m_host.activity("IN_VEHICLE", 90);
        assertTrue(m_host.pumpUntil(() -> AppHost.gpsListening(m_host.app), 10000));
        m_host.waitMs(500);
        m_host.activity("IN_VEHICLE", 90);
        // 12 fixes about 22 m apart make roughly 264 m at 20 m/s, above both the 100 m and the 6
        // m/s the existing comment names.
        List<String> latitudes = drive(12, 20f);
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"STARTED\""), 10000));

        // Parked, and the user walks away
        m_host.waitMs(500);
        for (int i = 0; i < 10; i++)
            m_host.location(48.85 + 0.0002 * 12, 2.35, 0f);
        m_host.activity("WALKING", 80);
        m_host.activity("WALKING", 80);
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_TRIP_STATUS", "\"tripState\":\"STOPPED\""), 10000));

        assertTrue(uploadedLatitudes().containsAll(latitudes));
        assertFalse(event("TELEMATICS_EVENT_TRIP_STATUS", "Google play service error"));
    }

    /** Fixes northward from 48.85 N 2.35 E, about 22 m apart, at this speed; their latitudes as a trip row writes them. */
    private List<String> drive(int fixes, float speed)
    {
        List<String> latitudes = new ArrayList<>();
        for (int i = 1; i <= fixes; i++)
        {
            m_host.location(48.85 + 0.0002 * i, 2.35, speed);
            // Locale.US keeps a dot as decimal separator; fix 1 gives "48.850200", fix 3
            // "48.850600".
            latitudes.add(String.format(Locale.US, "%.6f", 48.85 + 0.0002 * i));
        }
        return latitudes;
    }

    /**
     * The one trip file the gateway received, decrypted with the test's key: the latitudes of its
     * location rows. Its rows are in time order and it ends with the stop row.
     */
    private List<String> uploadedLatitudes() throws Exception
    {
        // Only the first upload name is read; the checks below need exactly one trip file.
        assertTrue(m_host.pumpUntil(() -> !LocalPortal.uploads.isEmpty(), 20000));
        String name = LocalPortal.uploads.keySet().iterator().next();
        assertTrue(name, name.endsWith("_3.cryptrip"));
        // ISO-8859-1 maps each byte to one char, so the text splits into lines without any
        // decoding failure.
        String[] lines = new String(LocalPortal.uploads.get(name), StandardCharsets.ISO_8859_1).trim().split("\n");
        assertEquals("-----BEGIN CRYPTO MESSAGE-----", lines[0]);
        assertEquals("-----END CRYPTO MESSAGE-----", lines[lines.length - 1]);
        Map<String, String> headers = new HashMap<>();
        int i = 1;
        // Header lines of the form "Name: value" run up to the first blank line; the line after
        // the blank one holds the base64 body.
        for (; !lines[i].isEmpty(); i++)
            headers.put(lines[i].split(": ", 2)[0], lines[i].split(": ", 2)[1]);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, s_keys.getPrivate());
        // The RSA-encrypted key from the header gives the AES key, and the Initialization-Vector
        // header gives the CBC IV; the decrypted body is gzip data holding the CSV.
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(headers.get("Encrypted-Key")));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getDecoder().decode(headers.get("Initialization-Vector"))));
        String csv;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(aes.doFinal(Base64.getDecoder().decode(lines[i + 1])))))
        {
            csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> located = new ArrayList<>();
        long previous = 0;
        String[] rows = csv.split("\n");
        for (String row : rows)
        {
            String[] fields = row.split(",");
            // The second field is the row time; previous starts at 0, so times must also be
            // non-negative.
            long time = Long.parseLong(fields[1]);
            assertTrue("rows in time order", time >= previous);
            previous = time;
            // Only rows whose first field is 131 add their third field to the list.
            if (fields[0].equals("131"))
                located.add(fields[2]);
        }
        // The last row must start with 241.
        assertTrue(rows[rows.length - 1].startsWith("241,"));
        return located;
    }

    @Test
    public void disableDeactivatesTheDevice() throws Exception
    {
        enable();

        assertEquals("true", m_host.exec("telematicsDisable", "[]"));
        assertTrue(m_host.pumpUntil(() -> event("TELEMATICS_EVENT_DISABLE", "{\"result\":true}"), 10000));
        assertFalse(deviceActive());
        // After disable the stored config is an empty object.
        assertEquals(0, ((JSONObject) Bootstrap.param("SYS", "TELEMATICS_CONFIG")).length());
    }
}
