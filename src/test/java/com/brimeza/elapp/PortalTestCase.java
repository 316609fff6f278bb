/*
 * Base class for the Robolectric tests. Before each test it starts a PortalServer with fresh seed
 * data on the port named in api_url, and it stops that server afterwards. It also offers helpers
 * that wait for background answers and read a WebView's last URL.
 */
package com.brimeza.elapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.brimeza.elapp.util.SaveContext;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Runs each test against a fresh portal stand-in on the port of the api_url setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {
    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        SaveContext.setContext(null); // each screen sets its own
        portal = PortalServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort());
    }

    @After
    public void stopPortal() {
        // Stopping the server frees the port for the next test's server.
        portal.stop();
    }

    /** Runs the main looper until the condition holds: the app's calls answer on background threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Each pass runs the tasks posted to the main looper, so callbacks from the app's
            // background threads are delivered before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String loadedUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
