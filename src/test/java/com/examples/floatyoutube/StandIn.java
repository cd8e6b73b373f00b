package com.examples.floatyoutube;

import android.os.Looper;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.net.URI;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers. As surefire's listener it starts the stand-in server, before any App starts, at
 * the address that the build points the app at (no new version, flag true).
 */
public class StandIn extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Only the port of the floatyoutube.server property is used; without the property
        // URI.create gets null and the run fails.
        new StandInServer(URI.create(System.getProperty("floatyoutube.server")).getPort(), "", true);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 100 rounds of 50 ms give the 5 s in the message; idling after each sleep runs what
        // background threads posted to the main thread.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in 5 s", condition.call());
    }
}
