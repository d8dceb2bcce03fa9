/*
 * Text watcher that runs the adapter's search filter again on every edit and resets the category
 * spinner to its first entry.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import it.ralsabex.metalgearplanet.app.DatabaseFragment;

public final class DatabaseSearchWatcher implements TextWatcher {
    final DatabaseFragment fragment;

    public DatabaseSearchWatcher(DatabaseFragment fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Filtering is asynchronous; the results reach fragment.items later through
        // publishResults.
        fragment.databaseAdapter.getFilter().filter(text);
        if(fragment.filterSpinner != null) {
            // Selection 0 is the option CategorySelectedListener treats as no category, so a
            // category does not narrow the search results.
            fragment.filterSpinner.setSelection(0);
        }
    }
}
