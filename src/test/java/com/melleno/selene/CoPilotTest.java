/*
 * Tests the CoPilot navigation bridge commands issued through AppHost.exec, checking both the
 * bridge's return values and the events sent to the page. events recovers the page events from the
 * core's printed lines, and eventsSince lets a test look only at events after a point it recorded.
 * Licensing is set with setCpikLicense; the engine then starts, but the licence server refuses the
 * key, so tests that need the engine expect the refused-licence path. shownView tells whether the
 * CpikView is actually attached to the main activity.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.selene.controls.CpikView;
import com.melleno.selene.nativecore.Bootstrap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoPilotTest
{
    /**
     * The call prefix that marks a printed line as a page event; the event's JSON object follows
     * it.
     */
    private static final String EVENT = "\"cog.events.fireEventWithObject\", ";

    /** The events CoPilot sent to the page, oldest first, as "itemName/eventType parameter". */
    private static List<String> events()
    {
        List<String> out = new ArrayList<>();
        for (String l : Bootstrap.lines())
        {
            int at = l.indexOf(EVENT);
            if (at < 0)
                continue;
            try
            {
                // The object runs from just after the prefix to the line's last closing
                // parenthesis. For example, a line ending in
                // {"itemName":"cpik_view","eventType":"closed","parameter":{}}) gives
                // cpik_view/closed {}.
                JSONObject e = new JSONObject(l.substring(at + EVENT.length(), l.lastIndexOf(')')));
                out.add(e.getString("itemName") + "/" + e.getString("eventType") + " " + e.get("parameter"));
            }
            catch (Exception ex)
            {
                // A marked line that does not parse fails the test, with the line as the message,
                // instead of being skipped.
                throw new IllegalStateException(l, ex);
            }
        }
        return out;
    }

    private static List<String> eventsSince(int from)
    {
        List<String> all = events();
        // Clamping from to the list size makes a mark past the end yield an empty list instead of
        // throwing.
        return all.subList(Math.min(from, all.size()), all.size());
    }

    private static String err(String bridgeResult) throws Exception
    {
        // Failing bridge results are JSON objects whose err field holds the message; a result
        // without that field throws JSONException.
        return new JSONObject(bridgeResult).getString("err");
    }

    /** The app started, its navigation licence set and the engine up, licensing refused. */
    private static AppHost engineStarted() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        assertEquals("\"ok\"", host.exec("setCpikLicense", "[\"KEY-1\",[\"FEATURE-1\"],[\"OLD-1\"]]"));
        assertEquals("\"ok\"", host.exec("startCPIKService", "[]"));
        // Polls the state through the bridge until it reports true, then waits for the refused
        // activation. Callers therefore start from a running engine with licensing still required.
        assertTrue(host.pumpUntil(() -> "true".equals(host.exec("getCPIKState", "[]")), 10000));
        assertTrue(host.pumpUntil(() -> Bootstrap.lines().stream().anyMatch(l -> l.contains("Failed to activate CPIK Main Licence")), 10000));
        return host;
    }

    private static CpikView shownView(AppHost host)
    {
        ViewGroup content = host.main.get().findViewById(android.R.id.content);
        CpikView view = CoPilot.getInstance().getCpikView();
        // A view that exists but is not a child of the activity's content counts as not shown, so
        // null means not on screen.
        return view != null && content.indexOfChild(view.getView()) >= 0 ? view : null;
    }

    @Test
    public void commandBeforeLicenceFailsAndTheLicensedStartRunsTheEngineInForegroundUntilStopped() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        // A licence call with only the key fails parameter parsing, so the following launch finds
        // no keys set. The launch's only trace is a closed event.
        assertTrue(err(host.exec("setCpikLicense", "[\"KEY-1\"]")).contains("failed to get parameters"));
        assertTrue(err(host.exec("cpikLaunch", "[]")).contains("license keys have not been set"));
        assertEquals("[cpik_view/closed {}]", events().toString());
        assertEquals("false", host.exec("getCPIKState", "[]"));

        // The failed start leaves nothing behind: the licensed start binds and the engine comes up
        assertEquals("\"ok\"", host.exec("setCpikLicense", "[\"KEY-1\",[\"FEATURE-1\"],[\"OLD-1\"]]"));
        assertEquals("\"ok\"", host.exec("startCPIKService", "[]"));
        assertTrue(host.pumpUntil(() -> "true".equals(host.exec("getCPIKState", "[]")), 10000));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the engine runs it holds notification id 1 with this title; stopping it below
        // removes the notification.
        assertEquals("CiQM CPIK", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // The licence server refuses the key, so licensing stays required
        assertTrue(host.pumpUntil(() -> Bootstrap.lines().stream().anyMatch(l -> l.contains("Failed to activate CPIK Main Licence")), 10000));
        assertTrue(CoPilot.getInstance().requiresLicensing());

        assertEquals("true", host.exec("cpikClearMaps", "[]"));

        assertEquals("\"ok\"", host.exec("stopCPIKService", "[]"));
        host.pump();
        assertEquals("false", host.exec("getCPIKState", "[]"));
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void routingProfileIsStoredOnlyWhenGiven() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        assertEquals("true", host.exec("cpikSetRoutingProfile", "[{\"LENGTH_RESTRICT\":8400,\"WIDTH_RESTRICT\":1020,\"HEIGHT_RESTRICT\":1620,\"WEIGHT_RESTRICT\":8000,\"WEIGHT_PER_AXLE_RESTRICT\":3400}]"));
        // Without a profile argument the call returns false.
        assertEquals("false", host.exec("cpikSetRoutingProfile", "[]"));
    }

    @Test
    public void advancedEtaWithoutItsFeatureEndsInItsOwnError() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        // With this feature value the command still returns true, but it answers only with an
        // event carrying result_error -14, and no view is shown.
        assertEquals("true", host.exec("CogParamNotify", "[\"SYS\",\"COPILOT_FEATURES_ACTIVATED\",256]"));
        // Recording the current count first lets the assertion skip events already sent.
        int from = events().size();

        assertEquals("true", host.exec("cpikAdvancedEtaCalc", "[{\"stops\":[{\"lat\":51.5,\"long\":-0.1}]}]"));
        assertEquals("[NAVIGATION/nav_route_update {\"result_error\":-14}]", eventsSince(from).toString());
        assertNull(shownView(host));
    }

    /**
     * A command that starts the engine shows the view, which waits while licensing is refused;
     * back asks and closes it.
     */
    @Test
    public void viewWaitingOnAColdEngineClosesOnBack() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        assertEquals("\"ok\"", host.exec("setCpikLicense", "[\"KEY-1\",[],[]]"));
        assertEquals("true", host.exec("cpikLaunch", "[]"));
        assertTrue(host.pumpUntil(() -> Bootstrap.lines().stream().anyMatch(l -> l.contains("Failed to activate CPIK Main Licence")), 10000));
        assertNotNull(shownView(host));

        // Back on the waiting view first asks for confirmation. Accepting closes the view, sends
        // closed after displayed, and the core receives a cancel for the control.
        host.main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.cpik_confirm_close_basic), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        assertNull(shownView(host));
        assertEquals("[cpik_view/displayed {}, cpik_view/closed {}]", events().toString());
        assertTrue(Bootstrap.lines().contains(Bootstrap.PAGE + "control CpikView cancel"));
    }

    /**
     * Every view command shows the view, which waits for licensing; the licence server refuses,
     * so each ends in the licensing-timeout error and the view closes.
     */
    @Test
    public void everyViewCommandShowsTheViewAndEndsInTheLicensingTimeout() throws Exception
    {
        AppHost host = engineStarted();
        // A deferred update runs only while one is waiting
        assertEquals("true", host.exec("CogParamNotify", "[\"SYS\",\"CPIK_MAP_UPDATE_CONFIG\",{\"_deferredWaiting\":true}]"));
        String place = "[{\"id\":\"p1\",\"lat\":51.5,\"long\":-0.1}]";
        String[][] commands = {
                {"cpikLaunch", "[]"},
                {"cpikNavigate", place},
                {"cpikOptimize", "[{\"starttime\":480,\"startlat\":51.5,\"startlong\":-0.1,\"endlat\":51.5,\"endlong\":-0.1,\"stops\":" + place + "}]"},
                {"cpikGeocodeAddress", "[{\"address\":\"1 High Street\",\"country\":\"GB\"}]"},
                {"cpikAdvancedEtaCalc", "[{\"stops\":" + place + "}]"},
                {"cpikCheckMapInstall", "[]"},
                {"cpikCheckMapUpdate", "[]"},
                {"cpikDeleteMap", "[]"},
                {"cpikForceMapUpdate", "[]"},
                {"cpikDeferredUpdate", "[]"},
                {"cpikGetActiveRoutingProfile", "[]"}};
        String initialising = host.app.getString(R.string.cpik_initializing);
        for (String[] c : commands)
        {
            int from = events().size();
            // Each command returns true at once. After one pump the view is shown with the
            // initialising text in its busy area, and only a displayed event has been sent so far.
            assertEquals(c[0], "true", host.exec(c[0], c[1]));
            host.pump();
            CpikView view = shownView(host);
            assertNotNull(c[0], view);
            assertTrue(c[0], view.getView().findViewById(R.id.cpikBusyText) != null
                    && initialising.equals(((TextView) view.getView().findViewById(R.id.cpikBusyText)).getText().toString()));
            assertEquals(c[0], "[cpik_view/displayed {}]", eventsSince(from).toString());

            // The command is finished when exactly three events have arrived since the mark and
            // the view is detached; 30000 ms bounds each command's wait.
            assertTrue(c[0], host.pumpUntil(() -> eventsSince(from).size() == 3 && shownView(host) == null, 30000));
            assertEquals(c[0], "[cpik_view/displayed {}, NAVIGATION/nav_route_update {\"result_error\":-16}, cpik_view/closed {}]",
                    eventsSince(from).toString());
        }
    }
}
