/*
 * Close handler for the search view that removes focus, stops it from taking focus again and
 * collapses the action-bar search item.
 */
package unnamed;

import android.widget.SearchView;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    final DatabaseFragment fragment;

    public SearchCloseListener(DatabaseFragment databaseFragment) {
        super();
        fragment = databaseFragment;
    }

    public final boolean onClose() {
        this.fragment.searchView.clearFocus();
        this.fragment.searchView.setFocusable(false);
        this.fragment.searchMenuItem.collapseActionView();
        // Returning false lets the SearchView still carry out its default close behaviour.
        return false;
    }
}
