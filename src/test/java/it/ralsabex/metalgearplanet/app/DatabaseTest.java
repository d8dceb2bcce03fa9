/*
 * Robolectric tests of the Database section that MainActivity shows after its drawer's Database
 * row is tapped. Each test starts the site with Site.start, opens the section through openDatabase
 * and waits with Site.waitFor until DatabaseFragment.items fills, because the entries arrive off
 * the main thread; idle then runs whatever the load posted. items mixes letter headers with entry
 * titles, so whole lists are compared through their toString.
 */
package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sitestandin.SiteServer;

/** Issue 11: the database section. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
    /**
     * 23 rows, 9 of them headers: a header follows only where the initial changes, and the first
     * entry stays under "#", so row 3 is Base artica and row 4 is "C".
     */
    private static final String ALL = "[#, 7 Giorni, B, Base artica, C, Carro armato, Comandante Vega, Consiglio ombra,"
            + " E, Elena Marini, Elicottero d'assalto, G, Guerra fredda, I, Impianto offshore, Ingegneria genetica,"
            + " M, Mimetica ottica, N, Nanomacchine, Nucleo operativo speciale, S, Scatola di cartone]";

    @Before
    public void setUp()
    {
        // Spinners select as on a device (Robolectric's shadow would also call the listener at once).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The drawer starts closed (Robolectric never ends its closing slide): the section's menu
        // (search, category) shows only with the drawer closed.
        Util.savePref(RuntimeEnvironment.getApplication(), "navigation_drawer_learned", true);
    }

    @After
    public void tearDown()
    {
        // Cleared so the setting does not carry into other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static void idle()
    {
        // Runs the main looper's tasks due within one simulated second, which covers posted
        // callbacks and short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the Database row of the drawer. */
    private static DatabaseFragment openDatabase(MainActivity main)
    {
        // Row 2 of the drawer is Database.
        NavigationDrawerFragment.getDrawerList(main.getNavigationDrawerFragment()).performItemClick(null, 2, 2);
        idle();
        return (DatabaseFragment) main.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void listsEntriesUnderLetterHeadersAndNextTimeReadsThemFromTheCache() throws Exception
    {
        SiteServer site = Site.start();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseFragment db = openDatabase(first.get());
        Site.waitFor(() -> db.items.size() > 0);
        idle();
        assertEquals("Database", first.get().getTitle().toString());
        assertEquals(ALL, db.items.toString());
        ListView list = db.getListView();
        // Headers are plain text rows and are disabled, so they cannot be tapped.
        assertEquals("C", ((TextView) list.getAdapter().getView(4, null, list)).getText().toString());
        assertFalse(list.getAdapter().isEnabled(4));

        View bar = db.getView().findViewById(R.id.quickscroll); // a drag on its right edge jumps the list
        long t = SystemClock.uptimeMillis();
        // Press and release 10 ms apart, two pixels inside the bar's bottom-right corner; after it
        // the list shows its last row.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 2, bar.getHeight() - 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth() - 2, bar.getHeight() - 2, 0));
        idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());

        // The first load writes the cache file that a later launch reads.
        assertTrue(new File(first.get().getCacheDir(), "databaseCache.json").length() > 0);
        first.pause().stop().destroy();

        // Cleared so the check below sees only the second launch, which reads the cache and makes
        // no download request.
        site.clearRequests();
        DatabaseFragment again = openDatabase(Robolectric.buildActivity(MainActivity.class).setup().get());
        Site.waitFor(() -> again.items.size() > 0);
        assertEquals(ALL, again.items.toString());
        assertFalse(site.requests().contains("/api/database"));

        // Left while the cache is being read, then back: it is read again
        List<Runnable> reads = new ArrayList<>();
        // AsyncTask work is collected in reads rather than run, so the cache read is still pending
        // across the pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseFragment resumed = openDatabase(third.get());
        third.pause().resume();
        // The index loop reads size on every pass, so tasks added while earlier ones run are run
        // too.
        for (int i = 0; i < reads.size(); i++) reads.get(i).run();
        Site.waitFor(() -> resumed.items.size() > 0);
        assertEquals(ALL, resumed.items.toString());
        assertFalse(site.requests().contains("/api/database"));
    }

    @Test
    public void searchFieldSearchViewAndCategoryFilterTheList() throws Exception
    {
        Site.start();
        DatabaseFragment db = openDatabase(Robolectric.buildActivity(MainActivity.class).setup().get());
        Site.waitFor(() -> db.items.size() > 0);
        idle();

        // "ar" keeps Base artica, Carro armato, Elena Marini and Scatola di cartone, with only
        // their initials' headers and no "#".
        db.searchEditText.setText("ar");
        Site.waitFor(() -> db.items.size() < 23);
        assertEquals("[B, Base artica, C, Carro armato, E, Elena Marini, S, Scatola di cartone]", db.items.toString());
        // Each filter is cleared back to all 23 rows before the next one is tried.
        db.searchEditText.setText("");
        Site.waitFor(() -> db.items.size() == 23);

        // The query is set without submitting; the upper-case "GUERRA" still finds Guerra fredda,
        // so matching ignores case.
        db.searchView.setQuery("GUERRA", false);
        Site.waitFor(() -> db.items.size() < 23);
        assertEquals("[G, Guerra fredda]", db.items.toString());
        db.searchView.setQuery("", false);
        Site.waitFor(() -> db.items.size() == 23);

        db.filterSpinner.setSelection(3); // Scienza, tid 7
        // With real spinner selection the listener call is posted, so the looper must run before
        // the list changes.
        idle();
        assertEquals("[I, Ingegneria genetica, M, Mimetica ottica, N, Nanomacchine]", db.items.toString());
        db.filterSpinner.setSelection(0);
        idle();
        assertEquals(ALL, db.items.toString());
    }

    @Test
    public void tapOpensTheEntryOnAPhone() throws Exception
    {
        Site.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseFragment db = openDatabase(main);
        Site.waitFor(() -> db.items.size() > 0);
        db.getListView().performItemClick(null, 3, 3);

        // Robolectric only records the started intent, so the detail activity is built from it
        // here.
        Intent started = shadowOf(main).getNextStartedActivity();
        DatabaseDetailActivity detail = Robolectric.buildActivity(DatabaseDetailActivity.class, started).setup().get();
        assertEntryShown(detail, "Base artica", "Struttura militare isolata");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tapOpensTheEntryInThePaneOnAPhablet() throws Exception
    {
        Site.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseFragment db = openDatabase(main);
        Site.waitFor(() -> db.items.size() > 0);
        db.getListView().performItemClick(null, 3, 3);
        idle();

        // At sw600dp no activity starts: the entry opens in DatabaseDetailFragment inside the
        // visible detail pane.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.detail_container) instanceof DatabaseDetailFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.detail_container).getVisibility());
        assertEntryShown(main, "Base artica", "Struttura militare isolata");
    }

    /**
     * Serves both hosts, the detail activity or MainActivity with its pane; the body loads
     * asynchronously, so it is awaited before the titles are checked.
     */
    private static void assertEntryShown(Activity a, String title, String body) throws Exception
    {
        TextView text = (TextView) a.findViewById(R.id.article_text);
        Site.waitFor(() -> text.length() > 0);
        assertEquals(title, ((TextView) a.findViewById(R.id.article_title)).getText().toString());
        assertEquals(title, a.getTitle().toString());
        assertTrue(text.getText().toString().startsWith(body));
    }

    @Test
    public void headersComeFromTheInitialsAfterAFirstHashHeader()
    {
        // Gson's JsonParser parses leniently, so single quotes are accepted. Alfa and Arma stay
        // under "#", Bravo gets "B", and &Egrave; is decoded, so Èstasi gets the header È.
        assertEquals("[#, Alfa, Arma, B, Bravo, \u00c8, \u00c8stasi]", DatabaseFragment.parseDatabaseItems(new JsonParser().parse(
                "{'nodes':[{'node':{'Titolo':'Alfa'}},{'node':{'Titolo':'Arma'}},{'node':{'Titolo':'Bravo'}},"
                        + "{'node':{'Titolo':'&Egrave;stasi'}}]}").getAsJsonObject()).toString());
        // With no nodes only the "#" header remains.
        assertEquals("[#]", DatabaseFragment.parseDatabaseItems(new JsonParser().parse("{'nodes':[]}").getAsJsonObject()).toString());
    }

    @Test
    public void aFailedDownloadToastsAndAMissingOrBadCacheFallsBackToTheNetwork() throws Exception
    {
        SiteServer site = Site.start();
        site.setFailing(true);
        DatabaseFragment failed = openDatabase(Robolectric.buildActivity(MainActivity.class).setup().get());
        Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Switched off before the cache cases so that they can download.
        site.setFailing(false);
        assertEquals("Impossibile aprire il database! Problemi di connessione?", ShadowToast.getTextOfLatestToast());
        assertEquals(0, failed.items.size());

        // The preference claims a cache, then the file is deleted or holds an empty array: either
        // way the list is downloaded again and shown whole.
        Util.savePref(RuntimeEnvironment.getApplication(), "database_isCached", true);
        for (String cache : new String[] {null, "[]"})
        {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "databaseCache.json");
            if (cache == null) file.delete();
            else try (FileWriter w = new FileWriter(file)) { w.write(cache); }
            site.clearRequests();
            DatabaseFragment db = openDatabase(Robolectric.buildActivity(MainActivity.class).setup().get());
            Site.waitFor(() -> db.items.size() > 0);
            assertEquals(ALL, db.items.toString());
            assertTrue(site.requests().contains("/api/database"));
        }
    }
}
