/*
 * Runs NewsCheckService's background check under Robolectric against the SiteServer that
 * Site.start() provides. setUp lists the service as running in the shadow ActivityManager. Each
 * test may list the app's process as cached, then seeds the stored last-fetched id and calls
 * onHandleIntent directly, so the whole check has finished when the call returns. Assertions then
 * read three things: the notifications in the shadow NotificationManager, the paths the server
 * recorded and the stored id. Some tests also fire the notification's PendingIntent and build the
 * activity it starts, to see which news opens.
 */
package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import sitestandin.SiteServer;

/** Issue 8: NewsCheckService, the background check for newer news. */
@RunWith(RobolectricTestRunner.class)
public class NewsCheckServiceTest
{
    private SiteServer site;
    private Context app;
    private ActivityManager am;

    @Before
    public void setUp() throws Exception
    {
        // Each test reads this server's recorded requests and can switch it to failing.
        site = Site.start();
        app = RuntimeEnvironment.getApplication();
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Ion drops a service's answers unless the ActivityManager lists that service as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NewsCheckService.class);
        shadowOf(am).setServices(Collections.singletonList(running));
    }

    /**
     * Tests that skip this call get no notification (appInFrontGetsNoNotificationButTheIdMovesOn),
     * so the service treats the app as in front unless its process is listed as cached.
     */
    private void appInBackground()
    {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /**
     * The false flag writes the id without comparing it to the stored one, as storedIdRule shows,
     * so a lower id can be seeded whatever an earlier step left behind.
     */
    private void checkWithStoredId(int storedId)
    {
        NewsListFragment.updateLastFetchedNewsId(app, storedId, false);
        NewsCheckService service = Robolectric.buildIntentService(NewsCheckService.class).create().get();
        service.onHandleIntent(new Intent(app, NewsCheckService.class));
    }

    private List<Notification> posted()
    {
        // Every notification posted during the test is returned, so the size is how many the check
        // posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing extra into the text "null", so a failed assertEquals reports
     * a comparison rather than a NullPointerException.
     */
    private static String extra(Notification notification, String key)
    {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void oneNewerNewsInBackgroundIsNotifiedAndOpensThatNews() throws Exception
    {
        appInBackground();
        checkWithStoredId(1011);

        // The service asks only for news with nid greater than the stored 1011, with its types in
        // its own order. Only 1012 comes back, so the notification carries that news' title and
        // teaser.
        assertEquals("/api/news/tutte?type[]=editoriale&type[]=news&type[]=speciale&nid_gt=1011", site.requests().get(0));
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Speciale Natale: i momenti più memorabili", extra(notification, Notification.EXTRA_TITLE));
        assertEquals("I momenti che la redazione ricorda con più affetto.", extra(notification, Notification.EXTRA_TEXT));
        // After posting, the stored id moves to the newest nid received.
        assertEquals(1012, NewsListFragment.getLastFetchedNewsId(app));

        // send() fires the PendingIntent; Robolectric records the activity start, and
        // getNextStartedActivity reads it back.
        notification.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GenericDetailActivity.class.getName(), open.getComponent().getClassName());
        // Stops before the options menu: the platform's ShareActionProvider needs a package
        // monitor that Robolectric does not provide.
        GenericDetailActivity detail = Robolectric.buildActivity(GenericDetailActivity.class, open).create().start().get();
        // On a phone the detail container holds a WebViewFragment, and its last loaded URL carries
        // nid 1012 in the notitle form.
        WebViewFragment page = (WebViewFragment) detail.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("http://fansite.example/api/node/get_body/1012/notitle",
                shadowOf(WebViewFragment.getWebView(page)).getLastLoadedUrl());
    }

    @Test
    public void severalNewerNewsGiveOneCountedNotificationWithTheirTitles()
    {
        appInBackground();
        // With 1009 stored, three newer news arrive. The title counts them, the text is the newest
        // one's title, and the big text lists every title on its own line, with no newline after
        // the last.
        checkWithStoredId(1009);

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("3 nuove news", extra(notification, Notification.EXTRA_TITLE));
        assertEquals("Speciale Natale: i momenti più memorabili", extra(notification, Notification.EXTRA_TEXT));
        String titles = extra(notification, Notification.EXTRA_BIG_TEXT);
        assertTrue(titles, titles.contains("Speciale Natale: i momenti più memorabili\n"));
        assertTrue(titles, titles.contains("Manutenzione del sito il 20 dicembre\n"));
        assertTrue(titles, titles.endsWith("Guerra fredda e narrativa: un binomio riuscito"));
        assertEquals(1012, NewsListFragment.getLastFetchedNewsId(app));
    }

    @Test
    public void appInFrontGetsNoNotificationButTheIdMovesOn()
    {
        // The app is in front here, so nothing is posted, yet the stored id still advances to
        // 1012.
        checkWithStoredId(1009);

        assertEquals(0, posted().size());
        assertEquals(1012, NewsListFragment.getLastFetchedNewsId(app));
    }

    @Test
    public void failingServerLeavesTheStoredIdAlone()
    {
        appInBackground();
        // The server fails after exactly one request, and the stored id keeps its seeded value.
        site.setFailing(true);
        checkWithStoredId(1009);

        assertEquals(1, site.requests().size());
        assertEquals(0, posted().size());
        assertEquals(1009, NewsListFragment.getLastFetchedNewsId(app));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onPhabletTheNotificationOpensTheNewsInThePane() throws Exception
    {
        // With the sw600dp qualifier the notification targets MainActivity, which shows the news
        // natively in detail_container.
        appInBackground();
        checkWithStoredId(1011);

        posted().get(0).contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The detail fragment arrives asynchronously, so its type is polled for before its title
        // view is read.
        Site.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.detail_container) instanceof NewsNativeFragment);
        TextView title = (TextView) main.getFragmentManager().findFragmentById(R.id.detail_container)
                .getView().findViewById(R.id.article_title);
        assertEquals("Speciale Natale: i momenti più memorabili", title.getText().toString());
        Site.loaded(main, R.id.detail_container);
        // The native pane fetches the body in the news form, while the phone's web page uses
        // notitle.
        assertTrue(site.requests().contains("/api/node/get_body/1012/news"));
    }
}
