/*
 * Robolectric tests of MainActivity's navigation drawer: its state at first launch, the home
 * control, what each row opens, and how preferences hide the exit and premium rows. Actions go
 * through home or click, which both end in settle, because Robolectric draws no frames and the
 * drawer's slide would otherwise never finish; the open state and the action bar arrow are read
 * only after that. ENTRIES gives every row title in position order, and shownEntries reads back
 * the titles that are actually visible.
 */
package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import drawerarrowdrawable.DrawerArrowDrawable;

/**
 * Issue 7: the start on MainActivity and the navigation through the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest
{
    /**
     * Row titles by position: 8 is the premium row, 9 the exit row.
     */
    private static final List<String> ENTRIES = Arrays.asList("News", "Capitoli", "Database", "Forum", "Facebook",
            "Twitter", "Impostazioni", "Informazioni sull'app", "Elimina la pubblicit\u00e0", "Esci");

    @Test
    public void drawerOpensAtFirstLaunchAndNavigates() throws Exception
    {
        Site.start();
        // Saved before the activity is built; 1 is the platform's portrait orientation constant.
        Util.savePref(RuntimeEnvironment.getApplication(), "pref_key_aspetto_orientation", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationDrawerFragment drawer = activity.getNavigationDrawerFragment();
        ListView list = NavigationDrawerFragment.getDrawerList(drawer);

        assertEquals(1, activity.getRequestedOrientation());
        // The drawer is open at first launch because navigation_drawer_learned has not been saved
        // yet.
        assertTrue(drawer.isDrawerOpen());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof NewsListFragment);
        assertEquals("News", activity.getTitle().toString());
        // Nine rows: the exit row stays hidden while the exit-button preference is off.
        assertEquals(ENTRIES.subList(0, 9), shownEntries(list));

        // The home control closes and opens the drawer, the arrow following the slide.
        home(activity);
        assertFalse(drawer.isDrawerOpen());
        assertEquals(0f, DrawerArrowDrawable.getParameter(arrow(activity)), 0f);
        // Closing does not mark the drawer as learned; the reopening below does.
        assertFalse(Util.getBooleanPref(activity, "navigation_drawer_learned", false));
        home(activity);
        assertTrue(drawer.isDrawerOpen());
        assertEquals(1f, DrawerArrowDrawable.getParameter(arrow(activity)), 0f);
        assertTrue(Util.getBooleanPref(activity, "navigation_drawer_learned", false));

        Class[] sections = {GameListFragment.class, DatabaseFragment.class, SettingsFragment.class, AboutFragment.class, NewsListFragment.class};
        // Rows paired with the sections they show; ending at row 0 returns to News, and every tap
        // closes the drawer and sets that row's title.
        int[] rows = {1, 2, 6, 7, 0};
        for (int i = 0; i < rows.length; i++)
        {
            click(activity, list, rows[i]);
            assertSame(sections[i], activity.getFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(ENTRIES.get(rows[i]), activity.getTitle().toString());
            assertFalse(drawer.isDrawerOpen());
        }

        String[] links = {"http://forum.fansite.example/", "http://facebook.example/fansite", "http://twitter.example/fansite"};
        for (int i = 0; i < links.length; i++)
        {
            // Rows 3 to 5 open external pages through ACTION_VIEW intents instead of showing a
            // section.
            click(activity, list, 3 + i);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(links[i], browser.getDataString());
        }

        // The next launch starts with the drawer closed.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().getNavigationDrawerFragment().isDrawerOpen());

        Util.savePref(activity, "pref_key_show_exit_button", true);
        // refreshList makes the list show the exit row at position 9; tapping it finishes the
        // activity.
        drawer.refreshList();
        click(activity, list, 9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerLookupsAndHiddenEntries() throws Exception
    {
        Site.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = NavigationDrawerFragment.getDrawerList(activity.getNavigationDrawerFragment());

        ItemTag[] tags = {ItemTag.FRAGMENT_TAG, ItemTag.FRAGMENT_TAG, ItemTag.FRAGMENT_TAG, ItemTag.FORUM_TAG, ItemTag.FACEBOOK_TAG,
                ItemTag.TWITTER_TAG, ItemTag.FRAGMENT_TAG, ItemTag.FRAGMENT_TAG, ItemTag.PREMIUM_TAG, ItemTag.ESCI_TAG};
        for (int pos = 0; pos < tags.length; pos++)
        {
            // Each position's tag tells fragment rows apart from the link, premium and exit rows.
            assertEquals(tags[pos], NavigationDrawerFragment.getTagFromPos(pos));
        }
        assertSame(SettingsFragment.class, NavigationDrawerFragment.getClassFromPos(6));
        assertEquals(7, NavigationDrawerFragment.getPosForFragment(AboutFragment.class));
        assertEquals("Database", NavigationDrawerFragment.getTitleForFragment(DatabaseFragment.class));
        // A class that is not a drawer section gives position -1 and an empty title.
        assertEquals(-1, NavigationDrawerFragment.getPosForFragment(GalleryDialogActivity.class));
        assertEquals("", NavigationDrawerFragment.getTitleForFragment(GalleryDialogActivity.class));

        // Esci only with the exit button on, the premium entry only without premium.
        Util.savePref(activity, "pref_key_show_exit_button", true);
        // The rows follow the preference changes without refreshList, because shownEntries builds
        // fresh views each time.
        assertEquals(ENTRIES, shownEntries(list));
        Util.savePref(activity, Costanti.PREMIUM_SKU, true);
        List<String> withPremium = new ArrayList<String>(ENTRIES);
        // remove(int) drops position 8, the premium row.
        withPremium.remove(8);
        assertEquals(withPremium, shownEntries(list));
        Util.savePref(activity, "pref_key_show_exit_button", false);
        assertEquals(ENTRIES.subList(0, 8), shownEntries(list));
    }

    /** The titles of the drawer rows the adapter counts and shows. */
    private static List<String> shownEntries(ListView list)
    {
        // The adapter counts hidden rows too; they are told apart by the visibility of their title
        // view.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View title = list.getAdapter().getView(i, null, list).findViewById(R.id.drawer_item_title);
            if (title.getVisibility() == View.VISIBLE)
            {
                titles.add(((DrawerItem) list.getAdapter().getItem(i)).getTitolo());
            }
        }
        return titles;
    }

    private static void home(MainActivity activity)
    {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(activity);
    }

    private static void click(MainActivity activity, ListView list, int row)
    {
        shadowOf(list).performItemClick(row);
        settle(activity);
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so each frame's computeScroll is called here. */
    private static void settle(MainActivity activity)
    {
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // 50 steps of 16 ms, about 800 ms of simulated time, each followed by the layout's scroll
        // step.
        for (int i = 0; i < 50; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    /** The drawer arrow shown by the action bar's home control. */
    private static DrawerArrowDrawable arrow(MainActivity activity)
    {
        // The home control's image view has the platform-internal id "up", which is not in the
        // public android.R, so it is looked up by name.
        int up = activity.getResources().getIdentifier("up", "id", "android");
        return (DrawerArrowDrawable) ((ImageView) activity.getWindow().getDecorView().findViewById(up)).getDrawable();
    }
}
