/*
 * Search filter for the database list. performFiltering keeps the non-header filteredItems whose
 * getTitolo contains the query, ignoring case, and groups them again under new first-character
 * headers. publishResults then copies the result into fragment.items and refreshes the adapter.
 * Under the Filter contract the first method runs on a worker thread and the second on the UI
 * thread.
 */
package unnamed;

import android.widget.Filter;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;
import it.ralsabex.metalgearplanet.app.DatabaseItem;
import it.ralsabex.metalgearplanet.app.Util;

import java.util.ArrayList;
import java.util.Iterator;

public final class DatabaseItemFilter extends Filter {
    final DatabaseFragment fragment;

    DatabaseItemFilter(DatabaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();
        if(constraint == null || constraint.length() == 0) {
            // A null or empty query returns filteredItems itself, not a copy.
            results.values = this.fragment.filteredItems;
            results.count = this.fragment.filteredItems.size();
        }
        else {
            ArrayList<DatabaseItem> matches = new ArrayList<DatabaseItem>();
            Iterator<DatabaseItem> iterator = this.fragment.filteredItems.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                DatabaseItem element = iterator.next();
                // Existing header items are skipped because new headers are built for the matches.
                if(element.isSection() || !element.getTitolo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                    continue;
                }

                // Insert a section header whenever the first letter changes
                if(matches.size() == 0 || (matches.get(matches.size() - 1).getTitolo().charAt(0)) != element.getTitolo().charAt(0)) {
                    // Example: query "ra" over Grab, Radar, Rank, Moon gives header G, Grab,
                    // header R, Radar, Rank; Moon is dropped.
                    matches.add(new DatabaseItem(Character.toString(element.getTitolo().charAt(0))));
                }

                matches.add(element);
            }

            results.values = matches;
            // The count includes header items, so the logged filter count can be larger than the
            // number of matches.
            results.count = matches.size();
        }

        return results;
    }

    protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        Util.logMessage("filter count: " + results.count);
        // Cleared and refilled in place, so the adapter's list object stays the same.
        this.fragment.items.clear();
        this.fragment.items.addAll(((ArrayList)results.values));
        this.fragment.databaseAdapter.notifyDataSetChanged();
    }
}
