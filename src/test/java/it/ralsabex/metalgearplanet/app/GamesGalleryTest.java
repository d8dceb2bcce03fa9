/*
 * Robolectric tests of the Capitoli list, GameDetailActivity with its spinner of game pages, the
 * GalleryFragment grid and the GalleryDialogActivity pager. game builds the intent a site link
 * would use, and openGame builds the activity from it; for the first page, openGame also waits
 * until the adapter holds five pages. page returns the fragment in R.id.container, whose tag is
 * the page name, and sharedText reads the share intent of the action bar's ShareActionProvider.
 * Each test starts the site with Site.start, awaits downloads with Site.waitFor, and uses idle to
 * run the main looper for the work they post.
 */
package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import sitestandin.SiteServer;
import unnamed.GameDetailCallback;

/** Issue 10: Capitoli, a game's pages, its galleries. */
@RunWith(RobolectricTestRunner.class)
public class GamesGalleryTest
{
    /** Game 1 at page nid (0: its first page), as a site link opens it. */
    private static Intent game(int nid)
    {
        // Game tid 1; an nid of 0 asks for its first page, and any other value asks for that page.
        return new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra(GameDetailActivity.TID_PARAM, 1).putExtra(GameDetailActivity.NID_PARAM, nid);
    }

    /** Game 1. Its pages may arrive before or after the menu's spinner exists. */
    private static GameDetailActivity openGame(int nid) throws Exception
    {
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, game(nid)).setup().get();
        // Only the first page is awaited, so openGame also serves a site that fails and never
        // delivers pages.
        if (nid == 0) Site.waitFor(() -> game.adapter.getCount() == 5);
        idle();
        return game;
    }

    private static Fragment page(Activity a)
    {
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    private static String sharedText()
    {
        // The ShareActionProvider and this model share the default history file, so the model's
        // intent is the one last set for sharing.
        return ActivityChooserModel.get(RuntimeEnvironment.getApplication(), ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
                .getIntent().getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void capitoliListsTheGamesAndOpensTheTappedOne() throws Exception
    {
        Site.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 1 of the drawer is Capitoli, whose view is a ListView of 14 games.
        NavigationDrawerFragment.getDrawerList(main.getNavigationDrawerFragment()).performItemClick(null, 1, 1);
        idle();
        ListView list = (ListView) page(main).getView();

        assertEquals("Capitoli", main.getTitle().toString());
        assertEquals(14, list.getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Metal Gear Solid 2: Sons of Liberty", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("- It's for you to decide. It's up to you.", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        // getCreatedFromResId shows which drawable resource the row's icon was built from.
        assertEquals(R.drawable.game_mgs2, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        // Row 3 opens the game with tid 2, whose activity has four pages.
        list.performItemClick(row, 3, 3);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(GameDetailActivity.TID_PARAM, 0));
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, started).setup().get();
        Site.waitFor(() -> game.adapter.getCount() == 4);
        assertEquals("Metal Gear Solid 2: Sons of Liberty", game.getTitle().toString()); // all after "Gioco: "
    }

    @Test
    public void gameDetailSwitchesPagesFromTheSpinner() throws Exception
    {
        Site.start();
        GameDetailActivity game = openGame(0);
        assertEquals("[Trama, Personaggi, Artworks, Screenshots, Trailer]", GameDetailActivity.getNodes(game).toString());
        assertEquals("Metal Gear Solid", game.getTitle().toString());
        assertEquals("Trama", page(game).getTag());
        // The share text follows the page that is shown.
        assertEquals("http://fansite.example/giochi/metal-gear-solid/trama", sharedText());

        game.spinner.setSelection(1);
        idle();
        assertTrue(page(game) instanceof WebViewFragment);
        assertEquals("Personaggi", page(game).getTag());
        assertEquals("http://fansite.example/giochi/metal-gear-solid/personaggi", sharedText());

        // Site.start is called again to get the server handle whose requests are checked below.
        SiteServer site = Site.start();
        // Position 3 is Screenshots: its grid fills from the image list of node 3004, and then the
        // thumbnails are requested.
        game.spinner.setSelection(3);
        idle();
        GalleryFragment gallery = (GalleryFragment) page(game);
        Site.waitFor(() -> gallery.gridView.getCount() == 3);
        assertTrue(site.requests().contains("/api/node/images/as_json/3004"));
        idle();
        Site.waitFor(() -> site.requests().contains("/images/mgs1_screenshots3_thumb.png"));
    }

    @Test
    public void thumbnailOpensTheGalleryWhereSwipePinchTapAndDownloadWork() throws Exception
    {
        Site.start();
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "immagini");
        Util.savePref(RuntimeEnvironment.getApplication(), Costanti.PREMIUM_SKU, true);
        // Premium is on and images are saved to a folder in the cache directory, which the
        // download below writes to.
        Util.savePref(RuntimeEnvironment.getApplication(), "pref_key_premium_save_images", folder.getPath());
        GameDetailActivity game = openGame(0);
        game.spinner.setSelection(2);
        idle();
        GalleryFragment grid = (GalleryFragment) page(game);
        Site.waitFor(() -> grid.gridView.getCount() == 3);
        idle();
        // Tapping the second thumbnail of Artworks opens the pager at it, hence the caption 2 / 3.
        grid.gridView.performItemClick(grid.gridView.getChildAt(1), 1, 1);

        Intent started = shadowOf(game).getNextStartedActivity();
        GalleryDialogActivity a = Robolectric.buildActivity(GalleryDialogActivity.class, started).setup().get();
        TextView caption = (TextView) a.findViewById(R.id.gallery_caption);
        ViewPager pager = (ViewPager) a.findViewById(R.id.gallery_pager);
        assertEquals("2 / 3", caption.getText().toString());
        assertEquals("Artworks", a.getTitle().toString());

        long t = SystemClock.uptimeMillis(); // a swipe to the left
        // x goes 300, 260 … 20: a DOWN, six MOVEs and an UP, 10 ms apart, making a 280-pixel drag
        // to the left that turns to the next page.
        for (int x = 300; x >= 20; x -= 40)
        {
            int action = x == 300 ? MotionEvent.ACTION_DOWN : x == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, x, 200, 0));
        }
        idle();
        assertEquals("3 / 3", caption.getText().toString());

        ImageView image = null; // the page now mostly on screen, once loaded
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            // The child whose left edge lies within half a page of the scroll position is the page
            // now shown.
            if (Math.abs(pager.getChildAt(i).getLeft() - pager.getScrollX()) < pager.getWidth() / 2) image = (ImageView) pager.getChildAt(i);
        }
        // A final copy for the lambda, since image is reassigned in the loop; a touch listener
        // appears once the picture has loaded.
        View loaded = image;
        Site.waitFor(() -> shadowOf(loaded).getOnTouchListener() != null);
        // mapRadius(1) gives the matrix's scale, which the pinch must grow by more than a fifth.
        float before = image.getImageMatrix().mapRadius(1);
        pinch(image);
        idle();
        assertTrue(image.getImageMatrix().mapRadius(1) > before * 1.2f);
        // Zooming hides the action bar, and a tap shows it again.
        assertFalse(a.getActionBar().isShowing());
        image.performClick();
        idle();
        assertTrue(a.getActionBar().isShowing());

        // The download item has an action view, so that view is clicked; the toast names the saved
        // file.
        shadowOf(a).getOptionsMenu().findItem(R.id.action_download).getActionView().performClick();
        Site.waitFor(() -> "Immagine scaricata: mgs1_artworks3.png".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(folder, "mgs1_artworks3.png").length() > 0);
    }

    /** Two fingers spreading apart over the view. */
    private static void pinch(View v)
    {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer index 1 goes into the action's bits from 8 up, so these mark the second finger
        // going down and up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << 8, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++)
        {
            // The fingers start 40 px apart at x 140 and 180 and spread by 80 px per step up to
            // the fourth event, ending 280 px apart at 20 and 300.
            at[0].x = 140 - 40 * Math.min(i, 3); at[1].x = 180 + 40 * Math.min(i, 3); at[0].y = at[1].y = 200;
            // Only the first DOWN and the last UP carry one pointer; the other events carry two.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, actions[i], i % 5 == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void pagesLoseTheirTermAndSkippedNodesAndTheRequestedOneIsShown() throws Exception
    {
        // Pages that come before the menu: the spinner starts at the requested one
        Site.start();
        // Only create runs, so the pages arrive before the menu and its spinner exist.
        ActivityController<GameDetailActivity> linked = Robolectric.buildActivity(GameDetailActivity.class, game(3002)).create();
        Site.waitFor(() -> linked.get().adapter.getCount() == 5);
        linked.start().postCreate(null).resume().visible();
        idle();
        // The spinner then starts at nid 3002, the second page, Personaggi.
        assertEquals(1, linked.get().spinner.getSelectedItemPosition());
        assertEquals("Personaggi", page(linked.get()).getTag());

        // Left before its pages came, then back: they are asked again
        Runnable release = Site.holdRequests();
        ActivityController<GameDetailActivity> left = Robolectric.buildActivity(GameDetailActivity.class, game(0)).setup();
        left.pause().stop();
        release.run();
        left.restart().resume();
        Site.waitFor(() -> left.get().adapter.getCount() == 5);

        // Pages that come after the menu are selected in it
        Site.start().setFailing(true);
        GameDetailActivity game = openGame(3002); // a failed load needs no spinner
        Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Site.start().setFailing(false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Errore nel caricamento del gioco"));

        // The callback is fed hand-made pages directly. Indice, Mappa and Extra are left out, the
        // " - Gioco: Alfa" suffix is cut from the titles, and the activity title Alfa comes from
        // Term.
        new GameDetailCallback(game).onCompleted(null, new JsonParser().parse("{'nodes':[" + String.join(",", node(1856, "Indice", "gioco"),
                node(3001, "Trama", "gioco"), node(1795, "Mappa", "gioco"), node(3002, "Personaggi", "gioco"),
                node(1857, "Extra", "gioco"), node(3005, "Trailer", "page")) + "]}").getAsJsonObject());
        idle();
        assertEquals("[Trama, Personaggi, Trailer]", GameDetailActivity.getNodes(game).toString());
        assertEquals("Alfa", game.getTitle().toString());
        // The spinner already exists, so the requested nid 3002 is selected in it, at position 1.
        assertEquals(1, game.spinner.getSelectedItemPosition());
        assertEquals("Personaggi", page(game).getTag());
        // Nodes of type gioco load through the full-node address, keyed by their nid.
        assertEquals("http://fansite.example/api/node/full/3002", page(game).getArguments().getString("url_param"));

        game.spinner.setSelection(2); // a trailer page loads only its body
        idle();
        assertEquals("http://fansite.example/api/node/get_body/3005", page(game).getArguments().getString("url_param"));
    }

    @Test
    public void anImageWithoutAddressOrAFailedImageListStopCleanly() throws Exception
    {
        SiteServer site = Site.start();
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        // An image with neither address: its page gets no touch listener, because nothing loads.
        images.add(new ImageItem(null, null));
        GalleryDialogActivity a = Robolectric.buildActivity(GalleryDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GalleryDialogActivity.class).putExtra(GalleryDialogActivity.IMAGES_PARAM, images)).setup().get();
        idle();
        assertNull(shadowOf(((ViewPager) a.findViewById(R.id.gallery_pager)).getChildAt(0)).getOnTouchListener());

        site.setFailing(true);
        GalleryFragment gallery = galleryIn(Robolectric.buildActivity(Activity.class).setup().get());
        Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the failed image list, the refresh indicator is stopped.
        assertFalse(gallery.refreshLayout.isRefreshing());
    }

    private static String node(int nid, String title, String tipo)
    {
        // One node in the single-quoted form that Gson's lenient parser accepts, its title ending
        // in the game's suffix.
        return "{'node':{'Nid':" + nid + ",'Titolo':'" + title + " - Gioco: Alfa','Term':'Gioco: Alfa','Tipo':'" + tipo + "'}}";
    }

    @Test
    public void gridHasOneColumnPerInchOfWidth() throws Exception
    {
        Site.start();
        // One column per 160 dp, the platform's inch: the default width of 320 dp gives 2, and
        // w800dp gives 5.
        assertEquals(2, galleryIn(Robolectric.buildActivity(Activity.class).setup().get()).gridView.getNumColumns());
        RuntimeEnvironment.setQualifiers("w800dp-xhdpi");
        assertEquals(5, galleryIn(Robolectric.buildActivity(Activity.class).setup().get()).gridView.getNumColumns());
    }

    private static GalleryFragment galleryIn(Activity host)
    {
        GalleryFragment gallery = GalleryFragment.newInstance(3003, "Artworks");
        // commitNow attaches the fragment synchronously; idle then runs its pending main-thread
        // work.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        idle();
        return gallery;
    }
}
