/*
 * Robolectric tests for the article screens: news pages in WebViewFragment, text articles in
 * FancyScrollViewTextFragment, both phone and sw600dp layouts, and where each kind of link leads.
 * Each test opens a screen with a real Intent and reads the results from Robolectric shadows:
 * started intents, the WebView's last loaded URL, toasts and the gallery dialog. The helpers at
 * the end wrap these lookups. started and follow each consume the next started intent, so every
 * expected screen is taken exactly once.
 */
package it.ralsabex.metalgearplanet.app;

import static it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment.getText;
import static it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment.getTextTask;
import static it.ralsabex.metalgearplanet.app.FancyScrollViewTextFragment.getTextView;
import static it.ralsabex.metalgearplanet.app.WebViewFragment.getImages;
import static it.ralsabex.metalgearplanet.app.WebViewFragment.getWebView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;

import it.ralsabex.metalgearplanet.app.gallerydialog.ImageGalleryDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseLinkCallback;
import unnamed.GameLinkCallback;
import unnamed.NewsLinkCallback;
import unnamed.TextLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class ArticleLinksTest
{
    /**
     * Base address of the site. Links under it open inside the app, while links to other hosts
     * such as other.example leave the app or do nothing.
     */
    private static final String SITE = "http://fansite.example";

    @Before
    public void startSite() throws Exception
    {
        // Runs before every test, so each test begins with Site started.
        Site.start();
    }

    @Test
    public void newsPageLoadsBodySharesUrlAndFetchesImages() throws Exception
    {
        // Opens news 1012 normally. Its page must load the body URL ending in notitle, and the
        // gallery image list must reach two items before the asserts.
        WebViewFragment page = page(openNews(false));
        Site.waitFor(() -> getImages(page).size() == 2);
        assertEquals("http://fansite.example/api/node/get_body/1012/notitle", shadowOf(getWebView(page)).getLastLoadedUrl());
        // sharedIntent reads the intent handed to the share provider. Its text must be the
        // article's full URL from FULLURL_PARAM.
        assertEquals(SITE + "/news/speciale-natale-momenti", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upFromNotificationReturnsToMain() throws Exception
    {
        GenericDetailActivity activity = openNews(true);
        // The home icon's grandparent is the clickable up container of the action bar, so the
        // click goes through real up navigation.
        View upButton = (View) activity.findViewById(android.R.id.home).getParent().getParent();
        assertTrue(upButton.isEnabled());
        upButton.performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(".MainActivity", screen(main));
        assertTrue(main.getBooleanExtra("FROMOTHERACTIVITYPARAM", false));
    }

    @Test
    public void interstitialOnEverySeventhOpeningNotFromNotification() throws Exception
    {
        List<Integer> withAd = new ArrayList<Integer>();
        // Fourteen normal openings, plus one from a notification just before the seventh. That
        // extra opening has no ad and is not counted, since the ads still land on openings 7 and
        // 14.
        for (int opening = 1; opening <= 14; opening++)
        {
            if (opening == 7) assertNull(openNews(true).interstitialAd);
            GenericDetailActivity activity = openNews(false);
            // Openings without an interstitial are skipped; only openings with one are recorded.
            if (activity.interstitialAd == null) continue;
            withAd.add(opening);
            assertFalse(activity.interstitialAd.isLoaded()); // loaded, then shown
        }
        assertEquals("[7, 14]", withAd.toString());
    }

    @Test
    public void webPageLinks() throws Exception
    {
        WebViewFragment page = page(openNews(false));
        // The image list must be loaded before the gallery link is followed, because the selected
        // index comes from it.
        Site.waitFor(() -> getImages(page).size() == 2);
        // The second site image opens GalleryDialogActivity at index 1, its place in the fetched
        // list.
        Intent gallery = follow(page, SITE + "/images/news1012_gallery2.png");
        assertEquals(".GalleryDialogActivity", screen(gallery));
        assertEquals(1, gallery.getIntExtra(GalleryDialogActivity.SELECTED_PARAM, -1));

        // Site links map to screens by section. News and database paths open GenericDetailActivity
        // with the node id. A game page opens GameDetailActivity with node and tid. Another host
        // goes to the browser through ACTION_VIEW.
        assertEquals(1005, follow(page, SITE + "/news/raduno-fan-bologna").getIntExtra(GenericDetailActivity.NID_PARAM, 0));
        assertEquals(2001, follow(page, SITE + "/database/comandante-vega").getIntExtra(GenericDetailActivity.NID_PARAM, 0));
        Intent game = follow(page, SITE + "/giochi/metal-gear-solid/personaggi");
        assertEquals(3002, game.getIntExtra(GameDetailActivity.NID_PARAM, 0));
        assertEquals(1, game.getIntExtra(GameDetailActivity.TID_PARAM, 0));
        assertEquals(Intent.ACTION_VIEW, follow(page, "http://other.example/pagina").getAction());

        // A relative link, as the page's WebView resolves it, opens in the app with its title
        Intent relative = follow(page, URI.create(shadowOf(getWebView(page)).getLastLoadedUrl()).resolve("/database/base-artica").toString());
        assertEquals(2012, relative.getIntExtra(GenericDetailActivity.NID_PARAM, 0));
        // The linked screen is built from that intent to check that its action bar title matches
        // the linked node.
        Activity linked = Robolectric.buildActivity(GenericDetailActivity.class, relative).create().start().get();
        assertEquals("Base artica", linked.getActionBar().getTitle().toString());

        // A paging link reloads this page; another host's image does nothing
        tap(page, SITE + "/news?page=2");
        tap(page, "http://other.example/foto.png");
        // The page parameter is appended to the body URL this page loaded, and neither tap started
        // an activity. tap has already checked that the WebView handed both URLs to the app.
        assertEquals("http://fansite.example/api/node/get_body/1012/notitle?page=2", shadowOf(getWebView(page)).getLastLoadedUrl());
        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void phabletSiteLinkOutsideMainActivityOpensItsScreen() throws Exception
    {
        // Only MainActivity has the detail pane that the link callbacks fill
        WebViewFragment page = page(openNews(false));
        // Even on sw600dp, a news link followed from GenericDetailActivity opens
        // GenericDetailActivity with the linked node id.
        assertEquals(1005, follow(page, SITE + "/news/raduno-fan-bologna").getIntExtra(GenericDetailActivity.NID_PARAM, 0));
    }

    @Test
    public void articleTextLinks() throws Exception
    {
        // Node 2001 opens in DatabaseDetailActivity, and Site.loaded returns the fragment found in
        // frame_layout_1.
        NodeItem item = new NodeItem();
        item.setNid(2001);
        DatabaseDetailActivity activity = Robolectric.buildActivity(DatabaseDetailActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), DatabaseDetailActivity.class).putExtra(DatabaseDetailActivity.DATABASE_ITEM_PARAM, item)).setup().get();
        FancyScrollViewTextFragment article = Site.loaded(activity, R.id.frame_layout_1);
        // Without LinkMovementMethod, the ClickableSpans in the text would not react to taps.
        assertTrue(getTextView(article).getMovementMethod() instanceof LinkMovementMethod);
        // The first link in node 2001's text leads to database node 2003, opened in
        // GenericDetailActivity.
        click(article, 0);
        Intent linked = started(activity);
        assertEquals(".GenericDetailActivity", screen(linked));
        assertEquals(2003, linked.getIntExtra(GenericDetailActivity.NID_PARAM, 0));

        // A site image opens the gallery of the text's image links at that one; another host's image alone
        new TextLoadCallback(article).onCompleted(null,
                "<a href='/images/a.png'>a</a> <a href='http://fansite.example/b.JPG'>b</a> <a href='http://other.example/c.gif'>c</a>");
        // Three image links make a gallery of 3 even though one is on another host. The upper-case
        // .JPG extension still counts as an image.
        click(article, 1);
        assertEquals(SITE + "/b.JPG of 3", galleryShown(activity));
        click(article, 2);
        assertEquals("http://other.example/c.gif of 1", galleryShown(activity));

        // Relative links without a leading "/": the image alone, the page in the browser
        new TextLoadCallback(article).onCompleted(null, "<a href='d.png'>d</a> <a href='capitolo-2'>e</a>");
        click(article, 0);
        // The gallery keeps the href exactly as written, d.png, without resolving it against the
        // site.
        assertEquals("d.png of 1", galleryShown(activity));
        click(article, 1);
        assertEquals(Intent.ACTION_VIEW, started(activity).getAction());

        // A link to a page that does not exist
        List<FutureCallback<JsonObject>> links = Arrays.asList(new NewsLinkCallback(activity, false),
                new DatabaseLinkCallback(activity, false), new GameLinkCallback(activity));
        // Each callback gets a reply with an empty nodes array. The toast count rises by one each
        // time, so every callback shows its own not-found message.
        for (int i = 0; i < links.size(); i++)
        {
            links.get(i).onCompleted(null, new JsonParser().parse("{'nodes':[]}").getAsJsonObject());
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Impossibile aprire il link: pagina non trovata!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void phabletNewsShowsCoverAndImagesAndOpensLinksInPane() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsListFragment list = (NewsListFragment) main.getFragmentManager().findFragmentById(R.id.container);
        Site.waitFor(() -> list.newsItemArrayList.size() > 0);
        list.getListView().performItemClick(null, 1, 0); // news 1011 (no ad rows here)
        FancyScrollViewTextFragment article = Site.loaded(main, R.id.detail_container);

        // After loading, the first ImageSpan holds the real 48x48 image instead of
        // TextImageGetter's placeholder.
        ImageSpan image = getText(article).getSpans(0, getText(article).length(), ImageSpan.class)[0];
        assertEquals(new Rect(0, 0, 48, 48), image.getDrawable().getBounds()); // not the 1 px placeholder
        // The cover image loads asynchronously, so the test waits for a drawable with a real
        // width.
        Site.waitFor(() -> ((ImageView) main.findViewById(R.id.cover_image)).getDrawable().getIntrinsicWidth() > 0);
        assertEquals(255, article.mActionBarBackgroundDrawable.getAlpha()); // pinned opaque beside the list

        click(article, 0);
        // Clicking the first link replaces the detail pane in place. The test waits until another
        // fragment holds detail_container, then for that fragment to load, and only then checks
        // the title.
        Site.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.detail_container) != article);
        Site.loaded(main, R.id.detail_container); // leaves no image task running
        assertEquals("Nuova sezione database online", main.getTitle().toString());
    }

    @Test
    public void actionBarFadesInAsCoverScrollsAway() throws Exception
    {
        // A plain Activity hosts NewsNativeFragment directly, with no detail activity around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItem item = new NewsItem();
        item.setNid(1001);
        item.setIconaNews(SITE + "/images/icona_news.png");
        item.setCopertinaUrl(SITE + "/images/news1001_cover.png");
        NewsNativeFragment article = NewsNativeFragment.newInstance(item);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, article).commitNow();
        Site.loaded(host, android.R.id.content);
        // The action bar background starts fully transparent while the cover is fully visible.
        assertEquals(0, article.mActionBarBackgroundDrawable.getAlpha());

        // The fade covers the cover height minus the action bar height. Scrolling half of it
        // should give half of 255, which is 127.5, so a delta of 1 around 127 also accepts 128.
        int fade = host.findViewById(R.id.cover_layout).getHeight() - article.getActionBarHeight();
        host.findViewById(R.id.scroll_view_articolo_notads).scrollTo(0, fade / 2);
        assertEquals(127, article.mActionBarBackgroundDrawable.getAlpha(), 1); // half-way: half opaque
    }

    /**
     * Opens news 1012 as a news item that is not full page, optionally marked as coming from a
     * notification. setup() runs the full activity lifecycle.
     */
    private static GenericDetailActivity openNews(boolean fromNotification)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericDetailActivity.class)
                .putExtra(GenericDetailActivity.NID_PARAM, 1012)
                .putExtra(GenericDetailActivity.FULLURL_PARAM, SITE + "/news/speciale-natale-momenti")
                .putExtra(GenericDetailActivity.FULLPAGE_PARAM, false)
                .putExtra(GenericDetailActivity.ISNEWS_PARAM, true)
                .putExtra("FROM_NOTIFICATION_PARAM", fromNotification);
        return Robolectric.buildActivity(GenericDetailActivity.class, intent).setup().get();
    }

    private static WebViewFragment page(Activity activity)
    {
        // The WebViewFragment sits in R.id.container of the detail activity.
        return (WebViewFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static String screen(Intent intent)
    {
        // getShortClassName starts with a dot when the class lies in the app's package, as in
        // .MainActivity.
        return intent.getComponent().getShortClassName();
    }

    private static void tap(WebViewFragment page, String url)
    {
        // Every URL tapped here must make shouldOverrideUrlLoading return true, meaning the app
        // handles the link rather than the WebView loading it.
        assertTrue(shadowOf(getWebView(page)).getWebViewClient().shouldOverrideUrlLoading(getWebView(page), url));
    }

    private static Intent follow(WebViewFragment page, String url) throws Exception
    {
        tap(page, url);
        // Returns the intent the tap started from the page's activity.
        return started(page.getActivity());
    }

    private static Intent started(Activity activity) throws Exception
    {
        // peek checks for a started intent without removing it, and getNext then removes it. Each
        // call therefore consumes one started intent, and the next call sees the one after it.
        Site.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(FancyScrollViewTextFragment article, int link)
    {
        Spanned text = (Spanned) getTextView(article).getText();
        // The link index selects from the ClickableSpans in the order getSpans returns them. The
        // main looper is then idled so that work posted by the click runs before the asserts.
        text.getSpans(0, text.length(), ClickableSpan.class)[link].onClick(getTextView(article));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image the gallery dialog just shown opens at, of how many; closes it. */
    private static String galleryShown(Activity activity)
    {
        // Dismissing first lets the next click show a new dialog under the same tag. The images
        // and the selected index are still read from the dismissed dialog.
        ImageGalleryDialog gallery = (ImageGalleryDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        gallery.dismiss();
        List<ImageItem> images = ImageGalleryDialog.getImages(gallery);
        return images.get(gallery.getArguments().getInt(ImageGalleryDialog.SELECTED_PARAM)).getImg() + " of " + images.size();
    }

    /** The intent ShareActionProvider handed to its history model. */
    private static Intent sharedIntent() throws Exception
    {
        // ActivityChooserModel is a hidden platform class, so it is reached by reflection. get
        // returns the model for the share history file, and getIntent returns the intent set on
        // it.
        Class<?> model = Class.forName("android.widget.ActivityChooserModel");
        Object history = model.getMethod("get", Context.class, String.class)
                .invoke(null, RuntimeEnvironment.getApplication(), ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        return (Intent) model.getMethod("getIntent").invoke(history);
    }
}
