/*
 * Runs each portal service call against the local portal started by LocalSdk and checks two
 * things: the single HTTP request the server recorded, and the object parsed from a canned JSON
 * reply. Each test builds services over a fresh Identity from setUp. It then goes through the
 * private call helper, which installs the reply, clears the record and waits on the main looper
 * for the callback. Next comes saw, or only, which inspects the recorded request. The assertions
 * on the returned value come last. Paths expect user id u1 whatever the identity, and device paths
 * use the id LocalSdk.start read.
 */
package com.melriro.mobile.android;

import static com.melriro.mobile.android.LocalSdk.await;
import static com.melriro.mobile.android.LocalPortal.only;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melriro.mobile.android.common.Identity;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.common.ResultCallback;
import com.melriro.mobile.android.portal.DateComponents;
import com.melriro.mobile.android.portal.alert.Alert;
import com.melriro.mobile.android.portal.alert.AlertService;
import com.melriro.mobile.android.portal.content.Content;
import com.melriro.mobile.android.portal.content.ContentService;
import com.melriro.mobile.android.portal.content.Key;
import com.melriro.mobile.android.portal.device.Device;
import com.melriro.mobile.android.portal.device.DeviceService;
import com.melriro.mobile.android.portal.discount.Discount;
import com.melriro.mobile.android.portal.discount.DiscountService;
import com.melriro.mobile.android.portal.discountmetadata.DiscountMetadata;
import com.melriro.mobile.android.portal.discountmetadata.DiscountMetadataService;
import com.melriro.mobile.android.portal.drivingsummary.DrivingSummary;
import com.melriro.mobile.android.portal.drivingsummary.DrivingSummaryAggregate;
import com.melriro.mobile.android.portal.drivingsummary.DrivingSummaryService;
import com.melriro.mobile.android.portal.invitation.Invitation;
import com.melriro.mobile.android.portal.invitation.InvitationService;
import com.melriro.mobile.android.portal.leaderboard.Leaderboard;
import com.melriro.mobile.android.portal.leaderboard.LeaderboardService;
import com.melriro.mobile.android.portal.legaldocument.EULAService;
import com.melriro.mobile.android.portal.location.Location;
import com.melriro.mobile.android.portal.location.LocationService;
import com.melriro.mobile.android.portal.reward.RewardToken;
import com.melriro.mobile.android.portal.reward.RewardsService;
import com.melriro.mobile.android.portal.scoring.ScoringAggregate;
import com.melriro.mobile.android.portal.scoring.ScoringAverage;
import com.melriro.mobile.android.portal.scoring.ScoringService;
import com.melriro.mobile.android.portal.subscription.Subscription;
import com.melriro.mobile.android.portal.subscription.SubscriptionsService;
import com.melriro.mobile.android.portal.trip.TransportMode;
import com.melriro.mobile.android.portal.trip.Trip;
import com.melriro.mobile.android.portal.trip.TripService;
import com.melriro.mobile.android.portal.user.Activation;
import com.melriro.mobile.android.portal.user.ActivationService;
import com.melriro.mobile.android.portal.user.User;
import com.melriro.mobile.android.portal.user.UserService;
import com.melriro.mobile.android.portal.vehicle.Vehicle;
import com.melriro.mobile.android.portal.vehicle.VehicleService;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import kotlin.ranges.IntRange;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test per portal service job: the request the server saw and the parsed reply. */
@RunWith(RobolectricTestRunner.class)
public class PortalServicesTest {
    /**
     * Static, so it keeps counting across the tests run in one JVM: the first setUp makes
     * ikey1/ext1, the next ikey2/ext2, and so on.
     */
    private static int count;
    /**
     * GregorianCalendar months count from zero, so 2 is March; these noon instants appear in
     * queries as 2024-03-05 and 2024-03-09.
     */
    private static final long MAR_5 = new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis();
    private static final long MAR_9 = new GregorianCalendar(2024, 2, 9, 12, 0).getTimeInMillis();
    /**
     * Rebuilt before every test, so no test reuses another's identity keys.
     */
    private Identity identity;

