/*
 * Query listener that runs the adapter's filter for both typed and submitted text and resets the
 * category spinner to entry 0.
 */
package unnamed;

import android.widget.SearchView;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final DatabaseFragment fragment;

    public SearchQueryListener(DatabaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final boolean onQueryTextChange(String newText) {
        this.fragment.databaseAdapter.getFilter().filter(newText);
        this.fragment.filterSpinner.setSelection(0);
        // Returning true marks the change as handled by this listener.
        return true;
    }

    public final boolean onQueryTextSubmit(String query) {
        this.fragment.databaseAdapter.getFilter().filter(query);
        this.fragment.filterSpinner.setSelection(0);
        // Returning true also keeps the SearchView from launching its default search action on
        // submit.
        return true;
    }
}
