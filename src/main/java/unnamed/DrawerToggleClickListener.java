/*
 * Click listener that opens or closes the navigation drawer by calling the fragment's toggleDrawer
 * on every click.
 */
package unnamed;

import android.view.View;

import it.ralsabex.metalgearplanet.app.NavigationDrawerFragment;

/**
 * ClickListener che apre e chiude il drawer.
 */
public final class DrawerToggleClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    public DrawerToggleClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleDrawer();
    }
}