    @Before
    public void setUp() throws Exception {
        // Must run before the services are built: it resets the local servers and sets
        // LocalSdk.deviceId, which the device and activation tests put in their expected path and
        // query.
        LocalSdk.start();
        identity = new Identity("ikey" + (++count), "ext" + count);
    }

    /** Calls with the server answering body; fails on an error result; returns the value. */
    private static <T> T call(String body, Consumer<ResultCallback<T>> call) {
        // Cleared first so that saw and only see just this call's request, not one left from an
        // earlier call in the same test.
        LocalPortal.seen.clear();
        // Every request now gets status 200 with the given body and no date; the responder stays
        // set until the next call replaces it.
        LocalPortal.responder = s -> new LocalPortal.Reply(200, body, null);
        Result<T> result = await(call);
        // A failed Result fails the test with its throwable as the cause; a success may still
        // carry a null value, which cancelInvitation's test relies on.
        if (result.getThrowable() != null) throw new AssertionError(result.getThrowable());
        return result.getValue();
    }

    /** The one request seen: method, path under the portal API, query, and the bearer token. */
    private static LocalPortal.Seen saw(String method, String path, String query) {
        // only() yields the single recorded request, so a job that sent two requests, or none,
        // fails here.
        LocalPortal.Seen s = only();
        assertEquals(method, s.method);
        // Every job checked this way lives under the sdk API prefix; the v3 aggregate and the
        // unauthenticated activation use only() instead.
        assertEquals("/ipaid/api/sdk/" + path, s.path);
        assertEquals(query, s.query);
        // The token must be three dot-separated parts, and the last must be the suffix LocalSdk's
        // signer appends, so a token that skipped the signer does not match.
        assertTrue(s.auth, s.auth.matches("Bearer [\\w-]+\\.[\\w-]+\\.c2lnbmVk"));
        return s;
    }

    @Test
    public void deviceFetchActivateDeactivate() {
        DeviceService service = new DeviceService(identity);
        String path = "users/u1/devices/" + LocalSdk.deviceId;
        // The explicit type argument fixes T for the method reference. Without it, inference gets
        // no type from an unused return value.
        Device device = PortalServicesTest.<Device>call("{\"identifier\":\"d1\",\"activeForDataCollection\":true}", service::fetch);
        saw("GET", path, null);
        assertEquals("d1", device.getIdentifier());
        assertTrue(device.getDataCollectionIsActive());
        device = PortalServicesTest.<Device>call("{\"activeForDataCollection\":true}",
                cb -> service.activate(DeviceService.ActivationMode.ACTIVATE_LIMIT_ONE, cb));
        // Activation and deactivation send their action as a query parameter with an empty POST
        // body.
        assertEquals("", saw("POST", path, "action=activateLimitOne").body);
        assertTrue(device.getDataCollectionIsActive());
        device = PortalServicesTest.<Device>call("{\"activeForDataCollection\":false}", service::deactivate);
        saw("POST", path, "action=deactivate");
        assertFalse(device.getDataCollectionIsActive());
    }

    @Test
    public void identityReplyNotJsonFailsTheCall() {
        // The queued reply answers the identity lookup that precedes the device request. A
        // non-JSON body fails the call before the service request goes out, which the empty seen
        // list below confirms.
        LocalPortal.identityReplies.add(new LocalPortal.Reply(200, "<html>", null));
        Result<Device> result = await(cb -> new DeviceService(identity).fetch(cb));
        assertNotNull(result.getThrowable());
        assertTrue(LocalPortal.seen.isEmpty());
    }

