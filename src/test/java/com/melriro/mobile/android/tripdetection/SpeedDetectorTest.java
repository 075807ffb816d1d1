/*
 * Checks that SpeedDetector reports notDriving once its no-location timeout runs out after start,
 * and that stop cancels that pending timeout.
 */
package com.melriro.mobile.android.tripdetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedDetectorTest {

    @Test
    public void theNoLocationTimeoutReportsNotDrivingOnlyWhileStarted() {
        Application app = RuntimeEnvironment.getApplication();
        List<DriveManager.Event> events = new ArrayList<>();
        SpeedDetector detector = new SpeedDetector(1, 90000);
        // Both onEventDetected overloads record the event, so a report with or without a
        // confidence counts the same.
        detector.setDetectorListener(new EventListener() {
            @Override
            public void onEventDetected(DriveManager.Event event) {
                events.add(event);
            }

            @Override
            public void onEventDetected(DriveManager.Event event, int confidence) {
                events.add(event);
            }

            @Override
            public void onDetectorUpdated() {
            }
        });

        detector.start(app, 0L);
        // Advances the main looper by 161 s of virtual time with no location delivered, long
        // enough for the timeout to report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(161));
        assertEquals(List.of(DriveManager.Event.notDriving), events);

        detector.start(app, 0L);
        // Stopping right after a restart must drop the timeout, so another 161 s adds no event.
        detector.stop(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(161));
        assertEquals(1, events.size());
    }
}
