/*
 * Forwards a tap on a drawer row to the fragment's static selectPosition, passing the tapped
 * position unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import it.ralsabex.metalgearplanet.app.NavigationDrawerFragment;

/**
 * Listener sulle voci del drawer.
 */
public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    public DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    // viene chiamato quando si clicca su di una voce del drawer
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        NavigationDrawerFragment.selectPosition(fragment, pos);
    }
}