    @Test
    public void userFetchUpdateAndUpdateAddress() {
        UserService service = new UserService(identity);
        String reply = "{\"userId\":\"u1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"postalcode\":\"K1A\"}";
        // A null user id makes the service fall back to the resolved user, u1 in the path, and
        // ASSOCIATED_USERS is sent as expand=associatedUsers.
        User user = PortalServicesTest.<User>call(reply, cb -> service.fetch(null, Set.of(UserService.Expansion.ASSOCIATED_USERS), cb));
        saw("GET", "users/u1", "expand=associatedUsers");
        assertEquals("Lee", user.getLastName());
        assertEquals("K1A", user.getPostalCode());

        // Sent as a multipart form: the first argument goes out as publicDisplayName, the fifth as
        // postalcode and the boolean as shareUserProfile.
        user = PortalServicesTest.<User>call(reply, cb -> service.update("Ann", null, null, null, "K1A", null, null, null, null, null, true, null, cb));
        LocalPortal.Seen s = saw("POST", "users/u1", null);
        assertTrue(s.contentType, s.contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(s.body, s.body.contains("name=\"publicDisplayName\"\r\n\r\nAnn\r\n"));
        assertTrue(s.body, s.body.contains("name=\"postalcode\"\r\n\r\nK1A\r\n"));
        assertTrue(s.body, s.body.contains("name=\"shareUserProfile\"\r\n\r\ntrue\r\n"));
        assertEquals("K1A", user.getPostalCode());

        // The callback-only overload sends a multipart body with no parts, so the body is nothing
        // but the closing boundary line.
        PortalServicesTest.<User>call(reply, service::update);
        assertTrue(saw("POST", "users/u1", null).body.matches("--\\w+--"));

        PortalServicesTest.<User>call(reply, cb -> service.updateAddress("Ottawa", "Ontario", "ON", "K1A", null, null, null, cb));
        s = saw("POST", "users/u1", null);
        assertTrue(s.body, s.body.contains("name=\"city\"\r\n\r\nOttawa\r\n"));
        assertTrue(s.body, s.body.contains("name=\"subdivisionCode\"\r\n\r\nON\r\n"));
        // Null arguments add no part. "Ontario" and "ON" were given, but the body has no field
        // with country in its name.
        assertFalse(s.body, s.body.contains("country"));

        // DateComponents months count from one, unlike GregorianCalendar: (1990, 4, 2) goes out as
        // 1990-04-02.
        PortalServicesTest.<User>call(reply, cb -> service.updateAddress("Ottawa", null, null, null, null, null, null, new DateComponents(1990, 4, 2), cb));
        s = saw("POST", "users/u1", null);
        assertTrue(s.body, s.body.contains("name=\"dateOfBirth\"\r\n\r\n1990-04-02\r\n"));
    }

    @Test
    public void tripsFetchFetchAllAndUpdate() {
        TripService service = new TripService(identity);
        Trip trip = PortalServicesTest.<Trip>call("{\"tripId\":\"t1\",\"transportMode\":\"driver\",\"tripStatus\":\"COMPLETE\","
                + "\"kilometers\":12,\"tripStartTimestampUtc\":1700000000000}",
                cb -> service.fetch("t1", Set.of(TripService.Expansion.GEOMETRY), cb));
        // The GEOMETRY expansion goes out under the wire name points.
        saw("GET", "trips/t1", "expand=points");
        assertEquals(TransportMode.DRIVER, trip.getTransportMode());
        assertEquals(Trip.Status.COMPLETE, trip.getStatus());
        assertEquals(12.0, trip.getDistance(), 0);
        assertEquals(1700000000000L, trip.getDateStarted().getTime());

        // The cursor filter Cursor(5, 10) becomes limit=5&offset=10, and a null user id again
        // resolves to u1.
        List<Trip> trips = PortalServicesTest.<List<Trip>>call("[{\"tripId\":\"a\"},{\"tripId\":\"b\"}]",
                cb -> service.fetch(null, Set.of(new TripService.Filter.Cursor(5, 10)), Collections.emptySet(), cb));
        saw("GET", "users/u1/trips", "limit=5&offset=10");
        assertEquals("b", trips.get(1).getId());

        // fetchAll reads the logbook endpoint. There each trip is wrapped as items[].trip, and the
        // list comes back unwrapped, so the first id is "x".
        trips = PortalServicesTest.<List<Trip>>call("{\"items\":[{\"trip\":{\"tripId\":\"x\"}}]}",
                cb -> service.fetchAll(Set.of(new TripService.Filter.Date(new java.util.Date(MAR_5), new java.util.Date(MAR_9))),
                        Collections.emptySet(), cb));
        saw("GET", "users/u1/logbook/trips", "startDate=2024-03-05&endDate=2024-03-09");
        assertEquals("x", trips.get(0).getId());

        Trip updated = PortalServicesTest.<Trip>call("{\"tripId\":\"t1\",\"transportMode\":\"PASSENGER\",\"purpose\":\"BUSINESS\"}",
                cb -> service.updateTrip(trip, TransportMode.PASSENGER, Trip.Purpose.BUSINESS, cb));
        // Mode and purpose go as query parameters under the id of the trip passed in, not under an
        // id from the reply.
        saw("POST", "trips/t1", "transportMode=PASSENGER&purpose=BUSINESS");
        assertEquals(Trip.Purpose.BUSINESS, updated.getPurpose());
    }

    @Test
    public void alertsRegisterAndFetch() {
        AlertService service = new AlertService(identity);
        Alert.Speeding speeding = new Alert.Speeding(new Alert.SelfAlert("u1"), 80);
        // The reply body is empty, so the returned alert can only be equal to the one sent; the
        // test checks it is.
        assertEquals(speeding, PortalServicesTest.<Alert>call("", cb -> service.registerAlert(speeding, cb)));
        // The target becomes targetId and targetType, and the speed threshold goes out as
        // thresholdAlertSpeeding=80. Note the trailing slash on settings/.
        saw("POST", "users/u1/settings/", "targetId=u1&targetType=user&thresholdAlertSpeeding=80");

        List<Alert> alerts = PortalServicesTest.<List<Alert>>call("{\"settings\":{\"thresholdAlertSpeeding\":{\"value\":90},"
                + "\"eventAlertBraking\":{\"value\":2}}}",
                cb -> service.fetchAlerts(new Alert.VehicleAlert("v1"), cb));
        saw("GET", "users/u1/settings/", "targetId=v1&targetType=vehicle");
        // The reply lists speeding before braking, yet braking comes first here, because the
        // returned list is sorted. The braking value 2 maps through Severity.fromInt.
        assertEquals(Alert.Severity.Companion.fromInt(2), alerts.get(0).getSeverity());
        assertEquals(90, ((Alert.Speeding) alerts.get(1)).getSpeedThreshold());
        // Alerts order by target, then type: same target and BRAKING before SPEEDING.
        assertTrue(alerts.get(0).compareTo(alerts.get(1)) < 0);
        // Same type and threshold, so only the target differs: a self alert on u1 sorts before a
        // vehicle alert.
        assertTrue(speeding.compareTo(new Alert.Speeding(new Alert.VehicleAlert("v1"), 80)) < 0);
    }

    @Test
    public void invitationsFetchSendRespondCancelAndRemove() {
        InvitationService service = new InvitationService(identity);
        String one = "{\"invitationId\":\"i1\",\"fromUser\":{\"userId\":\"u1\"},\"toUser\":{\"userId\":\"u2\"},\"status\":\"PENDING\"}";
        List<Invitation> list = PortalServicesTest.<List<Invitation>>call("[" + one + "]", cb -> service.fetchInvitations("u1", cb));
        // The invitation service sends an empty query string, where most other jobs send none
        // (null).
        saw("GET", "users/u1/invitations", "");
        Invitation invitation = list.get(0);
        assertEquals("u2", invitation.getSecondaryDriver().getUserId());

        // The null argument is left out of the JSON body, and the single account id goes out as
        // the string accountIds.
        PortalServicesTest.<List<Invitation>>call("[" + one + "]", cb -> service.sendInvitation("u1", "acc1", "Bo", "Li", null, "bo@example.org", cb));
        LocalPortal.Seen s = saw("POST", "invitations", "");
        assertEquals("application/json", s.contentType);
        assertEquals("{\"fromUserId\":\"u1\",\"invitationType\":\"ACCOUNT\",\"toUserFirstName\":\"Bo\","
                + "\"toUserLastName\":\"Li\",\"toUserEmail\":\"bo@example.org\",\"accountIds\":\"acc1\"}", s.body);

        Invitation answered = PortalServicesTest.<Invitation>call(one.replace("PENDING", "ACCEPTED"),
                cb -> service.respondInvitation(invitation, Invitation.Response.ACCEPT, cb));
        saw("POST", "users/u2/invitations/i1", "action=accept&InvitationType=ACCOUNT");
        assertEquals(Invitation.Status.ACCEPTED, answered.getStatus());

        // Cancelling goes under the sender's path, u1 from fromUser, and yields a null value.
        assertNull(PortalServicesTest.<Object>call("", cb -> service.cancelInvitation(invitation, cb)));
        saw("DELETE", "users/u1/invitations/i1", "");
        PortalServicesTest.<Object>call("", cb -> service.removeDriver("u2", "v9", cb));
        saw("DELETE", "users/u2/vehicles/v9", "");
    }

    @Test
    public void leaderboardFetchAndOptInOut() {
        LeaderboardService service = new LeaderboardService(identity);
        // The age range 18..25 becomes age_lower=18&age_upper=25, after userId and localDate.
        Leaderboard board = PortalServicesTest.<Leaderboard>call("{\"optedIn\":true,\"inTop\":false}", cb -> service.fetch(new DateComponents(2024, 3, 5),
                Set.of(new LeaderboardService.Filter.Age(new IntRange(18, 25))), cb));
        saw("GET", "leaderboards", "userId=u1&localDate=2024-03-05&age_lower=18&age_upper=25");
        assertTrue(board.isOptedIn());
        // optIn and optOut return kotlin.Unit, so the type argument names it.
        PortalServicesTest.<kotlin.Unit>call("", service::optIn);
        saw("POST", "leaderboards", "userId=u1&action=optin");
        PortalServicesTest.<kotlin.Unit>call("", service::optOut);
        saw("POST", "leaderboards", "userId=u1&action=optout");
        PortalServicesTest.<Leaderboard>call("{}", cb -> service.fetch(new DateComponents(2024, 3, 5),
                Set.of(new LeaderboardService.Filter.PostalCode("K1A 0B1")), cb));
        // The postal code is form-encoded, so its space becomes a plus sign.
        saw("GET", "leaderboards", "userId=u1&localDate=2024-03-05&location=K1A+0B1");
    }

    @Test
    public void scoringAverageAndDaily() {
        ScoringService service = new ScoringService(identity);
        ScoringAverage average = PortalServicesTest.<ScoringAverage>call("{\"averageScore\":81.5,\"highestScore\":90}", cb -> service.fetchAverage(MAR_5, MAR_9, cb));
        // The average query carries reportingPeriodType=CUSTOM; the daily query below does not.
        // The integer 90 parses to 90.0.
        saw("GET", "users/u1/averageScores", "startDate=2024-03-05&endDate=2024-03-09&reportingPeriodType=CUSTOM");
        assertEquals(81.5, average.getAverageScore(), 0);
        assertEquals(90.0, average.getHighestScore(), 0);
        ScoringAggregate daily = PortalServicesTest.<ScoringAggregate>call("{\"averageScore\":70.5,\"highestScore\":75,"
                + "\"tripScoringDailyAggregate\":[{\"scoreType\":2,\"duration\":600}]}", cb -> service.fetchDaily(MAR_5, MAR_9, cb));
        saw("GET", "users/u1/statisticScores", "startDate=2024-03-05&endDate=2024-03-09");
        assertEquals(70.5, daily.getAverageScore(), 0);
        assertEquals(75.0, daily.getHighestScore(), 0);
        assertEquals(2, daily.getDailyScores().get(0).getType());
        assertEquals(600L, daily.getDailyScores().get(0).getDuration());
    }

    @Test
    public void discountsAndDiscountMetadata() {
        Discount discount = PortalServicesTest.<Discount>call("{\"currentDiscount\":0.1,\"projectedDiscount\":0.25}",
                cb -> new DiscountService(identity).fetchDiscount(Set.of(DiscountService.Expansion.SCORES), cb));
        saw("GET", "users/u1/discount", "expand=scores");
        assertEquals(0.25, discount.getProjectedDiscount(), 0);
        DiscountMetadata metadata = PortalServicesTest.<DiscountMetadata>call("{\"minimumKmRequired\":100.5,\"discountsForScores\":[]}",
                cb -> new DiscountMetadataService(identity).fetch(cb));
        saw("GET", "discountMetadata", null);
        // The reply's 100.5 comes back as 100500.0, a factor of 1000; the trip distance above
        // parsed 12 as 12.0 with no such factor.
        assertEquals(100500.0, metadata.getMinimumDistance(), 0);
    }

    @Test
    public void drivingSummaryAndAggregate() {
        DrivingSummaryService service = new DrivingSummaryService(identity);
        // The DRIVER_DETECTION expansion goes out as expand=userTrainingStatus, placed before the
        // date filter's parameters.
        DrivingSummary summary = PortalServicesTest.<DrivingSummary>call("{\"numberOfTrips\":4,\"overallScore\":77.5}", cb -> service.fetch(
                Set.of(new DrivingSummaryService.Filter.Date(MAR_5, MAR_9)), Set.of(DrivingSummaryService.Expansion.DRIVER_DETECTION), cb));
        saw("GET", "users/u1/drivingSummary", "expand=userTrainingStatus&startDate=2024-03-05&endDate=2024-03-09");
        assertEquals(4, summary.getNumberOfTrips());
        DrivingSummaryAggregate aggregate = PortalServicesTest.<DrivingSummaryAggregate>call("{\"discount\":{\"maximumDiscountAvailable\":0.3,\"userId\":7,\"kmOfDriving\":12},"
                + "\"summaries\":[{\"secondsOfDriving\":600,\"litresOfFuel\":3,\"avgKmPerHour\":50}]}",
                cb -> service.fetchDrivingSummaryAggregate(cb));
        // only() is used here, because this job's path is under v3 and saw would require the sdk
        // prefix.
        LocalPortal.Seen s = only();
        assertEquals("/ipaid/api/v3/sdk/users/u1/drivingSummary", s.path);
        assertEquals(0.3, aggregate.getDiscount().getMaximumAvailableDiscount(), 0);
        // JSON integers in the aggregate become boxed Longs, so 7 compares as Long.valueOf(7).
        assertEquals(Long.valueOf(7), aggregate.getDiscount().getUserId());
        assertEquals(Long.valueOf(600), aggregate.getSummaries().get(0).getSecondsOfDriving());
        assertEquals(12.0, aggregate.getDiscount().getDistanceDriven(), 0);
        assertEquals(3.0, aggregate.getSummaries().get(0).getLitresOfFuel(), 0);
        assertEquals(50.0, aggregate.getSummaries().get(0).getAverageKilometerPerHour(), 0);
    }

    @Test
    public void contentEulaLocationRewardsAndSubscriptions() {
        Content content = PortalServicesTest.<Content>call("{\"body\":\"terms\"}", cb -> new ContentService(identity).fetch(new Key("eula.text"), "fr-CA", cb));
        // The content key is placed raw in the path, with its dot kept; no query is sent.
        LocalPortal.Seen s = saw("GET", "system/i18nContent/eula.text", null);
        // The language is not a query parameter; the server records it as a separate field of the
        // request.
        assertEquals("fr-CA", s.language);
        assertEquals("terms", content.getBody());

        PortalServicesTest.<kotlin.Unit>call("", cb -> new EULAService(identity).submitEULAConsent("v2", cb));
        saw("POST", "users/u1/eula", "acceptedTerms=v2");

        Location location = PortalServicesTest.<Location>call("{\"lat\":45.5,\"lng\":-75.25,\"utcDateTime\":1700000000000}",
                cb -> new LocationService(identity).fetchLastKnownLocation(cb));
        saw("GET", "users/u1/lastKnownLocation", null);
        assertEquals(-75.25, location.getLongitude(), 0);

        RewardToken token = PortalServicesTest.<RewardToken>call("{\"token\":\"rw\"}", cb -> new RewardsService(identity).fetchToken(cb));
        // The reward token comes from the jwtgenerator path under the user-less API prefix.
        saw("GET", "jwtgenerator", null);
        assertEquals("rw", token.getToken());

        List<Subscription> subscriptions = PortalServicesTest.<List<Subscription>>call("[{\"telematicSubscriptionEnrollmentId\":3,\"telematicSubscriptionType\":\"PAYD\","
                + "\"startTimestamp\":1700000000000,\"endTimestamp\":1800000000000,\"subscriptionLengthMillis\":86400000,"
                + "\"trialLengthMillis\":3600000,\"trialEndTimestamp\":1700003600000}]",
                cb -> new SubscriptionsService(identity).fetch(cb));
        saw("GET", "users/u1/subscriptions", null);
        assertEquals(3600000L, subscriptions.get(0).getTrialLengthMillis());
    }

    @Test
    public void activationIsUnauthenticated() {
        // Checked with only(), because saw would require a bearer token.
        Activation activation = PortalServicesTest.<Activation>call("{\"userId\":\"u9\"}",
                cb -> new ActivationService(identity).activate("a1", "c1", "e@example.org", cb));
        LocalPortal.Seen s = only();
        assertEquals("POST", s.method);
        assertEquals("/ipaid/api/sdk/activation", s.path);
        // Besides the three arguments, the query carries the identity's external reference as
        // accountId, repeats the email as displayName and adds the device id as phoneIdentifier.
        assertEquals("activationId=a1&activationCode=c1&email=e@example.org&accountId=" + identity.getExternalReferenceID()
                + "&displayName=e@example.org&phoneIdentifier=" + LocalSdk.deviceId, s.query);
        assertNull(s.auth);
        assertEquals("u9", activation.getId());
    }

    @Test
    public void vehiclesFetchOneAndAll() {
        // Built with null for its second argument; both fetches below still succeed without it.
        VehicleService service = new VehicleService(identity, null);
        Vehicle vehicle = PortalServicesTest.<Vehicle>call("{\"vehicleId\":\"v1\",\"make\":\"Volvo\"}", cb -> service.fetchVehicle("v1", cb));
        // Fetching one vehicle always adds expand=usersByRole, although no expansion was passed.
        saw("GET", "users/u1/vehicles/v1", "expand=usersByRole");
        assertEquals("Volvo", vehicle.getMake());
        // The cast picks the String overload. A null user id resolves to u1, and
        // expand=usersByRole is added here as well.
        List<Vehicle> vehicles = PortalServicesTest.<List<Vehicle>>call("[{\"vehicleId\":\"v1\"},{\"vehicleId\":\"v2\"}]", cb -> service.fetchVehicles((String) null, cb));
        saw("GET", "users/u1/vehicles", "expand=usersByRole");
        assertEquals("v2", vehicles.get(1).getVehicleId());
    }
}
