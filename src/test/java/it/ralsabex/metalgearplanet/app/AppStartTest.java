/*
 * Starts Site and builds MainActivity through its whole lifecycle. Once the news list has items,
 * it writes the first screen out as text: drawer titles, activity title, and each news item's date
 * and title. It then checks the title, the open drawer and the item count.
 */
package it.ralsabex.metalgearplanet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the site stand-in and MainActivity; prints what the first screen shows. README's start
 * command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void firstScreenShowsDrawerAndLatestNews() throws Exception
    {
        Site.start();
        // setup() runs create, start and resume and makes the activity visible, so the fragments
        // are attached before they are looked up.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NewsListFragment news = (NewsListFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // The news list fills asynchronously, so its contents are read only after this condition
        // holds.
        Site.waitFor(() -> news.newsItemArrayList.size() > 0);

        ListAdapter drawer = NavigationDrawerFragment.getDrawerList(activity.getNavigationDrawerFragment()).getAdapter();
        StringBuilder screen = new StringBuilder("Drawer:");
        for (int i = 0; i < drawer.getCount(); i++)
        {
            screen.append(" [").append(((DrawerItem) drawer.getItem(i)).getTitolo()).append(']');
        }
        screen.append("\nTitle: ").append(activity.getTitle()).append("\nNews:");
        for (NewsItem item : news.newsItemArrayList)
        {
            screen.append("\n  ").append(item.getDataLong()).append(" - ").append(item.getTitolo());
        }
        // Prints the whole screen text in one call, so the first screen can be read from the test
        // output.
        System.out.println(screen);

        assertEquals("News", activity.getTitle().toString());
        assertTrue(activity.getNavigationDrawerFragment().isDrawerOpen());
        assertEquals(10, news.newsItemArrayList.size());
    }
}
