/*
 * Rebuilds the fragment's shown list when a category is picked in its filter spinner. For a
 * nonzero option index it keeps the filteredItems whose getTid equals that index, adds a header
 * item each time the title's first character changes, puts the result into fragment.items and
 * tells the adapter to redraw. Index 0 copies filteredItems back unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;
import it.ralsabex.metalgearplanet.app.DatabaseItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    final DatabaseFragment fragment;

    public CategorySelectedListener(DatabaseFragment databaseFragment) {
        super();
        fragment = databaseFragment;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Reads the spinner's current selection instead of using position, and the cast requires
        // every spinner entry to be an OptionItem.
        OptionItem selectedOption = (OptionItem)fragment.filterSpinner.getSelectedItem();
        if(selectedOption.index != 0) {
            ArrayList<DatabaseItem> sectionedItems = new ArrayList<DatabaseItem>();
            Iterator<DatabaseItem> iterator = fragment.filteredItems.iterator();
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                DatabaseItem element = iterator.next();
                if (element.getTid() == selectedOption.index) {
                    // At this point the last item added is always a matched element, never a
                    // header, because each header is followed at once by its element. Example:
                    // Alpha, Apex, Bolt become header A, Alpha, Apex, header B, Bolt.
                    if (sectionedItems.size() == 0 || (sectionedItems.get(sectionedItems.size() - 1).getTitolo().charAt(0)) != element.getTitolo().charAt(0)) {
                        sectionedItems.add(new DatabaseItem(Character.toString(element.getTitolo().charAt(0))));
                    }

                    sectionedItems.add(element);
                }
            }

            // Cleared and refilled in place, so anything holding this list reference sees the new
            // contents.
            fragment.items.clear();
            fragment.items.addAll(sectionedItems);
        }
        else {
            fragment.items.clear();
            fragment.items.addAll(fragment.filteredItems);
        }

        fragment.databaseAdapter.notifyDataSetChanged();
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
