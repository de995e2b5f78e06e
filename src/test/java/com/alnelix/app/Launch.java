package com.alnelix.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Android under Robolectric: the manifest's application, then
 * MyAppActivity brought to resumed, then the main looper run past the splash and one ad-poll
 * period, printing the app's log lines. Not part of the test run: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        AppHarness.start();
        AppHarness.idleFor(31);
    }
}
