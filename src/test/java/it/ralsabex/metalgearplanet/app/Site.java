/*
 * Helpers for the app's Robolectric tests. start gives each test a fresh Ion and a SiteServer with
 * failing off and no recorded requests. waitFor polls a condition for at most 15 seconds and idles
 * the main looper between polls. holdRequests blocks Ion's server thread until the returned
 * Runnable runs, and loaded uses waitFor to wait until an article fragment's text task has
 * finished.
 */
package it.ralsabex.metalgearplanet.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.koushikdutta.ion.Ion;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import sitestandin.SiteServer;

/**
 * Test helper: the site stand-in, and a bounded wait that runs the main looper until the app's
 * network callbacks have arrived.
 */
final class Site
{
    static SiteServer start() throws Exception
    {
        // A fresh Ion per test, as in a fresh process: Robolectric drops the main looper's queue
        // between tests, so an image load left pending by an earlier test would never complete.
        Field instances = Ion.class.getDeclaredField("instances");
        // setAccessible opens the field for reading, and get(null) reads it as a static field.
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        SiteServer server = SiteServer.start();
        server.setFailing(false);
        server.clearRequests();
        return server;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // The limit is wall-clock time, so a condition that never holds fails with an
        // AssertionError instead of hanging the test.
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
        // A last idle runs any callbacks posted alongside the one that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds Ion's network thread, as a slow network would, until the returned release runs. */
    static Runnable holdRequests() throws Exception
    {
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        Ion.getDefault(RuntimeEnvironment.getApplication()).getServer().post(() -> {
            held.countDown();
            try { release.await(); } catch (InterruptedException e) { }
        });
        // This returns only once the posted task is blocking the thread, so the hold is in effect
        // before the test goes on.
        held.await();
        return release::countDown;
    }

    /**
     * The article in the container once its text and inline images are loaded: its image task
     * waits on the main looper, so none may outlive the test.
     */
    static FancyScrollViewTextFragment loaded(Activity activity, int container) throws Exception
    {
        // Idle first so that pending fragment transactions have run and findFragmentById can find
        // the article.
        shadowOf(Looper.getMainLooper()).idle();
        final FancyScrollViewTextFragment article = (FancyScrollViewTextFragment) activity.getFragmentManager().findFragmentById(container);
        waitFor(() -> FancyScrollViewTextFragment.getTextTask(article) != null
                && FancyScrollViewTextFragment.getTextTask(article).getStatus() == AsyncTask.Status.FINISHED);
        return article;
    }
}
