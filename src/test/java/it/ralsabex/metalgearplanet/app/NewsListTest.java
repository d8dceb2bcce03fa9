/*
 * Drives NewsListFragment inside MainActivity against SiteServer. start() marks the drawer as
 * learned, builds the activity and waits until the first page has arrived and the refresh
 * indicator has stopped. Tests then trigger refresh, scrolling, the filter dialog, taps and direct
 * onUpdatedFilter or load calls. They compare the news API paths kept by newsRequests, the row
 * contents, the opened nid and the stored id. positionWithAds and storedIdRule call the fragment's
 * static or package-visible helpers directly.
 */
package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import sitestandin.SiteServer;

/** Issue 8: the News section's list, its filter, and opening a news. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest
{
    /**
     * This is the type order the list appends when no filter narrows it; the notification service
     * sends the same three types in another order.
     */
    private static final String TYPES = "&type[]=news&type[]=editoriale&type[]=speciale";

    private SiteServer site;
    private MainActivity activity;
    private NewsListFragment news;
    private ListView list;

    /** MainActivity with the drawer closed (already learned), once its first news have arrived. */
    private void start() throws Exception
    {
        site = Site.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        news = (NewsListFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // Waiting for the refresh to end as well as for items keeps later steps from overlapping
        // the first load.
        Site.waitFor(() -> news.newsItemArrayList.size() > 0 && !news.swipeLayout.isRefreshing());
        list = news.getListView();
    }

    private void waitForLoad() throws Exception
    {
        Site.waitFor(() -> !news.swipeLayout.isRefreshing());
    }

    /** The news requests received, without the covers the rows load meanwhile. */
    private List<String> newsRequests()
    {
        List<String> news = new ArrayList<String>();
        // Rows fetch their covers from the same server while news load, so only news API paths are
        // kept, in the order they arrived.
        for (String request : site.requests()) if (request.startsWith("/api/news/")) news.add(request);
        return news;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int tapAndGetOpenedNid(int position)
    {
        // A null view is enough here, because the started activity is chosen from the position
        // alone. A missing NID_PARAM extra reads as 0.
        list.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity().getIntExtra(GenericDetailActivity.NID_PARAM, 0);
    }

    private String menuTitle()
    {
        // The filter item's action view is a TextView labelled with the current filter.
        return ((TextView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_filtra_news).getActionView())
                .getText().toString();
    }

    @Test
    public void listShowsNewestRefreshesAppendsOlderAndSkipsAds() throws Exception
    {
        start();
        // The first load asks for everything newer than nid 0.
        assertEquals("/api/news/tutte?nid_gt=0" + TYPES, newsRequests().get(0));
        // Row 0 is an ad, so the newest news sits at row 1.
        assertTrue(list.getChildAt(0) instanceof AdView);
        View row = list.getChildAt(1);
        assertEquals("Speciale Natale: i momenti più memorabili", text(row, R.id.title));
        assertEquals("14 dicembre 2026", text(row, R.id.date));
        assertEquals("I momenti che la redazione ricorda con più affetto.", text(row, R.id.teaser));
        Site.waitFor(() -> site.requests().contains("/images/news1012_cover.png"));
        // Showing the first page stores its newest nid, the value the background check later
        // compares against.
        assertEquals(1012, NewsListFragment.getLastFetchedNewsId(activity));

        // pull to refresh (the gesture's end needs drawn animations; its listener is called instead)
        site.clearRequests();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(news.swipeLayout, "mListener")).onRefresh();
        // A refresh asks only for news newer than the stored 1012.
        waitForLoad();
        assertEquals("/api/news/tutte?nid_gt=1012" + TYPES, newsRequests().get(0));

        // Selecting row 9 near the end of the first ten news triggers the next page. It is asked
        // for with nid_lt equal to the oldest nid shown (1003) and brings two more, ending at
        // 1001.
        list.setSelection(9);
        Site.waitFor(() -> news.newsItemArrayList.size() == 12);
        assertTrue(site.requests().contains("/api/news/tutte?nid_lt=1003" + TYPES));
        assertEquals(1001, news.newsItemArrayList.get(11).getNid());

        // row 10 is the second ad, so row 11 shows and opens the 10th news
        list.setSelection(11);
        Site.waitFor(() -> true);
        // getChildAt counts from the first visible row, so the adapter position is offset by
        // getFirstVisiblePosition.
        row = list.getChildAt(11 - list.getFirstVisiblePosition());
        assertEquals("Aggiornate le pagine dei personaggi", text(row, R.id.title));
        // Row 11 minus the two ads at rows 0 and 10 gives news index 9, which is nid 1003 counting
        // down from 1012.
        assertEquals(1003, tapAndGetOpenedNid(11));
    }

    @Test
    public void filterSwitchesToMonthArchiveAndChosenTypes() throws Exception
    {
        start();
        assertEquals("Ultime news", menuTitle());
        shadowOf(activity).getOptionsMenu().findItem(R.id.action_filtra_news).getActionView().performClick();
        Site.waitFor(() -> true);
        View dialog = activity.getFragmentManager().findFragmentByTag("dialog").getView();
        // The archive box switches the filter to month mode. Month index 10 becomes month 11 in
        // the path, so the month spinner is zero-based.
        dialog.findViewById(R.id.ArchivioNewsBox).performClick();
        ((Spinner) dialog.findViewById(R.id.filtra_news_mese_spinner)).setSelection(10);
        Spinner years = (Spinner) dialog.findViewById(R.id.filtra_news_ano_spinner);
        // The year is found by its value because its position in the spinner is not fixed by the
        // test.
        for (int i = 0; i < years.getCount(); i++)
        {
            if ("2026".equals(years.getItemAtPosition(i))) years.setSelection(i);
        }
        Site.waitFor(() -> true);
        dialog.findViewById(R.id.filtra_news_checkbox3).performClick(); // no "speciale"
        site.clearRequests();
        dialog.findViewById(R.id.filter_dialog_salva).performClick();
        waitForLoad();

        // The archive path carries year and month, starts again from nid_gt=0, and lists only the
        // two types still ticked.
        assertEquals("/api/news/archivio/2026/11?nid_gt=0&type[]=news&type[]=editoriale", newsRequests().get(0));
        assertEquals(5, news.newsItemArrayList.size());
        assertEquals(1006, news.newsItemArrayList.get(0).getNid());
        // The menu label changes from the latest-news text to the chosen month and year.
        assertEquals("Novembre 2026", menuTitle());
    }

    @Test
    public void tapOnPhoneOpensDetailActivityWithTheNewsPage() throws Exception
    {
        start();
        // Row 1 is tapped because row 0 is the ad row on a phone.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenericDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Stops before the options menu: the platform's ShareActionProvider needs a package
        // monitor that Robolectric does not provide.
        GenericDetailActivity opened = Robolectric.buildActivity(GenericDetailActivity.class, detail).create().start().get();
        WebViewFragment page = (WebViewFragment) opened.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("http://fansite.example/api/node/get_body/1012/notitle",
                shadowOf(WebViewFragment.getWebView(page)).getLastLoadedUrl());
        // The detail activity's action bar takes the news title.
        assertEquals("Speciale Natale: i momenti più memorabili", opened.getActionBar().getTitle().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tapOnPhabletShowsNewsInThePane() throws Exception
    {
        start();
        // The phablet list has no ad rows (see PremiumAdsTest), so row 0 is the newest news.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Site.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.detail_container) != null);
        final View pane = Site.loaded(activity, R.id.detail_container).getView();
        assertTrue(text(pane, R.id.article_text).contains("La nostra classifica"));

        assertEquals("Speciale Natale: i momenti più memorabili", text(pane, R.id.article_title));
        assertEquals("Speciale Natale: i momenti più memorabili", activity.getTitleView().getText().toString());
        // Full alpha (255) means the title is drawn opaque instead of fading as on a scrolling
        // phone bar.
        assertEquals(255, Color.alpha(activity.getTitleView().getCurrentTextColor())); // the bar stays pinned beside the list
        assertTrue(site.requests().contains("/api/node/get_body/1012/news"));
        Site.waitFor(() -> site.requests().contains("/images/news1012_cover.png"));

        // Drawer row 2 replaces the section; the title follows it and stays opaque.
        shadowOf(NavigationDrawerFragment.getDrawerList(activity.getNavigationDrawerFragment())).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Database", activity.getTitleView().getText().toString());
        assertEquals(255, Color.alpha(activity.getTitleView().getCurrentTextColor()));
    }

    @Test
    public void emptyAnswerAndFailingServer() throws Exception
    {
        start();
        // The arguments are the archive flag, month, year and three type flags. Read against
        // urlBuiltForEachMode, the second flag alone selects editoriale and the third is speciale.
        news.onUpdatedFilter(true, 1, 2026, true, true, true); // no news in January 2026
        waitForLoad();
        // An empty answer leaves no rows at all, not even ads, and shows the empty label.
        assertEquals(0, list.getCount());
        assertEquals("Nessun risultato", news.emptyLayout.getText().toString());
        assertEquals(View.VISIBLE, news.emptyLayout.getVisibility());

        // A filter chosen while the last one's request is pending: the list shows the new one's news
        Runnable release = Site.holdRequests();
        news.onUpdatedFilter(true, 1, 2026, true, true, true);
        // The first filter's answer must be discarded: only the second one's five news may appear.
        news.onUpdatedFilter(true, 11, 2026, true, true, false);
        release.run();
        waitForLoad();
        assertEquals(5, news.newsItemArrayList.size());
        assertEquals(null, ShadowToast.getLatestToast()); // the cancelled request is no error

        site.setFailing(true);
        // With the server failing, the error toast appears and the refresh indicator is stopped
        // rather than left spinning.
        news.load();
        Site.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Errore nel caricamento delle news"));
        assertFalse(news.swipeLayout.isRefreshing());
    }

    @Test
    public void positionWithAds() throws Exception
    {
        start();
        // Each pair is a list row and its news index, where -1 marks an ad row. Ads sit at rows 0,
        // 10 and 20, so row 19 is 19-2=17 and row 21 is 21-3=18.
        int[][] rowToNews = {{0, -1}, {1, 0}, {9, 8}, {11, 9}, {19, 17}, {21, 18}};
        for (int[] pair : rowToNews)
        {
            assertEquals("row " + pair[0], pair[1], news.getPositionWithAds(pair[0]));
        }
        // View type 1 is the ad row and 0 a news row.
        assertEquals(1, news.adapter.getItemViewType(0));
        assertEquals(0, news.adapter.getItemViewType(1));
        assertEquals(1, news.adapter.getItemViewType(10));
        assertEquals(12, news.adapter.getCount()); // ten news and the ads at rows 0 and 10

        // With ads off, rows map to news one to one and the count equals the ten news.
        news.useAds = false;
        assertEquals(0, news.getPositionWithAds(0));
        assertEquals(11, news.getPositionWithAds(11));
        assertEquals(0, news.adapter.getItemViewType(10));
        assertEquals(10, news.adapter.getCount());
    }

    @Test
    public void storedIdRule()
    {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored the getter returns 65555644.
        assertEquals(65555644, NewsListFragment.getLastFetchedNewsId(context)); // nothing stored
        // The two-argument form only ever raises the stored id.
        NewsListFragment.updateLastFetchedNewsId(context, 1005);
        assertEquals(1005, NewsListFragment.getLastFetchedNewsId(context));
        NewsListFragment.updateLastFetchedNewsId(context, 1003); // lower: kept
        assertEquals(1005, NewsListFragment.getLastFetchedNewsId(context));
        NewsListFragment.updateLastFetchedNewsId(context, 1010);
        assertEquals(1010, NewsListFragment.getLastFetchedNewsId(context));
        NewsListFragment.updateLastFetchedNewsId(context, 1003, false); // no comparison
        assertEquals(1003, NewsListFragment.getLastFetchedNewsId(context));
        NewsListFragment.updateLastFetchedNewsId(context, 65555644, false); // the sentinel is never written
        assertEquals(1003, NewsListFragment.getLastFetchedNewsId(context));
    }

    @Test
    public void urlBuiltForEachMode() throws Exception
    {
        start();
        site.clearRequests();
        // When all three type flags are false the request still names all three types.
        news.onUpdatedFilter(false, 0, 0, false, false, false); // no type chosen: all of them
        waitForLoad();
        news.onUpdatedFilter(true, 12, 2026, false, true, false);
        waitForLoad();
        // load(2) fetches further back, using nid_lt with the oldest nid of the archive results
        // (1010), and keeps the same month and type.
        news.load(2);
        waitForLoad();
        assertEquals("/api/news/tutte?nid_gt=0" + TYPES, newsRequests().get(0));
        assertEquals("/api/news/archivio/2026/12?nid_gt=0&type[]=editoriale", newsRequests().get(1));
        assertEquals("/api/news/archivio/2026/12?nid_lt=1010&type[]=editoriale", newsRequests().get(2));
    }
}
