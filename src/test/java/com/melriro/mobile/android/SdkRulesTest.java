package com.melriro.mobile.android;

import static com.melriro.mobile.android.LocalSdk.await;
import static com.melriro.mobile.android.LocalPortal.only;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import com.melriro.mobile.android.common.AWSEndpointResolver;
import com.melriro.mobile.android.common.BroadcastTimeMonitor;
import com.melriro.mobile.android.common.CachingTokenResolver;
import com.melriro.mobile.android.common.DNSJavaSRVLookup;
import com.melriro.mobile.android.common.EndpointResolverException;
import com.melriro.mobile.android.common.Identity;
import com.melriro.mobile.android.common.JWTGenerator;
import com.melriro.mobile.android.common.MemoryTokenStore;
import com.melriro.mobile.android.common.MemoryURLStore;
import com.melriro.mobile.android.common.NetworkException;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.common.TimeMonitoringOffsetStore;
import com.melriro.mobile.android.common.TokenSigner;
import com.melriro.mobile.android.gateway.HeartbeatSender;
import com.melriro.mobile.android.gateway.UploadService;
import com.melriro.mobile.android.portal.TimeMonitoringUserIDStore;
import com.melriro.mobile.android.portal.device.Device;
import com.melriro.mobile.android.portal.device.DeviceService;
import com.melriro.mobile.android.portal.trip.Trip;
import com.melriro.mobile.android.portal.trip.TripService;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the SDK's jobs rest on: tokens, clock offsets, endpoint resolution, gateway, errors. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private static int count;
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private Identity identity;

    @Before
    public void setUp() throws Exception {
        LocalSdk.start();
        identity = new Identity("irule" + (++count), "ext" + count);
    }

    private static JSONObject part(String token, int index) throws Exception {
        return new JSONObject(new String(Base64.decode(token.split("\\.")[index], FLAGS), StandardCharsets.UTF_8));
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void jwtIsGeneratedWithOffsetDatesAndValidated() throws Exception {
        JWTGenerator generator = new JWTGenerator();
        String unsigned = generator.generateUnsignedToken("ext", "ikey", 60_000L);
        assertEquals("RS256", part(unsigned, 0).getString("alg"));
        assertEquals("ikey", part(unsigned, 0).getString("kid"));
        JSONObject payload = part(unsigned, 1);
        assertEquals("ext", payload.getString("sub"));
        assertEquals("ikey", payload.getString("iss"));
        assertEquals(nowSeconds() + 60 - 300, payload.getLong("nbf"), 2);
        assertEquals(900, payload.getLong("exp") - payload.getLong("nbf"));

        assertTrue(generator.validate(unsigned + ".sig", unsigned, 60_000L));
        assertFalse(generator.validate(unsigned, unsigned, 60_000L));
        assertTrue(generator.validateDates(unsigned, 0L));
        // A clock an hour ahead is past the token's expiry; one an hour behind is before its start.
        assertFalse(generator.validateDates(unsigned, 3_600_000L));
        assertFalse(generator.validateDates(unsigned, -3_600_000L));
    }

    @Test
    public void tokenIsCachedWhileValidAndResignedOtherwise() {
        List<String> signed = new ArrayList<>();
        TokenSigner signer = (unsigned, callback) -> {
            signed.add(unsigned);
            callback.execute(signed.size() == 3 ? new Result.Success<>("broken") : new Result.Success<>(unsigned + ".sig"));
        };
        CachingTokenResolver resolver = new CachingTokenResolver(signer, new MemoryTokenStore(), new JWTGenerator());
        String first = LocalSdk.<String>await(cb -> resolver.resolve(identity, null, cb)).getValue();
        assertEquals(first, LocalSdk.<String>await(cb -> resolver.resolve(identity, 0L, cb)).getValue());
        assertEquals(1, signed.size());
        String ahead = LocalSdk.<String>await(cb -> resolver.resolve(identity, 3_600_000L, cb)).getValue();
        assertNotEquals(first, ahead);
        assertEquals(2, signed.size());
        // A signed form that does not validate is refused and not stored.
        assertEquals(NetworkException.INVALID_TOKEN, LocalSdk.<String>await(cb -> resolver.resolve(identity, -3_600_000L, cb)).getThrowable());
    }

    @Test
    public void storesAreClearedOnClockChange() {
        Context context = RuntimeEnvironment.getApplication();
        TimeMonitoringOffsetStore offsets = new TimeMonitoringOffsetStore(new BroadcastTimeMonitor(context));
        TimeMonitoringUserIDStore users = new TimeMonitoringUserIDStore(new BroadcastTimeMonitor(context));
        offsets.set(identity, 5_000L);
        users.set(identity, "u1");
        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(5_000L), offsets.get(identity));
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(offsets.get(identity));
        assertNull(users.get(identity));
    }

    @Test
    public void unauthorizedWithServerDateSetsOffsetAndRetries() throws Exception {
        String hourAhead = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(1));
        LocalPortal.identityReplies.add(new LocalPortal.Reply(401, "", hourAhead));
        Result<Device> result = await(new DeviceService(identity)::fetch);
        assertNull(result.getThrowable());
        assertEquals(2, LocalPortal.identityAuth.size());
        String retried = LocalPortal.identityAuth.get(1).substring("Bearer ".length());
        assertEquals(nowSeconds() + 3600 - 300, part(retried, 1).getLong("nbf"), 60);
        assertEquals(LocalPortal.identityAuth.get(1), only().auth);
        assertEquals(3_600_000.0, TimeMonitoringOffsetStore.Companion.getShared().get(identity), 60_000);
    }

    @Test
    public void identityReplyWithoutUserIdFailsAndIsNotCached() {
        LocalPortal.identityReplies.add(new LocalPortal.Reply(200, "{\"userId\":null}", null));
        assertEquals(NetworkException.UNKNOWN, await(new DeviceService(identity)::fetch).getThrowable());
        assertTrue(LocalPortal.seen.isEmpty());
        assertNull(await(new DeviceService(identity)::fetch).getThrowable());
        assertEquals(2, LocalPortal.identityAuth.size());
    }

    @Test
    public void srvRecordsResolveByKeyAndEndpointAndAreCached() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        AWSEndpointResolver resolver = new AWSEndpointResolver(new DNSJavaSRVLookup(), new MemoryURLStore());
        LocalPortal.dnsQueries.clear();
        URL portal = LocalSdk.<URL>await(cb -> resolver.resolvePortalURL(manager, "isrv", cb)).getValue();
        assertEquals(new URL("http", "localhost", LocalPortal.httpPort, ""), portal);
        URL gateway = LocalSdk.<URL>await(cb -> resolver.resolveGatewayURL(manager, "psrv", cb)).getValue();
        assertEquals(portal, gateway);
        assertEquals(portal, LocalSdk.<URL>await(cb -> resolver.resolvePortalURL(manager, "isrv", cb)).getValue());
        assertEquals(List.of("_isrv._drivesync-api._tcp.eds.eng-dev.cloud.company.example.",
                "_psrv._mobile-gw._tcp.eds.eng-prod.cloud.company.example."), LocalPortal.dnsQueries);
    }

    @Test
    public void srvLookupTimesOut() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        LocalPortal.dnsSilentFor = "_isilent.";
        AtomicReference<Result<URL>> result = new AtomicReference<>();
        new AWSEndpointResolver(new DNSJavaSRVLookup(), new MemoryURLStore()).resolvePortalURL(manager, "isilent", result::set);
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS);
        assertNull(result.get());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(result.get().getThrowable() instanceof EndpointResolverException.TimedOut);
    }

    @Test
    public void heartbeatAndUploadGoToTheGatewayWithResolvedHeaders() throws Exception {
        LocalPortal.responder = s -> new LocalPortal.Reply(200, "ok", null);
        Result<byte[]> beat = LocalSdk.<byte[]>await(cb -> new HeartbeatSender().sendHeartbeat(identity, "u7", "{\"granted\":\n[]}", cb));
        assertEquals("ok", new String(beat.getValue(), StandardCharsets.UTF_8));
        LocalPortal.Seen s = only();
        assertEquals("GET /", s.method + " " + s.path);
        assertEquals("u7", s.userId);
        assertEquals("{\"granted\": []}", s.diagnosis);
        assertTrue(s.auth, s.auth.startsWith("Bearer "));

        LocalPortal.seen.clear();
        File trip = new File(Files.createTempDirectory("trips").toFile(), "dev_1_3.encrypted");
        Files.write(trip.toPath(), new byte[] {1, 2, 3});
        assertNull(LocalSdk.<byte[]>await(cb -> new UploadService(identity).upload(trip, cb)).getThrowable());
        s = only();
        assertEquals("POST /", s.method + " " + s.path);
        assertEquals("dev_1_3.encrypted", s.fileName);
        assertEquals("\u0001\u0002\u0003", s.body);
        assertTrue(s.auth, s.auth.startsWith("Bearer "));
    }

    @Test
    public void httpErrorAndMalformedRequestFail() {
        LocalPortal.responder = s -> new LocalPortal.Reply(500, "", null);
        NetworkException error = (NetworkException) await(new DeviceService(identity)::fetch).getThrowable();
        assertEquals(NetworkException.Reason.INVALID_STATUS_CODE, error.getReason());
        assertEquals(Integer.valueOf(500), error.getStatusCode());

        LocalPortal.seen.clear();
        AtomicReference<Result<Trip>> result = new AtomicReference<>();
        new TripService(identity).updateTrip(new Trip(Map.of("tripId", "t1")), null, null, result::set);
        assertNull(result.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkException.MALFORMED_REQUEST, result.get().getThrowable());
        assertTrue(LocalPortal.seen.isEmpty());
    }
}
