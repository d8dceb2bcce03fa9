/*
 * Lets a plain view act as a menu entry: a click calls the fragment's onOptionsItemSelected with
 * the MenuItem given at construction.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;

import it.ralsabex.metalgearplanet.app.NewsListFragment;

/**
 * Listener da applicare a una voce del menù.
 */
public final class NewsMenuItemClickListener implements View.OnClickListener {

    final MenuItem item;
    final NewsListFragment fragment;

    public NewsMenuItemClickListener(NewsListFragment fragment, MenuItem menuItem) {
        this.fragment = fragment;
        this.item = menuItem;
    }

    @Override
    public final void onClick(View view) {
        // inoltra il click come selezione della voce di menù
        fragment.onOptionsItemSelected(item);
    }
}
