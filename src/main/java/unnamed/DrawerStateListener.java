/*
 * Reacts to the navigation drawer sliding, opening and closing. Slide offsets go to the activity
 * when it is a MyActivity. Opening shows the app name, refreshes the drawer rows and records once
 * that the user has seen the drawer. Closing asks the fragment's callbacks to reset the title.
 * Both opening and closing then invalidate the options menu so it is rebuilt.
 */
package unnamed;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import it.ralsabex.metalgearplanet.app.MainActivity;
import it.ralsabex.metalgearplanet.app.MyActivity;
import it.ralsabex.metalgearplanet.app.NavigationDrawerFragment;
import it.ralsabex.metalgearplanet.app.R;

/**
 * Listener sullo stato del drawer (aperto o chiuso).
 */
public final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {

    final NavigationDrawerFragment fragment;
    final Activity activity;

    public DrawerStateListener(NavigationDrawerFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // notifica l'activity
        if (activity instanceof MyActivity) {
            ((MyActivity) activity).onDrawerSlide(slideOffset);
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Drawer events can arrive after the fragment is detached, when getActivity would be null,
        // so the method returns early.
        if (!fragment.isAdded()) {
            return;
        }
        NavigationDrawerFragment.getActionBar(fragment).setDisplayUseLogoEnabled(false);
        NavigationDrawerFragment.getActionBar(fragment).setDisplayShowTitleEnabled(false);
        fragment.getActivity().setTitle(fragment.getActivity().getString(R.string.app_name));

        // l'adapter viene notificato del cambiamento, in modo da aggiornare le voci del drawer
        ((DrawerAdapter) NavigationDrawerFragment.getDrawerList(fragment).getAdapter()).notifyDataSetChanged();

        // The in-memory flag guards the write, so the preference is stored only on the first
        // opening.
        if (!NavigationDrawerFragment.isUserLearnedDrawer(fragment)) {
            // memorizza nelle preferenze il fatto che l'utente ha visto il drawer
            NavigationDrawerFragment.setUserLearnedDrawer(fragment);
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        // notifica l'activity associata
        fragment.getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (!fragment.isAdded()) {
            return;
        }
        // If the callbacks are not a MainActivity, the cast throws; the catch swallows that and
        // any other exception, leaving the title unchanged.
        try {
            ((MainActivity) NavigationDrawerFragment.getCallbacks(fragment)).resetTitle();
        }
        catch (Exception e) {
            // ignorato
        }

        fragment.getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }
}
