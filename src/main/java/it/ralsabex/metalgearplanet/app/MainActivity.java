/*
 * Runs the main screen. Picking a drawer entry opens an external page, closes the app, starts the
 * premium purchase or replaces the section fragment in the container. On the phablet layout
 * (smallest width 600dp or more), news and database selections fill the detail pane beside the
 * list. On phones they start GenericDetailActivity or DatabaseDetailActivity with the item in the
 * extras, and games always open GameDetailActivity. onCreate must inflate the layout before wiring
 * the drawer, because setUp and the detail pane look up views in it; billing setup happens in
 * MainActivityWrapper.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import java.util.ArrayList;

/**
 * Schermata principale: drawer di navigazione, sezione corrente nel container e, sul layout
 * phablet, il dettaglio nel pannello a destra.
 */
public class MainActivity extends MainActivityWrapper implements NewsListFragment.Callbacks,
        DatabaseFragment.Callbacks, GameListFragment.Callbacks, DirectoryChooserFragment.OnFragmentInteractionListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The drawer fragment in the layout selects its first entry while this is inflated.
        setContentView(R.layout.activity_main);
        // setUp needs the drawer layout that setContentView has just inflated; before that,
        // findViewById would return null.
        getNavigationDrawerFragment().setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        // The drawer may start open (first launch): the arrow starts where it is.
        onDrawerSlide(getNavigationDrawerFragment().isDrawerOpen() ? 1 : 0);

        // The news auto-check preference, true when never saved, is passed to
        // NewsCheckService.setServiceAlarm on every launch.
        NewsCheckService.setServiceAlarm(this, Util.getBooleanPref(this, "pref_key_news_auto_check", true));
        // Applies the stored orientation value, which is -1 when the preference was never saved.
        setRequestedOrientation(Util.getOrientamento(this));

        // On the phablet layout a notification opens here the news it names.
        Intent intent = getIntent();
        // Only phablet launches are handled here. A missing nid extra becomes 0, and missing
        // strings become null in the rebuilt NewsItem.
        if (Util.isPhabletUi(this) && intent.getBooleanExtra("FROM_NOTIFICATION_PARAM", false))
        {
            // The item is rebuilt from the same extra keys that onNewsItemSelected writes for
            // GenericDetailActivity, then goes through that method, which on phablet puts it in
            // the detail pane.
            NewsItem item = new NewsItem();
            item.setNid(intent.getIntExtra(GenericDetailActivity.NID_PARAM, 0));
            item.setTitolo(intent.getStringExtra(GenericDetailActivity.TITLE_PARAM));
            item.setFullUrl(intent.getStringExtra(GenericDetailActivity.FULLURL_PARAM));
            item.setCopertinaUrl(intent.getStringExtra(GenericDetailActivity.COPERTINA_PARAM));
            onNewsItemSelected(item);
        }
    }

    @Override
    public NavigationDrawerFragment getNavigationDrawerFragment()
    {
        // The drawer fragment is declared in the layout, so it is found by view id; before
        // setContentView this returns null, which onPremiumVerified checks for.
        return (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position)
    {
        // The tag separates the entries that are not sections; every other position maps to a
        // fragment class that is instantiated below.
        ItemTag tag = NavigationDrawerFragment.getTagFromPos(position);
        if (tag == ItemTag.FORUM_TAG)
        {
            openBrowser("http://forum.fansite.example/");
        }
        else if (tag == ItemTag.FACEBOOK_TAG)
        {
            openBrowser("http://facebook.example/fansite");
        }
        else if (tag == ItemTag.TWITTER_TAG)
        {
            openBrowser("http://twitter.example/fansite");
        }
        else if (tag == ItemTag.ESCI_TAG)
        {
            finish();
        }
        else if (tag == ItemTag.PREMIUM_TAG)
        {
            // buyPremium does nothing when billing was never set up and the helper is null.
            buyPremium();
        }
        else
        {
            // Any class other than NewsListFragment is created through its public no-argument
            // constructor; a class without one fails here with a RuntimeException wrapping the
            // cause.
            Class fragmentClass = NavigationDrawerFragment.getClassFromPos(position);
            Fragment fragment;
            if (fragmentClass == NewsListFragment.class)
            {
                // Only NewsListFragment takes an argument: whether ads show, which is false once
                // the premium flag is stored.
                fragment = NewsListFragment.newInstance(Util.areAdsEnabled(this));
            }
            else
            {
                try
                {
                    fragment = (Fragment) fragmentClass.newInstance();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
            // The commit runs asynchronously, so the container may still hold the old fragment
            // right after this line.
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            // Pane visibility and title are computed from the class, not from the new instance, so
            // they do not wait for the commit.
            hideDetailContainerifYouShould(fragmentClass);
            setTitle(NavigationDrawerFragment.getTitleForFragment(fragmentClass));
        }
    }

    private void openBrowser(String url)
    {
        // Needs an installed activity that handles ACTION_VIEW for the URL; with none,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The title of the section shown in the container.
     */
    public void resetTitle()
    {
        // The open drawer hides the bar's title (DrawerStateListener): show it again.
        getActionBar().setDisplayShowTitleEnabled(true);
        // While the container is still empty, the current title is left unchanged.
        Fragment current = getFragmentManager().findFragmentById(R.id.container);
        if (current != null)
        {
            setTitle(NavigationDrawerFragment.getTitleForFragment(current.getClass()));
        }
    }

    /**
     * On the phablet layout the detail pane shows only beside the sections that fill it.
     */
    public void hideDetailContainerifYouShould(Class fragmentClass)
    {
        View detail = findViewById(R.id.detail_container);
        if (detail != null)
        {
            // Only the news list and the database list fill the pane; for any other section the
            // pane becomes GONE. The phone layout has no detail_container, so nothing changes
            // there.
            boolean show = fragmentClass == NewsListFragment.class || fragmentClass == DatabaseFragment.class;
            detail.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onNewsItemSelected(NewsItem item)
    {
        if (Util.isPhabletUi(this))
        {
            // Replacing the previous detail fragment keeps a single news item in the pane.
            getFragmentManager().beginTransaction().replace(R.id.detail_container, NewsNativeFragment.newInstance(item)).commit();
        }
        else
        {
            Intent detail = new Intent(this, GenericDetailActivity.class);
            detail.putExtra(GenericDetailActivity.NID_PARAM, item.getNid());
            detail.putExtra(GenericDetailActivity.TITLE_PARAM, item.getTitolo());
            detail.putExtra(GenericDetailActivity.FULLURL_PARAM, item.getFullUrl());
            // The nid, title, URL and cover use the same keys that onCreate reads back from a
            // notification intent; FULLPAGE false and ISNEWS true are added only on this path.
            detail.putExtra(GenericDetailActivity.FULLPAGE_PARAM, false);
            detail.putExtra(GenericDetailActivity.ISNEWS_PARAM, true);
            detail.putExtra(GenericDetailActivity.COPERTINA_PARAM, item.getCopertinaUrl());
            startActivity(detail);
        }
    }

    /**
     * Required by NewsListFragment.Callbacks; the loaded list is not used here.
     */
    @Override
    public void onNewsListLoaded(ArrayList<NewsItem> itemList)
    {
    }

    @Override
    public void onDatabaseItemSelected(NodeItem item)
    {
        if (Util.isPhabletUi(this))
        {
            // Same split as news: the detail pane on phablet, and on phones DatabaseDetailActivity
            // with the NodeItem passed as a Serializable extra.
            getFragmentManager().beginTransaction().replace(R.id.detail_container, DatabaseDetailFragment.newInstance(item)).commit();
        }
        else
        {
            Intent detail = new Intent(this, DatabaseDetailActivity.class);
            detail.putExtra(DatabaseDetailActivity.DATABASE_ITEM_PARAM, item);
            startActivity(detail);
        }
    }

    @Override
    public void onDatabaseLoaded(ArrayList<DatabaseItem> items)
    {
    }

    @Override
    public void onGameSelected(int gameId)
    {
        Intent detail = new Intent(this, GameDetailActivity.class);
        // Games have no pane: on every layout, only the id goes to GameDetailActivity.
        detail.putExtra(GameDetailActivity.TID_PARAM, gameId);
        startActivity(detail);
    }

    /**
     * The folder chosen in the settings' folder chooser becomes the premium images folder.
     */
    @Override
    public void onSelectDirectory(String path)
    {
        // Util.getPremiumImagesFolder reads this key, so the chosen path replaces its default at
        // once; savePref commits synchronously.
        Util.savePref(this, "pref_key_premium_save_images", path);
    }

    /**
     * Cancelling keeps whatever folder was stored before.
     */
    @Override
    public void onCancelChooser()
    {
    }
}
