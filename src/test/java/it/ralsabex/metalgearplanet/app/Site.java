package it.ralsabex.metalgearplanet.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import sitestandin.SiteServer;

/**
 * Test helper: the site stand-in, and a bounded wait that runs the main looper until the app's
 * network callbacks have arrived.
 */
final class Site
{
    static SiteServer start() throws Exception
    {
        SiteServer server = SiteServer.start();
        server.setFailing(false);
        server.clearRequests();
        return server;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > deadline)
            {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
